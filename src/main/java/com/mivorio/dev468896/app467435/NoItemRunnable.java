package com.mivorio.dev468896.app467435;

import android.widget.Toast;

/**
 * Posted when the "getting track info" dialog opens with no track: closes it and says so.
 */
final class NoItemRunnable implements Runnable {
    final Radio96159 radio;

    NoItemRunnable(final Radio96159 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
    }
}
