/*
 * Stand-in for the Beta ad network: the ad service is not rebuilt here. Like the NoOpFallback banners it is
 * disabled and shows nothing.
 */
package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.view.View;

public final class AdNetworkBeta extends BannerView {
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
