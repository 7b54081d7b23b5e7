/*
 * Starts an animation on a view when run, but only if the view has not been garbage-collected and
 * is not GONE; holding the view weakly lets a pending runnable outlive it.
 */
package com.mivorio.dev468896.app467435;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Runnable that starts animations on a view.
 * Checks view visibility before animating.
 */
final class AnimationStarter implements Runnable {
    private final WeakReference<View> viewRef;
    private final Animation animation;

    public AnimationStarter(View view, Animation anim) {
        viewRef = new WeakReference<>(view);
        animation = anim;
    }

    @Override
    public final void run() {
        View view = viewRef.get();
        Animation anim = animation;

        // An INVISIBLE view still animates; only GONE views are skipped.
        if (view != null && anim != null && view.getVisibility() != View.GONE) {
            view.startAnimation(anim);
        }
    }
}
