/*
 * Episode screen for one track of the shared podcast playlist. It shows the track's details and
 * lets the user play, pause, stop, rewind, stream, download, cancel or delete it, keeping those
 * controls in step with two bound services. onStart binds the audio service and the cache service
 * and registers three broadcast receivers; onStop saves the cache file, then unbinds and
 * unregisters them all, so audioService and audioCache are null-checked wherever they are used.
 * User actions call the bound service directly when it is present and otherwise send the same
 * request as a startService intent. currentTrack indexes the shown track, and getCurrentFile's URI
 * for it is the key that broadcasts and cache lookups match against.
 */
package com.mivorio.dev468896.app467435;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

public class Podcast12043_Episode extends SherlockActivity {
	/**
	 * Position of this screen's class in the activity class array, found in onCreate. It stays -1
	 * when no entry matches, and the action bar then falls back to the app name.
	 */
	int classIndex = -1;

	Playlist playlist;
	/**
	 * Index into playlist of the shown track, with -1 meaning none. It is saved under "Track" and
	 * restored in onCreate.
	 */
	int currentTrack = -1;

	/**
	 * When false, onCreateOptionsMenu removes the share item.
	 */
	private boolean shareEnabled = false;

	private static ConfigResolver resourceLookup = new ConfigResolver();

	/**
	 * Static switch read by both menus; when it is false, no download items are offered.
	 */
	private static boolean downloadEnabled = true;

	private ImageButton playButton;
	private ImageButton pauseButton;
	private View buttonsView;

	SeekBar seekBar;
	/**
	 * Finds the seek bar on first use and after onStop has cleared the field.
	 */
	final SeekBar getSeekBar() {
		if (seekBar == null)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		return seekBar;
	}

	TextView currentTimeText;
	private TextView totalTimeText;
	private TextView statusText;
	
	ProgressBar downloadProgress;
	
	private ImageView backgroundImage;
	
	/**
	 * Mode used by the play button and the context menu's play item. onStart replaces it with the
	 * preference value each time.
	 */
	PlayerType playMode = PlayerType.STREAM;

	/**
	 * The Bound flags are cleared in onStop. The Binding flags keep onStart from issuing a second
	 * bindService while one is still pending.
	 */
	boolean cacheServiceBound;
	private boolean cacheServiceBinding;
	boolean cacheReady;
	AudioCacheService audioCache;

	boolean audioServiceBound;
	private boolean audioServiceBinding;
	AudioService audioService;

	private MenuItem goToTrackItem;
	private MenuItem downloadItem;
	private MenuItem cancelDownloadItem;
	private MenuItem deleteItem;
	
	private Podcast12043_Episode$AudioServiceReceiver audioServiceReceiver;
	private Podcast12043_Episode$FileDownloaderReceiver fileDownloaderReceiver;
	private Podcast12043_Episode$AudioCacheServiceReceiver cacheReceiver;

	/**
	 * Built when the activity is constructed, so it posts to the main thread's looper; the cache
	 * receiver queues its delayed runnable here.
	 */
	final Handler handler = new Handler();
	private ClickListener playClickListener = new ClickListener();
	private ActionButtonListener pauseClickListener = new ActionButtonListener();
	
	private ServiceConnection audioServiceConnection = new PlaybackServiceConnection(this);
	private ServiceConnection cacheServiceConnection = new CacheServiceConnection(this);
	// Blinks the current time while playback is paused
	private RepeatingTimer progressBlinker = new RepeatingTimer(new Runnable() {
		@Override
		public void run() {
			// The timer can fire before the time view has been found; nothing toggles until it
			// exists.
			if (currentTimeText == null)
				return;
			if (currentTimeText.getVisibility() == View.VISIBLE)
				currentTimeText.setVisibility(View.GONE);
			else
				currentTimeText.setVisibility(View.VISIBLE);
		}
	});
	/**
	 * Posted on the seek bar one second after updateSeekBar finds the shown track loaded and
	 * playing.
	 */
	Runnable progressUpdater = new ProgressUpdateRunnable(this);

	@Override
	public void onBackPressed() {
		// The tracker is told before finish closes the screen.
		AdTracker.onBackPressed(this);

		finish();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case 14: { // stream
			startPlayback(PlayerType.STREAM);
			break;
		}
		case 15: { // play
			startPlayback(playMode);
		} break;
		case 16: { // pause
			if (isCurrentTrackActive()) {
				pausePlayback();
			}
		} break;
		case 17: { // stop
			// Stop only needs the service's item to be somewhere in this playlist, not to be the
			// shown track, so it can stop another episode of the same playlist.
			if (isCurrentTrackPlaying()) {
				startService(new Intent("com.mivorio.dev468896.app467435.audio.action.STOP", null, getApplicationContext(), AudioService.class));
			}
			break;
		}
		case 18: { // rewind
			if (isCurrentTrackPlaying()) {
				// Rewind seeks the service to 0 and stores 0 as the resume point of the playlist's
				// current item, which may differ from the shown track. The seek bar is reset only
				// when the shown track is the active one.
				audioService.seekTo(0);
				if (audioCache != null && playlist != null) {
					AudioItem current = playlist.getCurrentItem();
					if (current != null)
						audioCache.setProgress(current.getUri(), 0);
				}
				if (getSeekBar() != null && isCurrentTrackActive()) {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
		} break;
		case 12: { // download
			// Without a bound cache, the same request goes out as a DOWNLOAD intent. AUTOPLAY is
			// false here and true for download-and-play below.
			if (audioCache != null) {
				audioCache.download(getCurrentFile(), false, false);
			} else {
				Intent intent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", getCurrentFile());
				intent.putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", false);
				startService(intent);
			}
		} break;
		case 13: { // cancel download
			// Cancel has no intent fallback; with no bound cache nothing happens.
			if (audioCache != null)
				audioCache.cancelDownload(this.getCurrentFile());
		} break;
		case 11: { // download and play
			if (audioCache != null) {
				audioCache.download(getCurrentFile(), false, true);
			} else {
				Intent intent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", getCurrentFile());
				intent.putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", true);
				startService(intent);
			}
		} break;
		case 19: { // delete
			if (audioCache != null) {
				audioCache.deleteItem(this.getCurrentFile());
			} else {
				Intent intent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", getCurrentFile());
				startService(intent);
			}
		} break;
		default:
			handled = super.onContextItemSelected(item);
			break;
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.podcast_episode_podcast12043);
		
		// This local variable does not fill the statusText field, which setStatusText and
		// showStatusMessage look up on first use.
		TextView statusText = (TextView)findViewById(R.id.status_text);
		if (statusText != null) {
			try {
				// An IllegalArgumentException from the parse leaves the layout's own text color.
				statusText.setTextColor(ColorUtils.parseColorString("#bebebe"));
			} catch (IllegalArgumentException ex)
				{ /* Can't parse the color string for some reason */ }
		}

		// Each control is registered for the context menu, so a long press opens the playback menu
		// built in onCreateContextMenu.
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(playClickListener);
			registerForContextMenu(playButton);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(pauseClickListener);
			registerForContextMenu(pauseButton);
		}
		if (buttonsView == null) {
			buttonsView = findViewById(R.id.buttons);
		}
		if (buttonsView != null) {
			registerForContextMenu(buttonsView);
		}

		// Each listed string array is searched for this screen's class by prefixing the package
		// name. The labeled break leaves both loops at the first match, and classIndex stays -1
		// when nothing matches.
		if (classIndex == -1) {
			int[] arrayIds = new int[] { R.array.activity_000_classes };
			int classIdx = -1;
			search:
			for (int id : arrayIds) {
				String[] classes = getResources().getStringArray(id);
				String packagePrefix = getPackageName() + ".";
				for (int i = 0; i < classes.length; i++) {
					if ("com.mivorio.dev468896.app467435.Podcast12043".equals(packagePrefix + classes[i])) {
						classIdx = i;
						break search;
					}
				}
			}
			classIndex = classIdx;
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// The button_grid setting from resourceLookup is passed to the action bar setup.
			ThemeHelper.setupActionBar(actionBar, true, resourceLookup.isEnabled(this, "button_grid"));
			if (classIndex >= 0) {
				ThemeHelper.setActionBarTitle(actionBar, ThemeHelper.getTitle(this, classIndex));
			} else {
				ThemeHelper.setActionBarTitle(actionBar, getString(R.string.app_name));
			}
		}

		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null)
			ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.podcast12043_background_image);
		View bgFrosting = findViewById(R.id.background_frosting);
		if (bgFrosting != null) {
			bgFrosting.setBackgroundColor(0x7f333333);
		}

		// On re-creation the saved track index comes back. It is loaded here only if a playlist is
		// already set; otherwise onStart loads it.
		if (savedInstanceState != null) {
			currentTrack = savedInstanceState.getInt("Track");
			if (playlist != null && currentTrack != -1) {
				loadTrack(currentTrack);
			}
		}
		if (playlist != null && currentTrack == -1) {
			Intent intent = getIntent();
			if (intent != null) {
				int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
				playlist = Podcast12043_PlaylistManager.getCurrentPlaylist();				
				loadTrack(trackIndex);
			}
		}

		AdTracker.onCreate(this);
		
		// Routes the volume keys to the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The menu is rebuilt on each long press, and nothing is added unless both the cache
		// service and a playlist are present.
		super.onCreateContextMenu(menu, v, menuInfo);
		if (menu != null) {
			menu.setHeaderTitle(R.string.audio_context_menu_title);

			if (audioCache != null && playlist != null) {
				AudioItem item = playlist.getItem(currentTrack);
				boolean isRemote = item != null && item.isRemote();
				// Local tracks and cached remote tracks get play, pause and stop. An uncached
				// remote track gets download, cancel and stream choices instead.
				if (!isRemote || audioCache.isCached(getCurrentFile())) {
					if (audioService != null) {
						// Play is offered unless the shown track is the one playing, pause only
						// while it plays, and stop while it plays or is paused.
						if (!isCurrentTrackActive() || !audioService.isPlaying())
							addMenuItem(menu, 15, R.string.audio_context_menu_play);
						if (isCurrentTrackActive() && audioService.isPlaying())
							addMenuItem(menu, 16, R.string.audio_context_menu_pause);
						if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused()))
							addMenuItem(menu, 17, R.string.audio_context_menu_stop);
					} else {
						// This branch is reached only with no audio service, where
						// isCurrentTrackActive is false, so play is always added and isPlaying is
						// never called.
						if (!isCurrentTrackActive() || !audioService.isPlaying())
							addMenuItem(menu, 15, R.string.audio_context_menu_play);
					}
				} else {
					if (downloadEnabled && isDownloadable(getCurrentFile())) {
						addMenuItem(menu, 11, R.string.audio_context_menu_download_and_play);
						addMenuItem(menu, 12, R.string.audio_context_menu_download);
					}
					if (isQueuedOrDownloading(getCurrentFile()))
						addMenuItem(menu, 13, R.string.audio_context_menu_cancel_download);
					String file = getCurrentFile();
					// Streaming is offered only when the cache status is none of STREAMING,
					// DOWNLOADING, DOWNLOADED, PLAYING or PAUSED, so a QUEUED file can still be
					// streamed.
					boolean canStream = false;
					if (audioCache != null) {
						CacheStatus status = audioCache.getStatus(file);
						canStream = !(status == CacheStatus.STREAMING ||
							status == CacheStatus.DOWNLOADING ||
							status == CacheStatus.DOWNLOADED || 
							status == CacheStatus.PLAYING || 
							status == CacheStatus.PAUSED);
					}
					if (canStream)
						addMenuItem(menu, 14, R.string.audio_context_menu_stream);
					if (isCurrentTrackActive() && audioService.isPlaying())
						addMenuItem(menu, 16, R.string.audio_context_menu_pause);
					if (isCurrentTrackActive() && (audioService.isPlaying() || audioService.isPaused()))
						addMenuItem(menu, 17, R.string.audio_context_menu_stop);
				}
				
				// Rewind is offered when the seek bar field holds progress above 0. The field is
				// read without a lookup here.
				if (seekBar != null && seekBar.getProgress() > 0)
					addMenuItem(menu, 18, R.string.audio_context_menu_rewind);

				// Delete appears for any cached file, local or remote.
				if (audioCache.isCached(getCurrentFile()))
					addMenuItem(menu, 19, R.string.audio_context_menu_delete);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch(id) {
		case 0:
			dialog = DialogFactory.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_episode_options_menu, menu);

		// The items are kept so that onPrepareOptionsMenu, updateMenuItems and updateGoToTrackItem
		// can show or hide them later.
		goToTrackItem = menu.findItem(R.id.goto_current_track);

		downloadItem = menu.findItem(R.id.download);
		cancelDownloadItem = menu.findItem(R.id.cancel_download);
		deleteItem = menu.findItem(R.id.delete);

		if (shareEnabled) {
			MenuItem shareItem = menu.findItem(R.id.share);
			if (shareItem != null) {
				ShareActionProvider shareProvider = (ShareActionProvider)shareItem.getActionProvider();
				if (shareProvider != null) {
					shareProvider.setHistoryFileName("share_history.xml");
					// The share text is "title (artist, album, date) uri" with absent parts and
					// their separators left out; a date DateParser cannot parse is also left out.
					// For example, artist A, no album and a parseable date give "T (A, <date>)
					// uri". With no playlist the activity title is used instead, and with a
					// playlist but no item at currentTrack the title stays empty.
					String title = "";
					String titleStr = getTitle().toString();
					if (playlist != null) {
						AudioItem item = playlist.getItem(currentTrack);
						if (item != null) {
							String trackTitle = item.getTitle();
							String itemArtist = item.getArtist();
							String itemAlbum = item.getAlbum();
							String itemDate = item.getDate();
							boolean hasArtist = itemArtist != null && itemArtist.length() > 0;
							boolean hasAlbum = itemAlbum != null && itemAlbum.length() > 0;
							boolean hasDate = itemDate != null && itemDate.length() > 0;
							if (hasArtist || hasAlbum || hasDate) {
								trackTitle += " (";
								if (hasArtist) {
									trackTitle += itemArtist;
									if (hasAlbum)
										trackTitle += ", " + itemAlbum;
									if (hasDate) {
										Date d = DateParser.parse(itemDate);
										if (d != null)
											trackTitle += ", " + DateUtils.formatDateTime(this, d.getTime(),
												DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
									}
								} else if (hasAlbum) {
									trackTitle += itemAlbum;
									if (hasDate) {
										Date d = DateParser.parse(itemDate);
										if (d != null)
											trackTitle += ", " + DateUtils.formatDateTime(this, d.getTime(),
												DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
									}
								} else if (hasDate) {
									Date d = DateParser.parse(itemDate);
									if (d != null)
										trackTitle += DateUtils.formatDateTime(this, d.getTime(),
											DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
								}
								trackTitle += ")";
							}
							trackTitle += " ";
							title = trackTitle + item.getUri();
						}
					} else {
						title = titleStr;
					}

					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.listening_to, title));
					shareProvider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		// The shared theme items are added after this screen's own items.
		ThemeHelper.addCommonMenuItems(inflater, menu, true);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AdTracker.onDestroy(this);

		super.onDestroy();
		// Stops the pause blinker and drops the background image's drawables.
		progressBlinker.stop();
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {		
		// Switches to the playlist manager's current playlist when there is one. It loads a track
		// only if the intent carries TRACK_INDEX.
		if (intent != null) {
			setIntent(intent);
			
			Playlist nowPlaying = Podcast12043_PlaylistManager.getCurrentPlaylist();
			if (nowPlaying != null)
				playlist = nowPlaying;

			int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
			if (trackIndex != -1)
				loadTrack(trackIndex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.preferences: {
			startActivity(new Intent(this, PodcastPreferences.class));
		} break;
		case R.id.goto_current_track: {
			if (playlist != null) {
				int current = playlist.getCurrentIndex();
				if (current != -1) {
					loadTrack(current);
				} else {
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} break;
		case R.id.stop: {
			if (isCurrentTrackPlaying()) {
				startService(new Intent("com.mivorio.dev468896.app467435.audio.action.STOP", null, getApplicationContext(), AudioService.class));
			}
		} break;
		case R.id.rewind: {
			if (isCurrentTrackPlaying()) {
				audioService.seekTo(0);
				if (audioCache != null && playlist != null) {
					AudioItem current = playlist.getCurrentItem();
					if (current != null)
						audioCache.setProgress(current.getUri(), 0);
				}
				if (getSeekBar() != null && isCurrentTrackActive()) {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
			}
		} break;
		case R.id.download: {
			if (audioCache != null) {
				audioCache.download(getCurrentFile(), false, false);
			} else {
				Intent intent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", getCurrentFile());
				intent.putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", false);
				startService(intent);
			}
		} break;
		case R.id.cancel_download: {
			if (audioCache != null)
				audioCache.cancelDownload(getCurrentFile());
		} break;
		case R.id.delete: {
			if (audioCache != null) {
				audioCache.deleteItem(this.getCurrentFile());
			} else {
				Intent intent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
				intent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", getCurrentFile());
				startService(intent);
			}
		} break;
		default:
			// ThemeHelper gets the first chance at any item not handled above.
			if (!ThemeHelper.handleMenuItem(this, item)) {
				handled = super.onOptionsItemSelected(item);
			}
			break;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		AdTracker.onPause(this);

		super.onPause();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public boolean onPrepareOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Go-to-track shows only when the service's item is in this playlist and the playlist's
		// current index is set and differs from the shown track.
		if (goToTrackItem != null) {
			if (playlist != null && audioService != null) {
				boolean playing = playlist.contains(audioService.getCurrentItem());
				int current = playlist.getCurrentIndex();
				goToTrackItem.setVisible(playing && current != -1 && current != currentTrack);
			} else {
				goToTrackItem.setVisible(false);
			}
		}
		if (downloadEnabled && audioCache != null && playlist != null) {
			String file = getCurrentFile();
			AudioItem item = playlist.getItem(currentTrack);
			// Download items apply only to remote tracks not yet cached; delete to cached ones.
			boolean remoteNotCached = item != null && item.isRemote() && !audioCache.isCached(file);
			if (downloadItem != null)
				downloadItem.setVisible(remoteNotCached && isDownloadable(file));
			if (cancelDownloadItem != null)
				cancelDownloadItem.setVisible(remoteNotCached && isQueuedOrDownloading(file));
			if (deleteItem != null)
				deleteItem.setVisible(item != null && item.isRemote() && audioCache.isCached(file));
		} else {
			if (downloadItem != null)
				downloadItem.setVisible(false);
			if (cancelDownloadItem != null)
				cancelDownloadItem.setVisible(false);
			if (deleteItem != null)
				deleteItem.setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		AdTracker.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// currentTrack is restored from this key in onCreate.
		outState.putInt("Track", currentTrack);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		AdTracker.onStart(this);

		// The playlist comes from the playlist manager only if none is set yet. The track is
		// reloaded from currentTrack, or on a first start from the intent's TRACK_INDEX.
		if (playlist == null) {
			playlist = Podcast12043_PlaylistManager.getCurrentPlaylist();
		}
		if (playlist != null) {
			if (currentTrack != -1) {
				loadTrack(currentTrack);
			}
			else {
				Intent intent = getIntent();
				if (intent != null) {
					int trackIndex = intent.getIntExtra("TRACK_INDEX", -1);
					if (trackIndex != -1)
						loadTrack(trackIndex);
				}
			}
		}

		// The play mode is reread from preferences on every start.
		playMode = PodcastPreferences.getDefaultPlayMode(this);

		// The flag is set before bindService, so a second onStart before the connection reports
		// does not bind twice.
		if (!audioServiceBound && !audioServiceBinding) {
			audioServiceBinding = true;
			Intent serviceIntent = new Intent("com.mivorio.dev468896.app467435.audio.action.START", null, getApplicationContext(), AudioService.class);
			serviceIntent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 2);
			bindService(serviceIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}

		if (!cacheServiceBound && ! cacheServiceBinding) {
			cacheServiceBinding = true;
			Intent cacheIntent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class);
			bindService(cacheIntent, cacheServiceConnection, Context.BIND_AUTO_CREATE);
		}

		// Each receiver is created and registered only while its field is null. onStop unregisters
		// and nulls it, so each start registers exactly one of each.
		if (audioServiceReceiver == null) {
			IntentFilter audioFilter = new IntentFilter("com.mivorio.dev468896.app467435.broadcast.STATE_CHANGED");
			audioFilter.addAction("com.mivorio.dev468896.app467435.broadcast.NOW_PLAYING_TEXT_CHANGED");
			audioFilter.addAction("com.mivorio.dev468896.app467435.broadcast.POSITION_CHANGED");
			audioFilter.addAction("com.mivorio.dev468896.app467435.broadcast.TRACK_CHANGED");
			audioFilter.addAction("com.mivorio.dev468896.app467435.broadcast.ERROR");
			audioFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Podcast12043_Episode$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
				registerReceiver(audioServiceReceiver, audioFilter);
		}

		if (fileDownloaderReceiver == null) {
			IntentFilter downloadFilter = new IntentFilter("com.mivorio.dev468896.app467435.FileDownloader.broadcast.DOWNLOADED");
			downloadFilter.addAction("com.mivorio.dev468896.app467435.FileDownloader.broadcast.PROGRESS");
			downloadFilter.addAction("com.mivorio.dev468896.app467435.FileDownloader.broadcast.CANCELLED");
			downloadFilter.addAction("com.mivorio.dev468896.app467435.FileDownloader.broadcast.ERROR");
			downloadFilter.addCategory(Intent.CATEGORY_DEFAULT);
			fileDownloaderReceiver = new Podcast12043_Episode$FileDownloaderReceiver(this);
			if (fileDownloaderReceiver != null)
				registerReceiver(fileDownloaderReceiver, downloadFilter);
		}

		if (cacheReceiver == null) {
			IntentFilter cacheFilter = new IntentFilter("com.mivorio.dev468896.app467435.AudioCache.broadcast.DOWNLOADED");
			cacheFilter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.STATUS_CHANGE");
			cacheFilter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.ALREADY_IN_CACHE");
			cacheFilter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.DELETED");
			cacheFilter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.CANCELLED");
			cacheFilter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.ERROR");
			cacheFilter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = new Podcast12043_Episode$AudioCacheServiceReceiver(this);
			if (cacheReceiver != null)
				registerReceiver(cacheReceiver, cacheFilter);
		}

		// Runs after the bindings are requested, and changes nothing unless audioService is
		// already set.
		updateSeekBar();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (audioCache != null) {
			// The save comes before unbinding, while audioCache may still be bound. Without the
			// cache, a SAVE_CACHE intent with the same file name is sent instead.
			audioCache.startSave("Podcast12043_cache.dat");
		} else {
			Intent intent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.SAVE_CACHE", null, getApplicationContext(), AudioCacheService.class);
			intent.putExtra("com.mivorio.dev468896.app467435.extra.FILENAME", "Podcast12043_cache.dat");
			startService(intent);
		}

		// Clearing both flags and the reference lets the next onStart bind again.
		if (audioServiceBound) {
			unbindService(audioServiceConnection);
			audioServiceBound = false;
			audioServiceBinding = false;
			audioService = null;
		}

		if (cacheServiceBound) {
			unbindService(cacheServiceConnection);
			cacheServiceBound = false;
			cacheServiceBinding = false;
			audioCache = null;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (fileDownloaderReceiver != null) {
			unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}
		if (cacheReceiver != null) {
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}

		// These cached views are dropped; getSeekBar and setStatusText look them up again on next
		// use.
		statusText = null;
		seekBar = null;

		AdTracker.onStop(this);
	}
	
	/**
	 * Returns the cache's status for file, or ifNone when the cache is unbound or reports NONE.
	 * For example, a STREAMING file stays STREAMING, while an unknown file gives ifNone.
	 */
	final CacheStatus getStatusOr(String file, CacheStatus ifNone) {
		CacheStatus status = CacheStatus.NONE;
		if (audioCache != null)
			status = audioCache.getStatus(file);
		if (status == CacheStatus.NONE)
			status = ifNone;
		return status;
	}

	/**
	 * Returns "" when there is no playlist or it has no item at currentTrack (for example -1).
	 */
	final String getCurrentFile() {
		AudioItem item = playlist != null ? playlist.getItem(currentTrack) : null;
		return item != null ? item.getUri() : "";
	}

	/**
	 * Sets the bar to 0 and the time text to 0:00, looking the bar up first if needed.
	 */
	final void resetSeekBar() {
		if (seekBar == null)
			seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null)
			seekBar.setProgress(0);
		setCurrentTimeText("0:00");
	}

	/**
	 * The seek bar is always looked up again. If the service has this playlist's shown track
	 * loaded, its live position and duration are shown; otherwise the resume point stored in the
	 * cache is shown. A new change listener is set on every call.
	 */
	final void updateSeekBar() {
		seekBar = (SeekBar)findViewById(R.id.seekbar);
		if (seekBar != null && audioService != null) {
			boolean inPlaylist = playlist != null && playlist.contains(audioService.getCurrentItem());
			boolean isCurrentTrack = inPlaylist && audioService.getCurrentTrackIndex() == currentTrack;
			if (audioService.isLoaded() && isCurrentTrack) {
				seekBar.setMax(audioService.getDuration());
				int position = audioService.getCurrentPosition();
				if (position > 0) {
					seekBar.setProgress(position);
					setCurrentTimeText(TimeFormatter.formatTime(position));
				} else {
					seekBar.setProgress(0);
					setCurrentTimeText("0:00");
				}
				int duration = audioService.getDuration();
				if (duration > 0)
					setTotalTimeText(TimeFormatter.formatTime(duration));
				else
					setTotalTimeText("0:00");
				if (audioService.isPlaying()) {
					// progressUpdater is scheduled once, one second ahead, and only while the
					// service is playing.
					seekBar.postDelayed(progressUpdater, 1000);
				}
			} else {
				AudioItem current = playlist != null ? playlist.getItem(currentTrack) : null;
				if (audioCache != null && current != null) {
					// This resume point is written by position broadcasts and by startPlayback. A
					// value of 0 or less shows 0:00.
					int seekPosition = audioCache.getProgress(current.getUri());
					if (seekPosition > 0) {
						seekBar.setProgress(seekPosition);
						setCurrentTimeText(TimeFormatter.formatTime(seekPosition));
					} else {
						seekBar.setProgress(0);
						setCurrentTimeText("0:00");
					}
				} else {
					seekBar.setProgress(0);
				}
			}
			seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this));

			setPlayPauseVisible(audioService.isPlaying() && isCurrentTrack);
		}
	}

	/**
	 * Ids already in the menu are skipped, so two calls with one id add a single item.
	 */
	private static void addMenuItem(ContextMenu menu, int id, int label) {
		android.view.MenuItem item = menu.findItem(id);
		if (item == null)
			menu.add(Menu.NONE, id, Menu.NONE, label);
	}

	/**
	 * STOPPED and READY clear the text; every other status shows its description.
	 */
	void setStatusText(CacheStatus status) {
		if (statusText == null)
			statusText = (TextView)findViewById(R.id.status_text);
		if (statusText != null) {
			if (status == CacheStatus.STOPPED || status == CacheStatus.READY)
				statusText.setText("");
			else
				statusText.setText(status.getDescription(this));
		}
	}

	private void setTotalTimeText(String text) {
		if (totalTimeText == null)
			totalTimeText = (TextView)findViewById(R.id.time_total);
		if (totalTimeText != null)
			totalTimeText.setText(text);
	}

	/**
	 * Finds the time view on first use and keeps it for later updates.
	 */
	final void setCurrentTimeText(String text) {
		if (currentTimeText == null)
			currentTimeText = (TextView)findViewById(R.id.time_current);
		if (currentTimeText != null)
			currentTimeText.setText(text);
	}

	/**
	 * true shows pause and hides play, and the whole button area then pauses on click; false does
	 * the reverse.
	 */
	void setPlayPauseVisible(boolean visible) {
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (buttonsView == null)
			buttonsView = findViewById(R.id.buttons);
		if (buttonsView != null)
			buttonsView.setOnClickListener(visible ? pauseClickListener : playClickListener);
		if (playButton != null)
			playButton.setVisibility(visible ? View.GONE : View.VISIBLE);
		if (pauseButton != null)
			pauseButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * The seek bar's value is used as the start position for playback. It is 0 when there is no
	 * seek bar.
	 */
	private int getSeekPosition() {
		if (getSeekBar() != null)
			return seekBar.getProgress();
		return 0;
	}

	/**
	 * Acts only when the service holds the shown track. The file is marked PAUSED in the cache
	 * before the service is asked to pause.
	 */
	final void pausePlayback() {
		if (audioService != null && playlist != null) {
			boolean playingCurrentTrack = playlist.contains(audioService.getCurrentItem()) && audioService.getCurrentTrackIndex() == currentTrack;
			if (playingCurrentTrack) {
				if (audioCache != null)
					audioCache.setStatus(getCurrentFile(), CacheStatus.PAUSED);

				startService(new Intent("com.mivorio.dev468896.app467435.audio.action.PAUSE", null, getApplicationContext(), AudioService.class));
			}
		}
	}

	/**
	 * Writes raw text, unlike setStatusText, which turns a status into its description.
	 */
	final void showStatusMessage(String message) {
		if (statusText == null)
			statusText = (TextView)findViewById(R.id.status_text);
		if (statusText != null) {
			statusText.setText(message);
		}
	}

	/**
	 * Only a valid currentTrack is played, and the bound service is given this playlist, player
	 * type 2 and auto-advance first. A local or saved item plays at once. A remote item plays at
	 * once if cached, streams if mode is STREAM, and is otherwise downloaded with autoplay.
	 */
	void startPlayback(PlayerType mode) {
		if (playlist != null && playlist.isValidIndex(currentTrack)) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.setPlayerType(2);
				audioService.setAutoAdvance(true);
			}

			AudioItem item = playlist.getItem(currentTrack);
			if (item != null) {
				// Each play path stores the seek bar position both as SEEK_TO and as the file's
				// resume point in the cache.
				if (item.isLocal() || item.isSaved()) {
					Intent audioIntent = new Intent("com.mivorio.dev468896.app467435.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
					audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", currentTrack);
					audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 2);
					int seekTo = getSeekPosition();
					audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.SEEK_TO", seekTo);
					
					if (audioCache != null)
						audioCache.setProgress(item.getUri(), seekTo);
					
					setStatusText(CacheStatus.PLAYING);

					startAudioService(audioIntent);
				} else if (!item.isStreamOnly() && item.isRemote()) {
					if (audioCache != null) {
						if (audioCache.isCached(item.getUri())) {
							Intent audioIntent = new Intent("com.mivorio.dev468896.app467435.audio.action.PLAY", null, getApplicationContext(), AudioService.class);

							audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", currentTrack);
							audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 2);
							int seekTo = getSeekPosition();
							audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.SEEK_TO", seekTo);

							audioCache.setProgress(item.getUri(), seekTo);

							// If the service is already streaming this file, the status says
							// STREAMING even though the cache now holds the file.
							if (audioService != null &&
								isCurrentFile(audioService.getCurrentSource()) &&
								audioService.isStreaming()) {
								setStatusText(CacheStatus.STREAMING);
							} else {
								setStatusText(CacheStatus.PLAYING);
							}

							startAudioService(audioIntent);
						} else if (mode == PlayerType.STREAM) {
							Intent audioIntent = new Intent("com.mivorio.dev468896.app467435.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
							audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", currentTrack);
							audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 2);
							int seekTo = getSeekPosition();
							audioIntent.putExtra("com.mivorio.dev468896.app467435.extra.SEEK_TO", seekTo);
							
							audioCache.setProgress(item.getUri(), seekTo);
							
							// If the service is already playing this file from the cache, the
							// status says PLAYING rather than STREAMING.
							if (audioService != null &&
								isCurrentFile(audioService.getCurrentSource()) &&
								audioService.isPlayingFromCache()) {
								setStatusText(CacheStatus.PLAYING);
							} else {
								setStatusText(CacheStatus.STREAMING);
							}

							startAudioService(audioIntent);
						} else if (isDownloadable(item.getUri())) {
							String file = item.getUri();
							if (file != null && file.length() > 0) {
								if (NetworkUtil.isStorageAvailable()) {
									audioCache.setProgress(item.getUri(), getSeekPosition());
									if (!audioCache.download(file, false, true))
										Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
								} else {
									Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
								}
							}
						}
					} else {
						// Remote, non-stream-only items need the bound cache; without it only a
						// toast appears.
						Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * A null or empty file never matches, so a blank extra is never taken for the "" that
	 * getCurrentFile returns.
	 */
	final boolean isCurrentFile(String file) {
		if (file == null || file.length() <= 0)
			return false;
		return file.equals(getCurrentFile());
	}

	/**
	 * True when the service's item is anywhere in this playlist, whether or not it is the shown
	 * track and whether or not it is actually playing.
	 */
	private boolean isCurrentTrackPlaying() {
		return audioService != null && playlist != null && playlist.contains(audioService.getCurrentItem());
	}

	/**
	 * Also requires the service's track index to equal currentTrack.
	 */
	private boolean isCurrentTrackActive() {
		return audioService != null && playlist != null && playlist.contains(audioService.getCurrentItem()) && audioService.getCurrentTrackIndex() == currentTrack;
	}

	/**
	 * Returns false when no cache is bound. Otherwise it is true unless the status is QUEUED,
	 * DOWNLOADING, DOWNLOADED or PLAYING, so a file in ERROR or CANCELLED can be fetched again.
	 */
	private boolean isDownloadable(String file) {
		boolean downloadable = false;
		if (audioCache != null) {
			CacheStatus status = audioCache.getStatus(file);
			downloadable = !(status == CacheStatus.QUEUED ||
				status == CacheStatus.DOWNLOADING ||
				status == CacheStatus.DOWNLOADED || 
				status == CacheStatus.PLAYING);
		}
		return downloadable;
	}

	/**
	 * True only for QUEUED or DOWNLOADING, and false when no cache is bound.
	 */
	private boolean isQueuedOrDownloading(String file) {
		boolean activeDownload = false;
		if (audioCache != null) {
			CacheStatus status = audioCache.getStatus(file);
			activeDownload = (status == CacheStatus.QUEUED || status == CacheStatus.DOWNLOADING);
		}
		return activeDownload;
	}

	/**
	 * Visibility is changed, and the menu invalidated, only when the value differs, so repeated
	 * state broadcasts do not rebuild the menu.
	 */
	final void updateGoToTrackItem() {
		if (goToTrackItem != null) {
			boolean currentVisible = goToTrackItem.isVisible();
			boolean goToTrackVisible = audioService != null &&
				currentTrack != -1 &&
				isCurrentTrackPlaying() &&
				!(playlist != null && playlist.getCurrentIndex() == currentTrack);
			if (currentVisible != goToTrackVisible) {
				goToTrackItem.setVisible(goToTrackVisible);
				invalidateOptionsMenu();
			}
		}
	}

	/**
	 * The intent is delivered through startService, and binding follows if the service is not yet
	 * bound. When it is already bound, the seek bar is refreshed at once.
	 */
	final void startAudioService(Intent audioIntent) {
		startService(audioIntent);
		if (!audioServiceBound) {
			audioServiceBinding = true;
			bindService(audioIntent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		} else {
			updateSeekBar();
		}
	}

	final void startBlinking() {
		if (progressBlinker != null) {
			progressBlinker.start();
		}
	}

	/**
	 * The time is left visible after stopping, since the blinker may have hidden it. Nothing
	 * happens until the time view has been found.
	 */
	final void stopBlinking() {
		if (progressBlinker != null && currentTimeText != null) {
			progressBlinker.stop();
			currentTimeText.setVisibility(View.VISIBLE);
		}
	}

	final void updateStatusFor(String file) {
		if (audioCache != null)
			setStatusText(audioCache.getStatus(file));
	}

	/**
	 * Only a stored progress above 0 moves the seek bar; otherwise the bar keeps its value.
	 */
	final void updateTimeFor(String file) {
		if (audioCache != null) {
			int progress = audioCache.getProgress(file);
			if (progress > 0 && getSeekBar() != null) {
				seekBar.setProgress(progress);
				setCurrentTimeText(TimeFormatter.formatTime(progress));
			}
		}
	}

	/**
	 * Unlike onPrepareOptionsMenu, this ignores downloadEnabled and invalidates the options menu
	 * only when some visibility actually changed.
	 */
	final void updateMenuItems() {
		boolean invalidate = false;
		if (audioCache != null && playlist != null) {
			String file = getCurrentFile();
			AudioItem currentItem = playlist.getItem(currentTrack);
			boolean remoteNotCached = currentItem != null && currentItem.isRemote() && !audioCache.isCached(file);
			if (downloadItem != null) {
				boolean enable = remoteNotCached && isDownloadable(file);
				if (downloadItem.isVisible() != enable) {
					downloadItem.setVisible(enable);
					invalidate = true;
				}
			}
			if (cancelDownloadItem != null) {
				// Cancel stays visible here only while DOWNLOADING; onPrepareOptionsMenu also
				// shows it for QUEUED.
				boolean enable = remoteNotCached && audioCache != null && audioCache.getStatus(file) == CacheStatus.DOWNLOADING;
				if (cancelDownloadItem.isVisible() != enable) {
					cancelDownloadItem.setVisible(enable);
					invalidate = true;
				}
			}
			if (deleteItem != null) {
				boolean enable = currentItem != null && currentItem.isRemote() && audioCache.isCached(file);
				if (deleteItem.isVisible() != enable) {
					deleteItem.setVisible(enable);
					invalidate = true;
				}
			}
		} else {
			if (downloadItem != null && downloadItem.isVisible()) {
				downloadItem.setVisible(false);
				invalidate = true;
			}
			if (cancelDownloadItem != null && cancelDownloadItem.isVisible()) {
				cancelDownloadItem.setVisible(false);
				invalidate = true;
			}
			if (deleteItem != null && deleteItem.isVisible()) {
				deleteItem.setVisible(false);
				invalidate = true;
			}
		}
		if (invalidate)
			invalidateOptionsMenu();
	}

	/**
	 * Does nothing when there is no playlist or no item at trackIndex, leaving currentTrack
	 * unchanged. Otherwise that index becomes the shown track, and the views, status, time and
	 * menu items are refreshed from the item, the cache and the audio service.
	 */
	void loadTrack(int trackIndex) {
		if (playlist != null) {
			AudioItem item = playlist.getItem(trackIndex);
			if (item != null) {
				currentTrack = trackIndex;

				String title = item.getTitle();
				String description = item.getDescription();
				String date = "";
				if (item.getDate() != null && item.getDate().length() > 0) {
					Date d = DateParser.parse(item.getDate());
					Date now = new Date();
					if (d != null) {
						// A parseable date is shown relative to now, at minute resolution and
						// abbreviated. An unparseable date is shown as raw text.
						date = DateUtils.getRelativeTimeSpanString(d.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS,
							DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
					} else {
						date = item.getDate();
					}
				}

				TextView titleView = (TextView) findViewById(R.id.title_text);
				if (titleView != null)
					titleView.setText(title);

				TextView trackView = (TextView) findViewById(R.id.track_text);
				if (currentTrack != -1 && playlist != null) {
					// x_of_y is given a 1-based position, so index 0 of 12 tracks shows as "1 of
					// 12".
					String trackLabel = getString(R.string.x_of_y, currentTrack + 1, playlist.size());
					if (trackView != null) {
						trackView.setText(trackLabel);
						trackView.setVisibility(View.VISIBLE);
					}
				} else if (trackView != null) {
					trackView.setVisibility(View.GONE);
				}

				TextView dateView = (TextView) findViewById(R.id.date_text);
				// An empty date hides the date view.
				if (date == null || date.length() <= 0) {
					if (dateView != null)
						dateView.setVisibility(View.GONE);
				} else {
					if (dateView != null) {
						dateView.setText(date);
						dateView.setVisibility(View.VISIBLE);
					}
				}
				TextView descriptionView = (TextView) findViewById(R.id.description_text);
				if (descriptionView != null) {
					// A null description shows the no_description text instead.
					if (description != null)
						descriptionView.setText(description);
					else
						descriptionView.setText(getString(R.string.no_description));
				}

				TextView artistHeading = (TextView)findViewById(R.id.artist_heading);
				View artistLine = findViewById(R.id.artist_line);
				TextView artistName = (TextView)findViewById(R.id.artist_text);
				String artistText = "";
				if (artistText.length() > 0) {
					if (artistHeading != null)
						artistHeading.setVisibility(View.VISIBLE);
					if (artistLine != null)
						artistLine.setVisibility(View.VISIBLE);
					if (artistName != null) {
						artistName.setText(artistText);
						artistName.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null)
						artistHeading.setVisibility(View.GONE);
					if (artistLine != null)
						artistLine.setVisibility(View.GONE);
					if (artistName != null)
						artistName.setVisibility(View.GONE);
				}

				// The cache's status and resume point for the item come first; the audio service's
				// live state below may overwrite them.
				updateStatusFor(item.getUri());
				updateTimeFor(item.getUri());
				// The item duration is multiplied by 1000 for the seek bar max, so 90 gives a max
				// of 90000.
				if (item.getDuration() > 0) {
					setTotalTimeText(TimeFormatter.formatDuration(item.getDuration()));
					if (getSeekBar() != null)
						seekBar.setMax(item.getDuration() * 1000);
				}

				updateGoToTrackItem();

				updateMenuItems();

				// This uses the same per-state handling as the audio receiver's STATE_CHANGED
				// branch. It is applied to the service's current state without checking which
				// track the service holds.
				if (audioService != null) {
					setPlayPauseVisible(audioService.isPlaying());
					PlaybackState playbackState = audioService.getPlaybackState();
					if (playbackState == PlaybackState.Playing) {
						updateSeekBar();
						stopBlinking();
						setStatusText(getStatusOr(getCurrentFile(), CacheStatus.PLAYING));
					} else if (playbackState == PlaybackState.Paused) {
						startBlinking();
						setStatusText(CacheStatus.PAUSED);
					} else if (playbackState == PlaybackState.Stopped) {
						resetSeekBar();
						stopBlinking();
						setStatusText(getStatusOr(getCurrentFile(), CacheStatus.STOPPED));
					} else if (playbackState == PlaybackState.Preparing) {
						stopBlinking();
						if (playlist != null) {
							AudioItem currentItem = playlist.getItem(currentTrack);
							if (currentItem != null) {
								boolean showStatusMessage = currentItem.isRemote() && (audioCache == null || !audioCache.isCached(currentItem.getUri()));
								if (showStatusMessage) {
									showStatusMessage(getString(R.string.buffering));
								}
							}
						}
					}
				}

				String activityName = "Podcast";
				String classTitle = ThemeHelper.getTitle(this, classIndex);
				String title2 = activityName + " (" + classTitle + ")";
			}
		}
	}

	/**
	 * Pause button, and the button area while pause is shown.
	 */
	private class ActionButtonListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			pausePlayback();
		}
	}

	/**
	 * Play button, and the button area while play is shown; it uses the current playMode.
	 */
	private class ClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			startPlayback(playMode);
		}
	}

}
