/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread
 * and reports each outcome by broadcast. onHandleIntent dispatches on the intent action. LOAD
 * reads a stored playlist through PlaylistStore and checks its age. EXPAND builds a new playlist
 * from the static current playlist plus four string-array resources through PlaylistBuilder. SAVE
 * writes the current playlist. A successful load or expand replaces the static current playlist,
 * which is the state shared between requests and callers. Every status change goes through
 * setStatus, which also persists it so the static status checks can read it from any context,
 * while CANCEL is acted on in onStartCommand on the main thread.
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

/**
 * An IntentService subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class Radio96159_PlaylistManager extends IntentService {

	/**
	 * Latest status; volatile because the worker thread writes it and onDestroy reads it on the
	 * main thread.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Store and builder of the latest request; volatile because onStartCommand and onDestroy
	 * cancel them from the main thread while the worker is using them.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistBuilder playlistExpander;
	/**
	 * Set by a CANCEL intent; nothing shown clears it, so it stays set for the rest of this
	 * service instance.
	 */
	private volatile boolean cancelled;
	/**
	 * Input to EXPAND and SAVE, replaced after a successful LOAD or EXPAND; being static, it
	 * outlives the service instance.
	 */
	private static Playlist currentPlaylist;

	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}

	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	public Radio96159_PlaylistManager() {
		super("Radio96159_PlaylistManager");
	}

	/* (non-Javadoc)
	 * @see android.app.IntentService#onCreate()
	 */
	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Handles the cancel action immediately, before any queued intents
	 * are processed.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This runs on the main thread before the intent is queued, so a cancel reaches a store or
		// builder that the worker is still busy with. The CANCEL intent is still handed to super
		// and queued, and onHandleIntent ignores it.
		if (	intent != null && "com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.action.CANCEL".equals(intent.getAction())) {
			cancelled = true;
			if (playlistStore != null) {
				playlistStore.state = TaskState.CANCELLED;
			}
			if (playlistExpander != null) {
				playlistExpander.cancel();
			}
			stopSelf();
		}
		return super.onStartCommand(intent, flags, startId);

	}

	/**
	 * Used to cancel a long-running action when the IntentService is
	 * destroyed. 
	 */
	@Override
	public void onDestroy() {
		// A store is left alone while a save is in progress so the write can finish; a pending or
		// running builder is always cancelled.
		if (status != PlaylistStatus.SAVING) {
			if (playlistStore != null) {
				if (playlistStore.isPending() || playlistStore.isRunning()) {
					playlistStore.state = TaskState.CANCELLED;
				}
			}
		}
		if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
			playlistExpander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * This is the main entry point, called by incoming Intents to the Service
	 *
	 * @see android.app.IntentService#onHandleIntent(android.content.Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				Playlist playlist = null;
				String filename = 
					intent.getStringExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME");
				// With no extra the limit is one day, 86,400,000 ms.
				final long maxAgeMillis = 
					intent.getLongExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.MAX_AGE_MILLISECS", 
							DateUtils.DAY_IN_MILLIS);
				// A missing or empty filename skips loading and reports ERROR_LOADING.
				if (filename != null && !"".equals(filename)) {
					playlist = loadPlaylist(filename, maxAgeMillis);
					// The flag from onStartCommand is checked as well as the store and builder
					// states, so a cancel that arrived between steps is still reported as
					// CANCELLED_LOADING.
					if (cancelled ||
							(playlistStore != null && playlistStore.isCancelled()) ||
							(playlistExpander != null && playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent newIntent = new Intent();
								newIntent.setAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_LOADED");
								newIntent.addCategory(Intent.CATEGORY_DEFAULT);
								Radio96159_PlaylistManager.setCurrentPlaylist(playlist);
								newIntent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(newIntent);
							}
						} else {
							// The status extra tells the receiver why nothing loaded: loadPlaylist
							// leaves it at STALE, NOT_FOUND or ERROR_LOADING.
							Intent newIntent = new Intent();
							newIntent.setAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							newIntent.addCategory(Intent.CATEGORY_DEFAULT);
							newIntent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.STATUS", status.name());
							newIntent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(newIntent);
						}
					}
				} else {
					setStatus(PlaylistStatus.ERROR_LOADING); // Invalid filename
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;
				// Id, folder and metadata of the new playlist all come from the current playlist;
				// without one, the request ends at ERROR_EXPANDING with no playlist id.
				Playlist inputPlaylist = getCurrentPlaylist();
				String playlistId = null;
				if (inputPlaylist != null) {
					playlistId = inputPlaylist.getId();

					// An absent resource-id extra gives 0, which getStringArray rejects with
					// Resources.NotFoundException.
					int filesArrayResId = 
						intent.getIntExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesArrayResId = 
						intent.getIntExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsArrayResId = 
						intent.getIntExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesArrayResId = 
						intent.getIntExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String filename = 
						intent.getStringExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME");
					boolean shouldSave = false;
					// A null filename passes this check, so shouldSave can be true, and
					// savePlaylist then rejects the null name with ERROR_SAVING.
					if (!"".equals(filename)) {
						shouldSave = 
							intent.getBooleanExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					}

					// Cancelled before expanding
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, inputPlaylist.getId());
						return;
					} else {
						if (inputPlaylist != null) {
							Resources resources = getResources();
							if (resources != null) {
								this.playlistExpander = 
									new PlaylistBuilder(inputPlaylist.getId(), inputPlaylist.getFolder());
								if (this.playlistExpander != null) {
									String[] files = 
										resources.getStringArray(filesArrayResId);
									String[] titles = 
										resources.getStringArray(titlesArrayResId);
									String[] descriptions = 
										resources.getStringArray(descriptionsArrayResId);
									String[] trackTypes =
										resources.getStringArray(trackTypesArrayResId);
									// Metadata is copied first, then tracks are added from the
									// four arrays, which are passed together as parallel inputs.
									playlist = this.playlistExpander
										.setDescription(inputPlaylist.getDescription())
										.setImageUrl(inputPlaylist.getImageUrl())
										.setCategory(inputPlaylist.getCategory())
										.setLastUpdated(inputPlaylist.getLastUpdated())
										.setOwner(inputPlaylist.getOwnerClassName())
										.addResourceTracks(files, titles, descriptions, trackTypes)
										.build();
								} else {
									playlist = null;
								}
							}
						}
					}
					// Builder cancellation is checked before the result, so a cancelled build
					// reports CANCELLED_EXPANDING even if build returned a playlist.
					if ((this.playlistExpander != null && this.playlistExpander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);
						if (playlist != null) {
							Intent newIntent = new Intent();
							newIntent.setAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							newIntent.addCategory(Intent.CATEGORY_DEFAULT);
							Radio96159_PlaylistManager.setCurrentPlaylist(playlist);
							newIntent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(newIntent);
						}
						// Saving runs after the EXPANDED broadcast on the same thread, so the
						// status moves EXPANDED, SAVING, then SAVED or ERROR_SAVING.
						if (shouldSave) {
							// Playlist expansion was successful
							savePlaylist(playlist, filename);
						}						
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistId);
					}
				} else {
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, playlistId);
				}
			} else if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING);
				// A null current playlist or filename ends at ERROR_SAVING.
				savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.action.CANCEL".equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}
	
	/**
	 * Loads the playlist stored in the given file, unless it is older
	 * than maxAgeMillis.
	 * 
	 * @param filename
	 * @param maxAgeMillis
	 * @return {@link Playlist} object
	 */
	private Playlist loadPlaylist(final String filename, final long maxAgeMillis) {
		Playlist playlist = null;
		// A fresh store per load replaces any earlier one, so cancel calls reach the current load.
		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// The time is taken before the load, so age is measured from when loading started.
				final long currentTimeMillis = System.currentTimeMillis();
				playlistStore.load(this, filename);
				if (playlistStore.isCancelled()){
					// The status stays LOADING here, and onHandleIntent then reports
					// CANCELLED_LOADING.
					return playlist;			// Loading was cancelled
				}
				if (playlistStore.isFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					return playlist;			// Loading failed
				}
				final long ageMillis = currentTimeMillis - playlistStore.timestamp;
				// A non-positive maxAgeMillis turns the age check off. A timestamp in the future
				// gives a negative age and counts as stale. Example: a timestamp 30 minutes before
				// the load gives ageMillis 1,800,000, within the default 86,400,000, so the result
				// is FRESH.
				if (maxAgeMillis > 0 && (ageMillis < 0 || ageMillis > maxAgeMillis)) {
					setStatus(PlaylistStatus.STALE);
				} else {
					playlist = playlistStore.toPlaylist(this);
					setStatus(PlaylistStatus.FRESH);
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist == null || filename == null || "".equals(filename)) {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		} else {
			setStatus(PlaylistStatus.SAVING);
			// Stored in the field so that onDestroy, which skips cancelling the store while the
			// status is SAVING, sees the store doing the save.
			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent newIntent = new Intent();
					newIntent.setAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_SAVED");
					newIntent.addCategory(Intent.CATEGORY_DEFAULT);
					newIntent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(newIntent);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		}
	}

	private void setStatus(PlaylistStatus status) {
		// The field must be set before broadcastError is called, because the broadcast reads
		// status.name().
		this.status = status;
		// Also store as preference to allow async checking via statics
		SharedPreferences sharedPref = 
			getSharedPreferences("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPref != null) {
			SharedPreferences.Editor editor = sharedPref.edit();
			if (editor != null) {
				editor.putString("STATUS", status.name());
				// commit writes synchronously, so a readStatus right after this sees the new
				// value.
				editor.commit();
			}
		}
	}		

	/**
	 * The status extra is always sent; the filename and playlist id extras are added only when
	 * they are non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent newIntent = new Intent();
		newIntent.setAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.ERROR");
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			newIntent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			newIntent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(newIntent);
	}

	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.EXPANDING;
	}

	static boolean isLoading(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		// Counts EXPANDING as loading too.
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSaving(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		// Reports true during EXPANDING as well as SAVING.
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING ;
	}

	/**
	 * Returns UNKNOWN when no status was ever written. A stored name that matches no
	 * PlaylistStatus constant makes valueOf throw IllegalArgumentException. The stored value
	 * outlasts the service, so it reflects the last status set.
	 */
	private static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sharedPref = 
			contextWrapper.getSharedPreferences("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager", Context.MODE_PRIVATE);
		if (sharedPref != null) {
			if (sharedPref.contains("STATUS")) {
				result = PlaylistStatus.valueOf(sharedPref.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
			}
		}
		return result;
	}
	
}
