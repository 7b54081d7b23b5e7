package com.mivorio.dev468896.app467435;

import android.widget.ScrollView;

/**
 * Posted to the track info's scroll view, so it runs after the text is laid out: scrolls to the
 * position saved with the list's state.
 */
final class RestoreScrollRunnable implements Runnable {
    final Podcast12043 podcast;
    final ScrollView scrollView;

    RestoreScrollRunnable(final Podcast12043 podcast, final ScrollView scrollView) {
        this.podcast = podcast;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // trackInfoScrollY is read when this runs, not when it is posted, so a change made before
        // layout still applies. Only the vertical offset is restored.
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}
