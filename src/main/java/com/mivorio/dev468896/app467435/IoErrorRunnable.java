package com.mivorio.dev468896.app467435;

import android.widget.Toast;

/**
 * Posted when a track's file can't be opened for its info: closes the "getting track info" dialog
 * and names the track in the error.
 */
final class IoErrorRunnable implements Runnable {
    final Radio96159 radio;
    final AudioItem item;

    IoErrorRunnable(final Radio96159 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, radio.getString(R.string.error_reading_track_info, item.getTitle()),
                Toast.LENGTH_LONG).show();
    }
}
