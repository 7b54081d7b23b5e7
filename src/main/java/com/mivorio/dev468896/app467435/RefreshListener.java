package com.mivorio.dev468896.app467435;

/**
 * Invoked by a pull-to-refresh list when the user pulls it to refresh.
 */
final class RefreshListener {
    private final Refreshable refreshable;

    RefreshListener(Refreshable refreshable) {
        this.refreshable = refreshable;
    }

    void onRefresh() {
        // Each pull calls refresh once, and refreshable must not be null.
        refreshable.refresh();
    }
}
