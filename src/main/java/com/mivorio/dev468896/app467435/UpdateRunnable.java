package com.mivorio.dev468896.app467435;

/**
 * Redraws the podcast list with its current play list.
 */
final class UpdateRunnable implements Runnable {
    final Podcast12043 podcast;

    UpdateRunnable(final Podcast12043 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        // This touches the list view, so it must run on the main thread.
        podcast.updateListAdapter(podcast.getListView());
    }
}
