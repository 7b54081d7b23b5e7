package com.mivorio.dev468896.app467435;

import android.content.Intent;

/**
 * Opens the episode screen once the ad hook lets the list go on.
 */
final class StartActivityRunnable implements Runnable {
    final Podcast12043 podcast;
    final Intent intent;

    StartActivityRunnable(final Podcast12043 podcast, final Intent intent) {
        this.podcast = podcast;
        this.intent = intent;
    }

    @Override
    public final void run() {
        // The screen is started from the podcast activity, so by default it joins that activity's
        // task and back stack.
        podcast.startActivity(intent);
    }
}
