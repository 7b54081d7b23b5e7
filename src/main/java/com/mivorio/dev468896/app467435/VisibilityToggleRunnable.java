/*
 * Blink step for the episode's current time text: each run shows or hides the view according to
 * the cacheServiceBound flag and then inverts the flag, so successive runs alternate visibility.
 */
package com.mivorio.dev468896.app467435;

import android.view.View;

/**
 * Runnable for toggling the visibility of the current time text view.
 */
final class VisibilityToggleRunnable implements Runnable {
    final Podcast12043_Episode episode;

    VisibilityToggleRunnable(final Podcast12043_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        if (episode.currentTimeText != null) {
            if (episode.cacheServiceBound) {
                episode.currentTimeText.setVisibility(View.VISIBLE);
            } else {
                episode.currentTimeText.setVisibility(View.INVISIBLE);
            }
            episode.cacheServiceBound = !episode.cacheServiceBound;
        }
    }
}
