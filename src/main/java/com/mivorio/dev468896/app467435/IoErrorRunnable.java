package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.widget.Toast;

/**
 * Posted when a track's file can't be opened for its info: closes the "getting track info" dialog
 * and names the track in the error.
 */
final class IoErrorRunnable implements Runnable {
    final Activity activity;
    final AudioItem item;

    IoErrorRunnable(final Activity activity, final AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        // Dialog 3 is the "getting track info" dialog; the id must match the one the screen shows
        // it with.
        activity.removeDialog(3);
        // The track's title fills the placeholder of the error string.
        Toast.makeText(activity, activity.getString(R.string.error_reading_track_info, item.getTitle()),
                Toast.LENGTH_LONG).show();
    }
}
