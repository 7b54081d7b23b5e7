package com.mivorio.dev468896.app467435;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * The podcast list's connection to the audio cache service: once bound, the podcast's cache file
 * is queued and the list reads its rows' cache status from the service again.
 */
final class AudioCacheServiceConnection implements ServiceConnection {
    final Podcast12043 podcast;

    AudioCacheServiceConnection(final Podcast12043 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        podcast.audioCacheService =
                (AudioCacheService) ((ServiceBinder) service).getService();
        podcast.audioCacheBound = true;
        // Queues this screen's cache file under its fixed name.
        podcast.audioCacheService.queueCache("Podcast12043_cache.dat");
        // onStop detached the adapter from the cache service before unbinding.
        final PlaylistAdapter adapter = (PlaylistAdapter) podcast.getListAdapter();
        if (adapter != null) {
            adapter.setStateSource(podcast.audioCacheService);
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // Called only when the connection is lost; unbindService does not call it.
        podcast.audioCacheBound = false;
        podcast.audioCacheService = null;
    }
}
