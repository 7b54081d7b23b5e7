package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens links in the app that handles them, such as the browser.
 */
final class StoreHelper {

    /**
     * Throws ActivityNotFoundException when no app handles the link.
     */
    static void openLink(Context context, String url) {
        // Uri.parse does not validate the url, so a malformed link only fails when the activity is
        // started.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
