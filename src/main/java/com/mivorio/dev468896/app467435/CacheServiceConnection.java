/*
 * Binding callback for the audio cache service. On connect it stores the service and the bound
 * flag on the episode screen and queues the cache file. It then refreshes the status, time and
 * menu for the track at currentTrack. On disconnect it clears both again.
 */
package com.mivorio.dev468896.app467435;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Handler for binding to the audio cache service.
 */
final class CacheServiceConnection implements ServiceConnection {
    final Podcast12043_Episode episode;

    CacheServiceConnection(final Podcast12043_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        // The binder is assumed to be a ServiceBinder; any other IBinder makes this cast throw
        // ClassCastException.
        episode.audioCache = (AudioCacheService)
                ((ServiceBinder) service).getService();
        episode.cacheServiceBound = true;
        if (episode.audioCache != null) {
            // The cache file is queued before any UI refresh, so it is requested even when there
            // is no play list.
            episode.audioCache.queueCache("Podcast12043_cache.dat");

            if (episode.playlist != null) {
                final AudioItem pendingTrack =
                        episode.playlist.getItem(
                                episode.currentTrack);
                if (pendingTrack != null) {
                    episode.updateStatusFor(pendingTrack.getUri());

                    if (episode.audioService != null) {
                        // Show the cached time unless the service is playing
                        // this play list at the current track.
                        final boolean requestedPlaylist =
                                episode.playlist.matches(
                                        episode.audioService.getPlaylist());
                        if (!requestedPlaylist ||
                                episode.audioService.getCurrentTrackIndex() !=
                                        episode.currentTrack) {
                            episode.updateTimeFor(pendingTrack.getUri());
                        }
                    } else {
                        episode.updateTimeFor(pendingTrack.getUri());
                    }
                }
                // Runs whenever a play list exists, even when the item at currentTrack is null.
                episode.updateMenuItems();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // Clearing the reference makes null checks on audioCache, such as the one in the seek
        // listener, skip cache calls after the connection is lost.
        episode.cacheServiceBound = false;
        episode.audioCache = null;
    }
}
