package com.mivorio.dev468896.app467435;

import android.app.Activity;

public final class ActivityUtils {
    /** @return True if a banner can still be shown in the activity, which is not finishing. */
    public static boolean canShowBanner(Activity activity) {
        // Banners are skipped once the activity has started finishing.
        return !activity.isFinishing();
    }
}
