/*
 * Loads, expands and saves a podcast playlist on the IntentService worker thread and reports each
 * outcome by broadcast. onHandleIntent picks a handler by action, and the result is kept in a
 * static field that later intents and other components share. A save intent writes whatever that
 * field holds, so a load or expand has to finish first. Each step records its status both in a
 * field and in private SharedPreferences, which lets the static isLoading/isExpanding/isSaving
 * checks answer from other components. Cancel intents are caught in onStartCommand on the main
 * thread, where they flag the service and stop any store or builder that is running.
 */
package com.mivorio.dev468896.app467435;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast12043_PlaylistManager extends IntentService {
	/**
	 * Name of the preferences file holding the single "STATUS" key, which setStatus writes and
	 * readStatus reads, so status outlives this service instance.
	 */
	private static final String SP_PLAYLISTMANAGER = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager";

	private static final String ACTION_LOAD = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.action.CANCEL";

	private static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_LOADED";
	private static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	private static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	private static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_SAVED";
	private static final String BROADCAST_ERROR = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.ERROR";

	private static final String EXTRA_FILENAME = "com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME";
	private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev468896.app467435.PlaylistManager.extra.MAX_AGE_MILLISECS";
	private static final String EXTRA_STATUS = "com.mivorio.dev468896.app467435.PlaylistManager.extra.STATUS";
	private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev468896.app467435.PlaylistManager.extra.PLAYLIST_ID";
	private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev468896.app467435.PlaylistManager.extra.FILES_RES_ID";
	private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev468896.app467435.PlaylistManager.extra.TITLES_RES_ID";
	private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev468896.app467435.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev468896.app467435.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev468896.app467435.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Static so it outlives the service instance, which IntentService stops once its queue is
	 * empty; successful loads and expands set it, and ACTION_SAVE reads it.
	 */
	private static Playlist currentPlaylist;
	
	// Helper functions for currentPlaylist variable
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	/**
	 * Volatile because the worker thread writes these while onDestroy and onStartCommand read them
	 * on the main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Set by a cancel intent and never reset within this instance; handleLoad checks it after
	 * loading and handleExpand checks it before building.
	 */
	private volatile boolean cancelled;
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistBuilder playlistExpander;
	
	public Podcast12043_PlaylistManager() {
		super("Podcast12043_PlaylistManager");
	}

    /**
     * EXPANDING counts as loading here and as saving in isSaving, because an expand can be
     * followed by a save.
     */
    static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
    	return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
    	return status == PlaylistStatus.EXPANDING;
    }
    static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
    	return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * Returns UNKNOWN when the key is absent; a stored string that names no PlaylistStatus
     * constant makes valueOf throw IllegalArgumentException.
     */
    private static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = contextWrapper.getSharedPreferences(SP_PLAYLISTMANAGER, Context.MODE_PRIVATE);
		if (prefs!=null && prefs.contains("STATUS")) {
			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * A store is left running only while status is SAVING; otherwise a loading or saving store is
	 * cancelled by setting its state, and expansion is always cancelled.
	 */
	@Override
	public void onDestroy() {
		// If saving then let save continue
		if (status != PlaylistStatus.SAVING) {
			// Otherwise, if currently loading/saving a playlist then cancel
			if (playlistStore != null && (playlistStore.isLoading() || playlistStore.isSaving())) {
				playlistStore.state = TaskState.CANCELLED;
			}
		}
		// Always cancel expanding if currently expanding
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())){
			playlistExpander.cancel();
		}

		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent == null) return;
        final String action = intent.getAction();
        if (ACTION_LOAD.equals(action)) {
        	// Max age defaults to one day; a value of zero or less turns off the age check in
        	// handleLoad.
        	handleLoad(
        			intent.getStringExtra(EXTRA_FILENAME),
					intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS)
        			);
        } else if (ACTION_EXPAND.equals(action)) {
        	handleExpand(
        			intent.getIntExtra(EXTRA_FILES_RES_ID, 0),
        			intent.getIntExtra(EXTRA_TITLES_RES_ID, 0),
        			intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0),
        			intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0),
        			intent.getStringExtra(EXTRA_FILENAME),
        			intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false)
        			);
		} else if (ACTION_SAVE.equals(action)) {
			// Passes the shared static playlist, so a null one ends in ERROR_SAVING inside
			// savePlaylist.
			handleSave(
					currentPlaylist, 
					intent.getStringExtra(EXTRA_FILENAME)
					);
		} else if (ACTION_CANCEL.equals(action)) {
			// Cancellation is handled in onStartCommand
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// IntentService runs queued intents one at a time, so a cancel handled only in
		// onHandleIntent would wait behind the running job; acting here on the main thread lets it
		// take effect at once, and the intent is still queued, where onHandleIntent ignores it.
		if (intent!=null && ACTION_CANCEL.equals(intent.getAction())) {
			cancelled = true;
			if (playlistStore!=null) {
				playlistStore.state = TaskState.CANCELLED;
			}
			if (playlistExpander!=null) {
				playlistExpander.cancel();
			}
			// Stop the service right away
			stopSelf();
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	// Private helper methods for onHandleIntent
	private void handleLoad(String filename, long maxAgeMilliSecs) {
		Playlist playlist = null;
		// LOADING is persisted before validation so observers see progress even for a request that
		// fails at once.
		setStatus(PlaylistStatus.LOADING);
		if (filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_LOADING);
			broadcastError(filename, null);
			return;
		}
		// Load it from file
		playlistStore = new PlaylistStore();
		if (playlistStore!=null) {
			try {
				// The time is taken before the read, so the age is measured from when the load
				// began.
				long now = System.currentTimeMillis();
				playlistStore.load(this, filename);
				if (!playlistStore.isCancelled() && !playlistStore.isFailed()) {
					long age = now - playlistStore.timestamp;
					// && binds tighter than ||. With maxAge 86,400,000 and a file written two
					// hours earlier, age is 7,200,000, so the playlist is FRESH; a future
					// timestamp gives a negative age and counts as STALE, and a stale result
					// leaves playlist null.
					if (maxAgeMilliSecs<=0 || age>=0 && age<=maxAgeMilliSecs) {
						playlist = playlistStore.toPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
					else { setStatus(PlaylistStatus.STALE); }
				}
				else if (playlistStore.isFailed()) { setStatus(PlaylistStatus.ERROR_LOADING); }
			} catch (FileNotFoundException e) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		
		// Cancellation is checked last, whatever the load produced, and it overrides any status
		// already set with CANCELLED_LOADING.
		if (cancelled || playlistStore != null && playlistStore.isCancelled() || playlistExpander!=null && playlistExpander.isCancelled()) {
			setStatus(PlaylistStatus.CANCELLED_LOADING);
			broadcastError(filename, null);
		}
		else if (playlist!=null){
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// Published to the static field before the broadcast so receivers that call
			// getCurrentPlaylist see the new playlist.
			currentPlaylist = playlist;
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
			sendBroadcast(broadcastIntent);
		}
		else {
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
			// The status name tells receivers why nothing loaded, for example STALE, NOT_FOUND or
			// ERROR_LOADING.
			broadcastIntent.putExtra(EXTRA_STATUS, status.name());
			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
			sendBroadcast(broadcastIntent);
		}
	}
	/**
	 * Builds a new playlist from the current one plus tracks from four parallel string-array
	 * resources; it needs a playlist already loaded.
	 */
	private void handleExpand(int pFilesResId, int pTitlesResId, int pDescResId, int pTypeResId, String pFilename, boolean saveAfterExpanding) {
		Playlist playlist = null;
		String playlistId = null;
		setStatus(PlaylistStatus.EXPANDING);
		Playlist currentPlaylist = getCurrentPlaylist();
		if (currentPlaylist==null) {
			setStatus(PlaylistStatus.ERROR_EXPANDING);
			broadcastError(null, null);
		}
		else {
			playlistId = currentPlaylist.getId();

			// Unlike the later cancelled path, this returns before any builder is created.
			if (cancelled) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, currentPlaylist.getId());
				return;
			}
			else {
				Resources r;
				if (currentPlaylist!=null && (r = getResources()) != null) {
					playlistExpander = new PlaylistBuilder(currentPlaylist.getId(), currentPlaylist.getFolder());
					if (playlistExpander != null) {
						// A resource id of 0 (the intent default) makes getStringArray throw
						// Resources.NotFoundException.
						String[] pFiles = r.getStringArray(pFilesResId);
						String[] pTitles = r.getStringArray(pTitlesResId);
						String[] pDescriptions = r.getStringArray(pDescResId);
						String[] pTypes = r.getStringArray(pTypeResId);

						// Copies the current metadata, then the existing tracks, then appends the
						// resource tracks.
						playlist = playlistExpander.setDescription(currentPlaylist.getDescription())
								.setImageUrl(currentPlaylist.getImageUrl())
								.setLastUpdated(currentPlaylist.getLastUpdated())
								.setOwner(currentPlaylist.getOwnerClassName())
								.addTracks(currentPlaylist.getTracks())
								.addResourceTracks(pFiles, pTitles, pDescriptions, pTypes).build();
					}
				}
			}
			if (playlistExpander != null && playlistExpander.isCancelled()) {
				setStatus(PlaylistStatus.CANCELLED_EXPANDING);
				broadcastError(null, playlistId);
			} else if (playlist!=null) {
				setStatus(PlaylistStatus.EXPANDED);
				// Send broadcast
				if (playlist!=null) {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The expanded playlist replaces the shared one before receivers hear of it.
					setCurrentPlaylist(playlist);
					broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
					sendBroadcast(broadcastIntent);
				}
				
				// An empty filename skips saving; a null one passes this test, and savePlaylist
				// then reports ERROR_SAVING.
				if (!"".equals(pFilename) && saveAfterExpanding) {
					savePlaylist(playlist, pFilename);
				}
			}
			else {
				setStatus(PlaylistStatus.ERROR_EXPANDING);
				broadcastError(null, playlistId);
			}

		}
	}
	
	/**
	 * Sends SAVED on success; a null playlist, a null or empty filename, or an IOException all end
	 * in ERROR_SAVING plus an error broadcast.
	 */
	private void savePlaylist(Playlist playlist, String pFilename) {
		boolean savedSuccessfully = false;
		if (playlist == null || pFilename == null || "".equals(pFilename)) {
			// Nothing to save
		} else {
			setStatus(PlaylistStatus.SAVING);
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore==null) return;
			
			try {
				playlistStore.save(this, pFilename);
				setStatus(PlaylistStatus.SAVED);
				Intent broadcastIntent = new Intent();
				broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
				broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
				broadcastIntent.putExtra(EXTRA_FILENAME, pFilename);
				sendBroadcast(broadcastIntent);

				savedSuccessfully = true;
			} 
			catch (IOException e) { 
				e.printStackTrace(); 
			}
		}
		
		if (!savedSuccessfully) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(pFilename, null);
		}
	}
	
	private void handleSave(Playlist playlist, String pFilename) {
		setStatus(PlaylistStatus.SAVING);
		savePlaylist(playlist, pFilename);
	}

	/**
	 * commit writes synchronously, which is acceptable here because this runs on the worker
	 * thread, and readers in other components see the new value right after it returns.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		
		SharedPreferences prefs = getSharedPreferences(SP_PLAYLISTMANAGER, Context.MODE_PRIVATE);
		if (prefs!=null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor!=null) {
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}
    /**
     * Sends the current status name, so callers set the status first; the filename and playlist id
     * are added only when they are non-null.
     */
    private void broadcastError(String pFilename, String pPlaylistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (pFilename != null) {
			broadcastIntent.putExtra(EXTRA_FILENAME, pFilename);
		}
		if (pPlaylistId != null) {
			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, pPlaylistId);
		}
		sendBroadcast(broadcastIntent);    	
    }
}
