/*
 * Placeholder banner: every override returns a constant, with false from both show methods,
 * onViewInflated and isEnabled, and 0 from the layout and stub id getters.
 */
package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * No-op fallback ad implementation. Returns false and shows nothing.
 */
public final class NoOpFallbackOne extends BannerView {
    @Override
    public boolean show(Activity activity) {
        return false; // No-op
    }

    @Override
    public boolean showWithSlide(Activity activity, ViewGroup parent, SlideDirection direction) {
        return false; // No-op
    }

    @Override
    protected int getLayoutId() {
        // Android never assigns 0 as a resource id, so this refers to no layout at all.
        return 0; // No layout
    }

    @Override
    protected int getStubId() {
        return 0; // No stub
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
