/*
 * Stand-in for the ad service's per-screen set-up hook, called at the end of onCreate beside the
 * AdTracker calls. The ad service is not rebuilt here, so the hook does nothing.
 */
package com.mivorio.dev468896.app467435;

import android.app.Activity;

public final class ActivityHelper {

    private ActivityHelper() {}

    public static void init(Activity activity) {
    }
}
