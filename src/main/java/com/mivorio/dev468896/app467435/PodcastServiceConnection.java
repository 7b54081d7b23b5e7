package com.mivorio.dev468896.app467435;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The podcast list's connection to the playback service: once bound, the list's play list is
 * reconciled with the one the service holds and the list is redrawn.
 */
final class PodcastServiceConnection implements ServiceConnection {
    final Podcast12043 podcast;

    PodcastServiceConnection(final Podcast12043 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        // The binder must be a ServiceBinder; any other binder makes this cast throw
        // ClassCastException.
        podcast.audioService =
                (AudioService) ((ServiceBinder) service).getService();
        podcast.audioServiceBound = true;
        // Only a loaded play list can be reconciled; the menu is rebuilt either way, now that
        // audioServiceBound is true.
        if (podcast.playlist != null) {
            podcast.applyServicePlaylist(podcast.playlist);
            podcast.updateListAdapter(podcast.getListView());
        }
        podcast.invalidateOptionsMenu();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        podcast.audioServiceBound = false;
        // Cleared so no one calls a service that has gone.
        podcast.audioService = null;
    }
}
