package com.mivorio.dev468896.app467435;

import android.view.animation.Animation;

/**
 * Animation listener of a SlidingPanel; the panel takes no action on its animation's events.
 */
final class SlidingPanelAnimationListener implements Animation.AnimationListener {
    final SlidingPanel panel;

    SlidingPanelAnimationListener(SlidingPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) { }
}
