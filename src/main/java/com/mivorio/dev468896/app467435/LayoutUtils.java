package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.provider.Settings;

public final class LayoutUtils {
    /** @return True unless animations are switched off in the system settings. */
    public static boolean canAnimate(Activity activity) {
        // A missing setting reads as 1.0, so animation is the default; only exactly 0 turns it
        // off.
        return Settings.Global.getFloat(activity.getContentResolver(),
                Settings.Global.ANIMATOR_DURATION_SCALE, 1.0f) != 0.0f;
    }
}
