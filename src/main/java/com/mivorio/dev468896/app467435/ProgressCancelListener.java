/*
 * Each constructor sets just one of radio and podcast, and onCancel tests podcast first and
 * otherwise works on radio.
 */
package com.mivorio.dev468896.app467435;

import android.content.DialogInterface;

/**
 * Cancelling the "getting track info" dialog stops the running load, so its result never shows.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Radio96159 radio;
    final Podcast12043 podcast;

    ProgressCancelListener(final Radio96159 radio) {
        this.radio = radio;
        this.podcast = null;
    }

    ProgressCancelListener(final Podcast12043 podcast) {
        this.radio = null;
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (podcast != null) {
            if (podcast.trackInfoLoader != null) {
                // After cancel(true), clearing the task field and the pending track leaves the
                // screen with no load in progress and no track waiting for a result.
                podcast.trackInfoLoader.cancel(true);
                podcast.trackInfoLoader = null;
            }
            podcast.pendingTrackItem = null;
            return;
        }
        if (radio.infoLoadTask != null) {
            radio.infoLoadTask.cancel(true);
            radio.infoLoadTask = null;
        }
        radio.pendingTrackItem = null;
    }
}
