/*
 * Links Radio96159 to the audio playback service once it binds: it stores the service, refreshes
 * the playback state, restarts blinking if playback is paused, and reconciles the activity's
 * playlist with the one the service already holds.
 */
package com.mivorio.dev468896.app467435;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class RadioPlaybackServiceConnection
    implements ServiceConnection
{

    RadioPlaybackServiceConnection(Radio96159 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        radio.audioService = (AudioService)((ServiceBinder)binder).getService();
        radio.serviceBound = true;
        radio.refreshPlaybackState();
        // Blinking starts only when playback is active yet the service reports Paused.
        if(radio.audioService != null && radio.isPlaybackActive() && radio.audioService.getPlaybackState() == PlaybackState.Paused)
            radio.startBlinking();
        if(radio.playlist != null && radio.audioService != null)
        {
            Playlist playlist = radio.audioService.getPlaylist();
            // A non-empty service playlist that matches the activity's replaces it, so the list
            // adapter shows the service's instance, while a non-matching one is left alone; a null
            // or empty one is overwritten by the activity's playlist.
            if(playlist != null && playlist.size() != 0)
            {
                if(radio.playlist.matches(playlist))
                {
                    radio.playlist = playlist;
                    radio.audioService.setPlayerType(3);
                    radio.audioService.setVerbose(Radio96159.verbose);
                    PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
                    if(adapter != null)
                        adapter.setPlaylist(playlist);
                }
            } else
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.setPlayerType(3);
                radio.audioService.setVerbose(Radio96159.verbose);
            }
            // The view refreshes only on the initial load, and only when the activity had a
            // playlist.
            if(radio.initialLoad)
            {
                radio.updatePlaylistView(radio.getListView());
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        radio.serviceBound = false;
    }

    final Radio96159 radio;
}
