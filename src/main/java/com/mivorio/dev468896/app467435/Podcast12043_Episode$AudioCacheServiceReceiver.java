/*
 * Turns broadcasts from the cache service into updates on the episode screen it was built with.
 * Each action is matched by its exact string. Apart from the cache-load notice, a broadcast is
 * acted on only when its URI or file extra equals the activity's current file, so events for other
 * episodes are dropped. The handlers write straight into the activity's package-visible fields
 * (the download progress bar, the bound cache and audio service) and call its status and menu
 * helpers. onStart registers this receiver and onStop unregisters it.
 */
package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast12043_Episode$AudioCacheServiceReceiver extends BroadcastReceiver {
	/**
	 * The activity whose views and fields every branch updates. It is set once in the constructor.
	 */
	final Podcast12043_Episode activity;

	public Podcast12043_Episode$AudioCacheServiceReceiver(Podcast12043_Episode episode) {
		activity = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// A cache-load notice is acted on only for this screen's own cache file. It refreshes the
		// menu, because which items are cached may have changed.
		if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.LOADED".equals(action)) {
			String filename = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
			if (filename != null && filename.equals("Podcast12043_cache.dat")) {
				activity.updateMenuItems();
			}
		} else if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.DOWNLOADING".equals(action)) {
			String downloadUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
			// getCurrentFile returns "" when no track is loaded. The length check keeps a blank
			// URI extra from matching that blank current file.
			if (downloadUri != null && downloadUri.length() > 0) {
				String source = activity.getCurrentFile();

				if (downloadUri != null && downloadUri.equals(source)) {
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.DOWNLOADED".equals(action) ||
			"com.mivorio.dev468896.app467435.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action)) {
			String downloadUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
			if (downloadUri != null && downloadUri.length() > 0) {
				String source = activity.getCurrentFile();

				if (downloadUri != null && downloadUri.equals(source)) {
					// The progress bar is looked up on first need and kept on the activity, so it
					// is hidden here even when no progress broadcast has shown it yet.
					if (activity.downloadProgress == null)
						activity.downloadProgress = (ProgressBar)activity.findViewById(R.id.download_progress);
					if (activity.downloadProgress != null)
						activity.downloadProgress.setVisibility(View.GONE);

					activity.updateMenuItems();

					// AUTOPLAY defaults to false, so a broadcast without it only marks the file
					// DOWNLOADED.
					boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", false);
					if (autoPlay) {
						Intent playIntent = new Intent("com.mivorio.dev468896.app467435.audio.action.PLAY", null, activity.getApplicationContext(), AudioService.class);

						activity.setStatusText(CacheStatus.PLAYING);
						
						if (downloadUri != null) {
							if (activity.audioCache != null && activity.playlist != null) {
								// progress stays -1 when no audio service is bound. In that case
								// only the status is written; otherwise the service's position is
								// stored together with the status.
								int progress = -1;
								if (activity.audioService != null)
									progress = activity.audioService.getCurrentPosition();
								if (progress != -1)
									activity.audioCache.setProgress(downloadUri, progress, CacheStatus.PLAYING);
								else
									activity.audioCache.setStatus(downloadUri, CacheStatus.PLAYING);
							}
						}

						// Plays the track that is shown on screen, with the same player type 2
						// that onStart binds with.
						playIntent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", activity.currentTrack);
						playIntent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 2);
						activity.startAudioService(playIntent);
					} else {						
						activity.setStatusText(CacheStatus.DOWNLOADED);

						if (downloadUri != null) {
							if (activity.audioCache != null && activity.playlist != null) {
								int progress = -1;
								if (activity.audioService != null)
									progress = activity.audioService.getCurrentPosition();
								if (progress != -1)
									activity.audioCache.setProgress(downloadUri, progress, CacheStatus.DOWNLOADED);
								else
									activity.audioCache.setStatus(downloadUri, CacheStatus.DOWNLOADED);
							}
						}
					}
				}
			}
		} else if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.DELETED".equals(action)) {
			String downloadUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
			if (downloadUri != null && downloadUri.length() > 0) {
				String source = activity.getCurrentFile();

				if (downloadUri != null && downloadUri.equals(source)) {
					// The deleted message appears at once. A StateSyncRunnable holding this
					// receiver is queued to run 4500 ms later.
					activity.showStatusMessage(context.getString(R.string.status_deleted));
					if (activity.handler != null)
						activity.handler.postDelayed(new StateSyncRunnable(this), 4500);

					Toast.makeText(activity, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			}
		} else if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.CANCELLED".equals(action)) {
			String downloadUri = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
			if (downloadUri != null && downloadUri.length() > 0) {
				String source = activity.getCurrentFile();

				if (downloadUri != null && downloadUri.equals(source)) {
					activity.setStatusText(CacheStatus.CANCELLED);
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.ERROR".equals(action)) {
			String filename = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FROM_URI");
			if (filename != null && filename.length() > 0) {
				String source = activity.getCurrentFile();

				if (filename != null && filename.equals(source)) {
					// A non-empty error text is shown through the error_message format; otherwise
					// the generic ERROR description is used.
					String errorMsg = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.ERROR_MESSAGE");
					if (errorMsg != null && errorMsg.length() > 0)
						activity.showStatusMessage(context.getString(R.string.error_message, errorMsg));
					else
						activity.setStatusText(CacheStatus.ERROR);
					
					activity.updateMenuItems();
				}
			}
		} else if ("com.mivorio.dev468896.app467435.AudioCache.broadcast.STATUS_CHANGE".equals(action)) {
			String filename = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILE");
			if (filename != null && filename.length() > 0) {
				String source = activity.getCurrentFile();

				if (filename != null && filename.equals(source)) {
					// A missing STATUS extra leaves the screen unchanged.
					String statusStr = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.STATUS");
					if (statusStr != null) {
						// valueOf throws on a name that is not a CacheStatus constant.
						CacheStatus status = CacheStatus.valueOf(statusStr);
						
						activity.setStatusText(status);

						activity.updateMenuItems();
					}
				}
			}
		}
	}
}
