package com.mivorio.dev468896.app467435;

import android.content.ComponentName;

/**
 * One past share: the activity chosen, when, and how much it counts.
 */
final class UsageEvent {
    final ComponentName activity;
    final long time;
    /**
     * Time and weight are stored as given, with no range check here.
     */
    final float weight;

    UsageEvent(ComponentName activity, long time, float weight) {
        this.activity = activity;
        this.time = time;
        this.weight = weight;
    }
}
