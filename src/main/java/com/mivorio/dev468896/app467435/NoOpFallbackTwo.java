/*
 * Banner with empty behaviour: isEnabled, onViewInflated and both show variants return false, and
 * the layout and stub ids it gives are 0.
 */
package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Second no-op fallback ad implementation.
 */
public final class NoOpFallbackTwo extends BannerView {
    @Override
    public boolean show(Activity activity) {
        return false;
    }

    @Override
    public boolean showWithSlide(Activity activity, ViewGroup parent, SlideDirection direction) {
        return false;
    }

    @Override
    protected int getLayoutId() {
        // Android resource ids are never 0, so this id points to no layout.
        return 0;
    }

    @Override
    protected int getStubId() {
        return 0;
    }

    @Override
    protected boolean onViewInflated(Activity activity, View view) {
        return false;
    }

    @Override
    protected boolean isEnabled() {
        return false;
    }
}
