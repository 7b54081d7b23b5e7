/*
 * Looks up the shared ScoreSource for the provider's history file and chooses the target whose
 * index is the clicked item's id, which also records the choice in the history. The resulting
 * intent is started unless the source returned null because its listener stopped it.
 */
package com.mivorio.dev468896.app467435;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

/**
 * Starts the share target whose index is the clicked sub-menu item's id.
 */
final class ShareMenuItemClickListener implements MenuItem.OnMenuItemClickListener {
    final ShareActionProvider provider;

    ShareMenuItemClickListener(ShareActionProvider provider, byte unused) {
        this.provider = provider;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        Intent intent = ScoreSource.get(provider.context, provider.historyFileName)
                .chooseActivity(item.getItemId());
        if (intent != null) {
            provider.context.startActivity(intent);
        }
        // Returns true even when nothing was started, so the click always counts as handled.
        return true;
    }
}
