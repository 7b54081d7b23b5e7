/*
 * Stand-in for the Eta ad network: the ad service is not rebuilt here (see AdNetworkStandIn).
 */
package com.mivorio.dev468896.app467435;

public final class AdNetworkEta extends AdNetworkStandIn {
}
