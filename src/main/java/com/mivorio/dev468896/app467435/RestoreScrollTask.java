package com.mivorio.dev468896.app467435;

import android.widget.ScrollView;

/**
 * Posted to the track info's scroll view, so it runs after the text is laid out: scrolls to the
 * position saved with the activity's state.
 */
final class RestoreScrollTask implements Runnable {
    final Radio96159 radio;
    final ScrollView scrollView;

    RestoreScrollTask(final Radio96159 radio, final ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // The horizontal offset is always 0. The saved vertical offset is read at run time, not at
        // posting.
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
