package com.mivorio.dev468896.app467435;

import android.content.DialogInterface;

/**
 * The podcast list's track info dialog, OK button: the info is no longer shown and its scroll
 * position is dropped.
 */
final class TrackInfoOkListener implements DialogInterface.OnClickListener {
    final Podcast12043 podcast;

    TrackInfoOkListener(final Podcast12043 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // This is the same reset as cancelling. Clearing the scroll position makes the next info
        // dialog open at the top.
        podcast.showingTrackInfo = false;
        podcast.pendingTrackItem = null;
        podcast.trackInfoScrollY = 0;
    }
}
