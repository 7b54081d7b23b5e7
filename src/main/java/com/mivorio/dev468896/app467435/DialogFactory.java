package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/**
 * Builds the about dialog that the screens show as dialog 0 (from the common "about" menu item).
 */
public final class DialogFactory {

    private DialogFactory() {}

    public static Dialog createAboutDialog(Activity activity) {
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(R.string.about_text)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
