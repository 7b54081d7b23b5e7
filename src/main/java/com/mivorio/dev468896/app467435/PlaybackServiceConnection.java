package com.mivorio.dev468896.app467435;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Handler for binding to playback service. Update user interface with current
 * play list or set up new play list once connected to the service.
 */
final class PlaybackServiceConnection implements ServiceConnection {
    final Podcast12043_Episode episode;

    PlaybackServiceConnection(final Podcast12043_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onServiceConnected(final ComponentName name,
                                         final IBinder service) {
        // The binder is assumed to be a ServiceBinder; any other binder fails with a
        // ClassCastException here.
        episode.audioService =
                (AudioService) ((ServiceBinder) service).getService();
        if (episode.audioService != null) {
            episode.audioServiceBound = true;

            // The seek bar is refreshed before the play lists are reconciled.
            episode.updateSeekBar();

            if (episode.playlist != null) {
                // We have a play list. Get the play list after binding.
                final Playlist boundPlaylist =
                        episode.audioService.getPlaylist();

                if (boundPlaylist != null && boundPlaylist.size() != 0) {
                    // When the service already holds an equivalent play list, the activity adopts
                    // the service's instance so both share state.
                    if (episode.playlist.matches(boundPlaylist)) {
                        episode.playlist = boundPlaylist;
                    } else if (boundPlaylist.getPlaybackState() != PlaybackState.
                                Preparing &&
                                boundPlaylist.getPlaybackState() != PlaybackState.
                                        Playing &&
                                boundPlaylist.getPlaybackState() != PlaybackState.
                                        Paused) {
                        // The play list in the service is idle.
                        // Configure it to play this activity's play list.
                        episode.audioService.setPlaylist(episode.playlist);
                        // Mode 2 marks the service play list as set up by an activity; the branch
                        // without an activity play list adopts a service list only in this mode.
                        episode.audioService.setPlayerType(2);
                    }
                } else {
                    // The play list is empty. Set up the play list
                    // to match what the Activity requested.
                    episode.audioService.setPlaylist(episode.playlist);
                    episode.audioService.setPlayerType(2);
                }

                // The menu is rebuilt after any play list swap so its items reflect the list now
                // in use.
                episode.invalidateOptionsMenu();

                if (episode.audioService != null &&
                        episode.playlist.getCurrentIndex() == episode.currentTrack) {
                    // A paused service at this activity's track means the blinker only stops when
                    // the service holds the same source as the current item.
                    if (episode.audioService.playbackState == PlaybackState.Paused) {
                        final AudioItem currentAudioItem =
                                episode.playlist.getCurrentItem();
                        if (currentAudioItem != null) {
                            // Stop the blinker if the paused item is the
                            // one the service holds.
                            if (currentAudioItem.matchesSource(
                                    episode.audioService.getCurrentSource())) {
                                episode.stopBlinking();
                            }
                        }
                    }
                }
            } else {
                // No play list was provided to the Activity, but a play list
                // might already exist in the service. Use it.
                final Playlist boundPlaylist =
                        episode.audioService.getPlaylist();

                // Only take the bound play list if it belongs to this
                // Activity class.
                if (boundPlaylist != null &&
                        boundPlaylist.size() > 0 &&
                        episode.audioService.getPlayerType() == 2) {
                    // Ownership holds when the owner class name equals this class's name, or when
                    // the owner name occurs anywhere inside it.
                    String activityClassName = episode.getClass().
                            getName();
                    if (activityClassName.equals(
                            boundPlaylist.getOwnerClassName()) ||
                            activityClassName.contains(
                                    boundPlaylist.getOwnerClassName())) {
                        episode.playlist = boundPlaylist;

                        // Adopting a service play list also loads its current track into this
                        // screen.
                        episode.loadTrack(episode.playlist.getCurrentIndex());
                    }
                }
            }
        }
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // The service reference is cleared so the runnables and listeners, which check for null,
        // stop calling into it.
        episode.audioServiceBound = false;
        episode.audioService = null;
    }
}
