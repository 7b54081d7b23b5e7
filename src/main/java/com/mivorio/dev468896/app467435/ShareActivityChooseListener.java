package com.mivorio.dev468896.app467435;

import android.content.Intent;

/**
 * Passes the chosen share target on to the provider's ShareTargetListener; never stops the start.
 */
final class ShareActivityChooseListener implements ActivityChooseListener {
    final ShareActionProvider provider;

    ShareActivityChooseListener(ShareActionProvider provider, byte unused) {
        this.provider = provider;
    }

    @Override
    public final boolean onChooseActivity(ScoreSource source, Intent intent) {
        if (provider.changeListener != null) {
            provider.changeListener.onShareTargetSelected(provider, intent);
        }
        // This always returns false, so ScoreSource records the choice and returns the intent to
        // be started.
        return false;
    }
}
