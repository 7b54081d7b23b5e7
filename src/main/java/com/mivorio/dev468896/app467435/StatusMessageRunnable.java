package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a feed refresh status message as a toast; posted to the main thread by RssService.
 */
final class StatusMessageRunnable implements Runnable {
    private final Context context;
    private final String message;

    StatusMessageRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        // A toast must be shown on a looper thread, hence posting to the main thread. LENGTH_LONG
        // leaves the status time to be read.
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
