package com.mivorio.dev468896.app467435;

import android.content.Intent;

/**
 * Told which share target the user picked from the provider.
 */
public interface ShareTargetListener {
    /**
     * ShareActivityChooseListener ignores the return value, so this cannot cancel the start.
     */
    boolean onShareTargetSelected(ShareActionProvider source, Intent intent);
}
