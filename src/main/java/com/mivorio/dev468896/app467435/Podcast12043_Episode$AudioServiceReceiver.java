/*
 * Mirrors the audio service's playback broadcasts onto the episode screen. State changes drive the
 * play/pause buttons, the seek bar, the blinking time and the status text. Position changes move
 * the seek bar and store the resume point in the cache, and track changes load the new track. A
 * state is applied only when it comes with player type 2 and the service's item is the one this
 * screen shows; anything else resets the controls as if nothing were playing.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast12043_Episode$AudioServiceReceiver extends BroadcastReceiver {
	final Podcast12043_Episode activity;

	public Podcast12043_Episode$AudioServiceReceiver(Podcast12043_Episode episode) {
		activity = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev468896.app467435.broadcast.STATE_CHANGED".equals(action)) {
			String state = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.STATE");
			int playerType = intent.getIntExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 0);
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev468896.app467435.extra.CURRENT_ITEM");
			// Any mismatch counts as "not this track": another player type, no playlist or item,
			// the playlist's current index differing from the shown track, or a different item.
			if (playerType != 2 ||
				activity.playlist == null ||
				item == null ||
				activity.playlist.getCurrentIndex() != activity.currentTrack ||
				!item.isSameAs(activity.playlist.getCurrentItem())) {
				activity.resetSeekBar();
				activity.setPlayPauseVisible(false);
				activity.stopBlinking();
			} else {
				// valueOf throws when STATE is missing or is not a PlaybackState name.
				PlaybackState playbackState = PlaybackState.valueOf(state);
				activity.setPlayPauseVisible(playbackState == PlaybackState.Playing);
				if (playbackState == PlaybackState.Playing) {
					activity.updateSeekBar();
					activity.stopBlinking();
					// getStatusOr shows the cache's own status for the file, such as STREAMING,
					// and shows PLAYING only when the cache reports NONE or is unbound.
					activity.setStatusText(activity.getStatusOr(activity.getCurrentFile(), CacheStatus.PLAYING));
				} else if (playbackState == PlaybackState.Paused) {
					activity.startBlinking();
					activity.setStatusText(CacheStatus.PAUSED);
				} else if (playbackState == PlaybackState.Stopped) {
					activity.resetSeekBar();
					activity.stopBlinking();
					activity.setStatusText(activity.getStatusOr(activity.getCurrentFile(), CacheStatus.STOPPED));
				} else if (playbackState == PlaybackState.Preparing) {
					activity.stopBlinking();
					if (activity.playlist != null) {
						AudioItem currentItem = activity.playlist.getItem(activity.currentTrack);
						if (currentItem != null) {
							// Buffering is announced only for a remote item that the cache does
							// not hold, or when no cache service is bound.
							boolean showStatusMessage = currentItem.isRemote() && (activity.audioCache == null || !activity.audioCache.isCached(currentItem.getUri()));
							if (showStatusMessage) {
								activity.showStatusMessage(activity.getString(R.string.buffering));
							}
						}
					}
				}

				// The go-to-track menu item is rechecked only on the Playing state.
				if (PlaybackState.valueOf(state) == PlaybackState.Playing) {
					activity.updateGoToTrackItem();
				}
			}
		} else if ("com.mivorio.dev468896.app467435.broadcast.POSITION_CHANGED".equals(action)) {
			String file = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILE");

			// The position defaults to 0 when the extra is absent.
			int currentPosition = intent.getIntExtra("com.mivorio.dev468896.app467435.extra.SEEK_POSITION", 0);

			// Updates position only for the shown file; the cache keeps the resume point of
			// whichever file plays.
			if (activity.isCurrentFile(file)) {
				if (activity.getSeekBar() != null) {
					activity.seekBar.setProgress(currentPosition);
					activity.setCurrentTimeText(TimeFormatter.formatTime(currentPosition));
				}
			}

			if (activity.audioCache != null) {
				activity.audioCache.setProgress(file, currentPosition);
			}
		} else if ("com.mivorio.dev468896.app467435.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
		} else if ("com.mivorio.dev468896.app467435.broadcast.TRACK_CHANGED".equals(action)) {
			// The index is -1 when the extra is missing. loadTrack runs only when the index
			// differs from the shown track, so a repeat of the current track does not redraw the
			// screen.
			int track = intent.getIntExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", -1);
			if (track != activity.currentTrack) {
				activity.loadTrack(track);
			}
		} else if ("com.mivorio.dev468896.app467435.broadcast.ERROR".equals(action)) {
			// ERROR is shown whenever the audio service is bound, whichever file the error
			// concerns.
			if (activity.audioService != null) {
				activity.setStatusText(CacheStatus.ERROR);
			}
		}
	}
}
