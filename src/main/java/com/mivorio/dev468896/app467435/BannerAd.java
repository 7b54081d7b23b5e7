package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.view.View;

/**
 * What a banner reports back to: the fallback chain that picks the next banner when one fails.
 */
public interface BannerAd {
    /**
     * Called by a banner that failed, so the chain moves on to its next banner.
     */
    void showNextFallback(Activity activity, View bannerStub);

    void resetFallbackIndex();
}
