/*
 * Stand-in for the app's ad service hook: the ad service itself is not rebuilt here. It shows no
 * ads and counts nothing; it only lets the screens run, and runWithAd runs the given action at once.
 */
package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdTracker {
    public static void trackActivityStart() { }

    public static void setupAds(Activity activity, LinearLayout container) { }

    /** Runs the action straight away, as if the ad had been shown and closed. */
    public static void runWithAd(Activity activity, Runnable action) {
        action.run();
    }

    public static void onCreate(Activity activity) { }

    public static void onStart(Activity activity) { }

    public static void onRestart() { }

    public static void onResume(Activity activity) { }

    public static void onPause(Activity activity) { }

    public static void onStop(Activity activity) { }

    public static void onDestroy(Activity activity) { }

    public static void onBackPressed(Activity activity) { }
}
