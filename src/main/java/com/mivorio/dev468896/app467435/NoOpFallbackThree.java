/*
 * Banner that reports itself disabled and declines to show: all of its boolean methods return
 * false, and both its layout and stub ids are 0.
 */
package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Third no-op fallback ad implementation.
 */
public final class NoOpFallbackThree extends BannerView {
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
        // 0 cannot be an Android resource id, so no layout is named here.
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
