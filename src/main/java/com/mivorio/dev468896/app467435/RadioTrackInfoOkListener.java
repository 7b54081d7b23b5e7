package com.mivorio.dev468896.app467435;

import android.content.DialogInterface;

/**
 * The track info dialog's OK button: the info is no longer shown and its
 * scroll position is dropped.
 */
final class RadioTrackInfoOkListener implements DialogInterface.OnClickListener {
    final Radio96159 radio;

    RadioTrackInfoOkListener(final Radio96159 radio) {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The scroll offset goes back to 0, so RestoreScrollTask opens the next track info at its
        // top.
        radio.showingTrackInfo = false;
        radio.pendingTrackItem = null;
        radio.trackInfoScrollY = 0;
    }
}
