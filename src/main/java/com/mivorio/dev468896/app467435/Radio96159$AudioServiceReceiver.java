/*
 * Keeps the activity's playback controls in step with broadcasts from the audio service; the
 * activity registers it in onStart and unregisters it in onStop. Every broadcast is ignored unless
 * the activity's playlist is the one the service is playing. State changes switch the play and
 * pause buttons, the pause blink, the seek bar and the time text. Position changes move the seek
 * bar and the time, and text or error broadcasts replace the track title. After any state change
 * the list adapter is notified so that its rows are redrawn.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Radio96159$AudioServiceReceiver extends BroadcastReceiver {
	final Radio96159 activity;
	
	public Radio96159$AudioServiceReceiver(final Radio96159 parent) {
		super();
		this.activity = parent;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action;
		
		action = intent.getAction();
		// Gating on isPlaybackActive stops a service playing some other playlist from repainting
		// this screen's controls.
		if (this.activity.isPlaybackActive()) {
			if ("com.mivorio.dev468896.app467435.broadcast.STATE_CHANGED"
					.equals(action)) {
				String stateStr;
	
				stateStr = intent
						.getStringExtra("com.mivorio.dev468896.app467435.extra.STATE");
				// The STATE extra must hold the name of a PlaybackState constant; valueOf throws
				// for a missing or unknown name.
				switch (PlaybackState.valueOf(stateStr)) {
				case Preparing:
					if (this.activity.audioService != null) {
						this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
					}
					this.activity.updatePlayPauseButtons(true);
					this.activity.stopBlinking();
					if (this.activity.seekBar != null) {
						this.activity.seekBar.setProgress(0);
					}
					this.activity.setTimeText("0:00");
					break;
	
				case Paused:
					this.activity.updatePlayPauseButtons(false);
					this.activity.startBlinking();
					break;
	
				case Playing:
					this.activity.refreshPlaybackState();
					this.activity.updatePlayPauseButtons(true);
					this.activity.stopBlinking();
					break;
	
				// On Stopped the title is cleared, unless it already shows the no_track text, so
				// that text stays visible.
				case Stopped:
					this.activity.resetProgress();
					this.activity.updatePlayPauseButtons(false);
					this.activity.stopBlinking();
					if (this.activity.statusText != null 
							&& !this.activity.statusText.equals(this
							.activity.getString(R.string.no_track))) {
						this.activity.setTrackTitle("");
					}
					break;
	
				default:
					break;
				}
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev468896.app467435.broadcast.POSITION_CHANGED"
					.equals(action)) {
				if (this.activity.seekBar != null) {
					int position;
					
					position =  intent.getIntExtra(
							"com.mivorio.dev468896.app467435.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(position);
					this.activity.setTimeText(TimeFormatter.formatTime(position));
				} else {
					// Without a seek bar, only the time text follows the position.
					final int position = intent.getIntExtra(
							"com.mivorio.dev468896.app467435.extra.SEEK_POSITION", 0);
					
					this.activity.setTimeText(TimeFormatter.formatTime(position));
				}
			} else if ("com.mivorio.dev468896.app467435.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				String text;
				
				text = intent.getStringExtra(
						"com.mivorio.dev468896.app467435.extra.NOW_PLAYING_TEXT");
				// An empty or missing text shows no_track. Otherwise, if the service is stopped
				// and the title is not already no_track, the title is blanked, which matches the
				// Stopped case above.
				if (text == null || text.length() == 0) {
					text = this.activity.getString(R.string.no_track);
				} else if (this.activity.audioService != null && this.activity.audioService.getPlaybackState() == PlaybackState.Stopped
						&& this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
					text = "";
				}
				this.activity.setTrackTitle(text);
			} else if ("com.mivorio.dev468896.app467435.broadcast.TRACK_CHANGED"
					.equals(action)) {
			} else if ("com.mivorio.dev468896.app467435.broadcast.ERROR".equals(action)) {
				String message = intent
						.getStringExtra("com.mivorio.dev468896.app467435.extra.ERROR_MESSAGE");
	
				if (message != null) {
					this.activity.setTrackTitle(message);
				}
			}
		}
	}
}
