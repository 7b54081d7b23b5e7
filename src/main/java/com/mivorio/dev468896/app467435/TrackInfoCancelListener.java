package com.mivorio.dev468896.app467435;

import android.content.DialogInterface;

/**
 * The podcast list's track info dialog cancelled (back key): the info is no longer shown and its
 * scroll position is dropped.
 */
final class TrackInfoCancelListener implements DialogInterface.OnCancelListener {
    final Podcast12043 podcast;

    TrackInfoCancelListener(final Podcast12043 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        // This is the same reset as the OK button, so back and OK leave the podcast list in the
        // same state.
        podcast.showingTrackInfo = false;
        podcast.pendingTrackItem = null;
        podcast.trackInfoScrollY = 0;
    }
}
