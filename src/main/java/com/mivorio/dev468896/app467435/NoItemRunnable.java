package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.widget.Toast;

/**
 * Posted when the "getting track info" dialog opens with no track: closes it and says so.
 */
final class NoItemRunnable implements Runnable {
    final Activity activity;

    /**
     * Only these two screens can post it; each constructor keeps its screen as the Activity.
     */
    NoItemRunnable(final Radio96159 radio) {
        this.activity = radio;
    }

    NoItemRunnable(final Podcast12043 podcast) {
        this.activity = podcast;
    }

    @Override
    public final void run() {
        // The same dialog id that IoErrorRunnable closes.
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
    }
}
