package com.mivorio.dev468896.app467435;

import android.content.DialogInterface;

/**
 * Cancelling the "getting track info" dialog stops the running load, so its result never shows.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Radio96159 radio;

    ProgressCancelListener(final Radio96159 radio) {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (radio.infoLoadTask != null) {
            radio.infoLoadTask.cancel(true);
            radio.infoLoadTask = null;
        }
        radio.pendingTrackItem = null;
    }
}
