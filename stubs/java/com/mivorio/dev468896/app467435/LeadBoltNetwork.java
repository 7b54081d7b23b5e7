/*
 * Stand-in for the LeadBolt ad network: the ad service is not rebuilt here (see AdNetworkStandIn).
 */
package com.mivorio.dev468896.app467435;

public final class LeadBoltNetwork extends AdNetworkStandIn {
}
