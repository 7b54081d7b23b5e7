/*
 * Stand-in for the app's ad networks (AdNetworkAlpha ... AdNetworkTheta, LeadBoltNetwork): the ad service is
 * not rebuilt here. Like the NoOpFallback banners, each network is disabled and shows nothing.
 */
package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.view.View;

public abstract class AdNetworkStandIn extends BannerView {
    @Override
    protected boolean isEnabled() {
        return false;
    }

    @Override
    protected int getStubId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected boolean onViewInflated(Activity activity, View view) {
        return false;
    }
}
