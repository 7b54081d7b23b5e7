package com.mivorio.dev468896.app467435;

import android.content.DialogInterface;

/**
 * Cancelling the track info dialog (back key): the info is no longer shown and its
 * scroll position is dropped.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final Radio96159 radio;

    DialogCancelListener(final Radio96159 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // All three fields are reset together, so a later showing of the dialog reuses neither the
        // cancelled item nor its scroll.
        radio.showingTrackInfo = false;
        radio.pendingTrackItem = null;
        radio.trackInfoScrollY = 0;
    }
}
