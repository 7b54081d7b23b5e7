package com.mivorio.dev468896.app467435;

import android.widget.Toast;

/**
 * Posted when a track's file can't be opened for its info: closes the "getting track info" dialog
 * and names the track in the error.
 */
final class ShowTrackErrorRunnable implements Runnable {
    final Podcast12043 podcast;
    final AudioItem item;

    ShowTrackErrorRunnable(final Podcast12043 podcast, final AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);
        Toast.makeText(podcast, podcast.getString(R.string.error_reading_track_info, item.getTitle()),
                Toast.LENGTH_LONG).show();
    }
}
