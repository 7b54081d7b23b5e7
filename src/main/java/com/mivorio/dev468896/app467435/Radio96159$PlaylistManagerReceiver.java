/*
 * Reacts to the playlist manager's broadcasts for this activity. When a playlist has been loaded
 * or expanded, it takes the manager's current playlist, resets repeat to OFF, keeps the activity's
 * shuffle mode, hands the playlist to the service and redraws the list. A failed load falls back
 * to expanding. An expansion result, or an ERROR_EXPANDING status, stops the refresh spinner.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio96159$PlaylistManagerReceiver extends BroadcastReceiver {
	final Radio96159 activity;
	
	public Radio96159$PlaylistManagerReceiver(final Radio96159 parent) {
		super();
		this.activity = parent;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action;
		
		action = intent.getAction();
		if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			boolean updateService;
			
			// This is computed before activity.playlist is replaced, so it compares the service
			// against the old playlist. The service takes the new one only if it had no playlist
			// or was holding the old one. For example, a service playing some other playlist keeps
			// it.
			updateService = this.activity.audioService != null 
					&& (this.activity.audioService.getPlaylist() == null 
					|| this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
			// Repeat is always reset to OFF on load, but shuffle carries over from the current
			// playlist or the service.
			RepeatMode repeatMode = RepeatMode.OFF;
			ShuffleMode shuffleMode = this.activity.getPlaylistMode();
			Playlist loaded = Radio96159_PlaylistManager.getCurrentPlaylist();
			if (loaded != null) {
				this.activity.playlist = loaded;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setShuffleMode(shuffleMode);
				this.activity.syncServicePlaylist(this.activity.playlist);
				this.activity.updatePlaylistView(
						this.activity.getListView());
				// Only a freshly loaded playlist is written back to the manager; the expanded
				// branch leaves saving to the manager's SAVE_AFTER_EXPANDING flag.
				this.activity.savePlaylist();
				if (updateService) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.setPlayerType(3);
				}
				this.activity.refreshPlaybackState();
				// A paused track resumes the blinking time display that the state receiver would
				// otherwise start.
				if (this.activity.audioService != null && this.activity.isPlaybackActive()) {
					if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
						this.activity.startBlinking();
					}
				}
			}
		} else if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// When there is no saved playlist, expansion is requested; its result comes back as
			// PLAYLIST_EXPANDED.
			this.activity.expandPlaylist();
		} else if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean updateService;
			
			updateService = this.activity.audioService != null 
					&& (this.activity.audioService.getPlaylist() == null 
					|| this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
			RepeatMode repeatMode = RepeatMode.OFF;
			ShuffleMode shuffleMode = this.activity.getPlaylistMode();
			Playlist expanded = Radio96159_PlaylistManager.getCurrentPlaylist();
			if (expanded != null) {
				this.activity.playlist = expanded;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setShuffleMode(shuffleMode);
				this.activity.syncServicePlaylist(this.activity.playlist);
				this.activity.updatePlaylistView(
						this.activity.getListView());
				if (updateService) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.setPlayerType(3);
				}
			}
			// The spinner is hidden even when the manager has no playlist to hand over.
			this.activity.hideRefreshing();
		} else if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.ERROR".equals(action)) {
			String playlistStatus = intent
					.getStringExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.STATUS");
	
			if (playlistStatus != null) {
				// Only ERROR_EXPANDING is acted on. valueOf throws if the STATUS extra is not a
				// PlaylistStatus name.
				switch (PlaylistStatus.valueOf(playlistStatus)) {
				case ERROR_EXPANDING:
					this.activity.hideRefreshing();
					break;
				default:
					break;
				}
			}
		}
	}
}
