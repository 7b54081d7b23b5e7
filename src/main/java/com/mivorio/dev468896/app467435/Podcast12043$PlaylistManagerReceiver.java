/*
 * Applies the playlist manager's results to the Podcast12043 activity. PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED both take the manager's current playlist, force repeat off, apply the
 * activity's shuffle mode, hand it to the audio service and rebind the list. A load also saves the
 * list back, and an expansion ends the refresh spinner. PLAYLIST_NOT_LOADED starts an expansion
 * instead, and an ERROR with status ERROR_EXPANDING ends the spinner.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast12043$PlaylistManagerReceiver extends BroadcastReceiver
{

    public void onReceive(Context context, Intent intent)
    {
        // Stays true only when a service is bound and it either has no playlist or holds the same
        // one as the activity's previous playlist. The check runs before podcast.playlist is
        // replaced. A false value also keeps the audioService calls below from running with no
        // service.
        boolean updateService = true;
        Podcast12043 podcast = activity;
        String action = intent.getAction();
        if ("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            if (podcast.audioService == null || podcast.audioService.getPlaylist() != null && !podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist))
            {
                updateService = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            ShuffleMode shuffleMode = podcast.getShuffleMode();
            // A null result leaves the activity's playlist, list and service untouched.
            Playlist playlist = Podcast12043_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                podcast.playlist = playlist;
                podcast.playlist.setRepeatMode(repeatMode);
                podcast.playlist.setShuffleMode(shuffleMode);
                podcast.applyServicePlaylist(podcast.playlist);
                podcast.updateListAdapter(podcast.getListView());
                // Writes the freshly loaded list back through the manager's SAVE action.
                podcast.savePlaylist();
                if (updateService)
                {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.setPlayerType(2);
                }
                podcast.invalidateOptionsMenu();
            }
        } else
        if ("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // expandPlaylist sends the manager an EXPAND request and shows the refresh spinner,
            // which the EXPANDED and ERROR branches hide again.
            podcast.expandPlaylist();
        } else
        if ("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            if (podcast.audioService == null || podcast.audioService.getPlaylist() != null && !podcast.audioService.getPlaylist().isSamePlaylist(podcast.playlist))
            {
                updateService = false;
            }
            RepeatMode repeatMode = RepeatMode.OFF;
            ShuffleMode shuffleMode = podcast.getShuffleMode();
            Playlist playlist = Podcast12043_PlaylistManager.getCurrentPlaylist();
            if (playlist != null)
            {
                podcast.playlist = playlist;
                podcast.playlist.setRepeatMode(repeatMode);
                podcast.playlist.setShuffleMode(shuffleMode);
                podcast.applyServicePlaylist(podcast.playlist);
                podcast.updateListAdapter(podcast.getListView());
                if (updateService)
                {
                    podcast.audioService.setPlaylist(podcast.playlist);
                    podcast.audioService.setPlayerType(2);
                }
                podcast.invalidateOptionsMenu();
            }
            // The spinner is hidden even when no playlist came back.
            podcast.hideRefreshProgress();
        } else
        if (!"com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.ERROR".equals(action))
        {
            // PLAYLIST_SAVED is accepted by the filter and ignored, so only ERROR reaches here.
            String status = intent.getStringExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.STATUS");
            if (status != null)
            {
                // valueOf throws IllegalArgumentException for a status string that names no
                // PlaylistStatus constant, and statuses other than ERROR_EXPANDING are ignored.
                switch (PlaylistStatus.valueOf(status))
                {
                case ERROR_EXPANDING:
                    podcast.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }

    final Podcast12043 activity;

    public Podcast12043$PlaylistManagerReceiver(Podcast12043 podcast)
    {
        activity = podcast;
    }
}
