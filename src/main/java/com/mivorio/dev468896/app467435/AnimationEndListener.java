/*
 * Takes the view out of the layout with GONE once its animation finishes; start and repeat events
 * do nothing.
 */
package com.mivorio.dev468896.app467435;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the view when its animation ends.
 */
final class AnimationEndListener implements Animation.AnimationListener {
    private final View view;

    AnimationEndListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }
}
