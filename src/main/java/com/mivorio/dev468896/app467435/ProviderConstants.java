package com.mivorio.dev468896.app467435;

/**
 * Declares no members.
 */
public final class ProviderConstants {
}
