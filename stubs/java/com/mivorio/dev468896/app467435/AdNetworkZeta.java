/*
 * Stand-in for the Zeta ad network: the ad service is not rebuilt here (see AdNetworkStandIn).
 */
package com.mivorio.dev468896.app467435;

public final class AdNetworkZeta extends AdNetworkStandIn {
}
