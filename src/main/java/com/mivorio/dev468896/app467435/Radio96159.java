/*
 * Shows a list of radio tracks with play, pause and stop controls, and drives playback through a
 * bound AudioService and downloads through a bound AudioCacheService. onStart binds both services
 * and registers three broadcast receivers. These receivers call back into package-private methods
 * such as setTrackTitle, updatePlayPauseButtons and refreshPlaybackState, and onStop unbinds and
 * unregisters them again. The playlist is either built straight from resource arrays or, when
 * expandable, loaded or expanded by Radio96159_PlaylistManager, whose broadcast result
 * syncServicePlaylist passes on to the service. isPlaybackActive, true only while the service
 * holds the same playlist as the activity, gates most control updates. Shuffle, repeat and list
 * position persist in shared preferences, and track-info dialog state survives recreation through
 * the instance-state bundle.
 */
package com.mivorio.dev468896.app467435;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio96159 extends SherlockListActivity
	implements View.OnClickListener
{
	/**
	 * These are the dialog ids passed to showDialog. onCreateDialog builds the dialog once per id,
	 * and onPrepareDialog fills it in before each showing.
	 */
	static final int DIALOG_ABOUT = 0;
	static final int DIALOG_TRACK_INFO = 2;
	static final int DIALOG_GETTING_TRACK_INFO = 3;
	
	/**
	 * Holds -1 until onCreate resolves the theme id. It also picks the app title used as fallback
	 * share text.
	 */
	private int actionBarStyle = -1;
	
	private static ConfigResolver themeConfig = new ConfigResolver();
	static boolean verbose = true;
	boolean initialLoad;
	/**
	 * Set to the display rotation at the end of onCreate, and stays -1 when no display is
	 * returned.
	 */
	private int lastRotation = -1;
	private ImageView backgroundImage;

	/**
	 * startBlinking starts this timer when playback pauses, and stopBlinking stops it.
	 */
	RepeatingTimer timer = new RepeatingTimer(new BlinkRunnable(this));
	/**
	 * refreshPlaybackState posts this on the time view one second later while the service is
	 * playing.
	 */
	Runnable progressUpdater = new ProgressUpdater(this);
	/**
	 * List scroll state captured in onSaveInstanceState or onRestoreInstanceState and applied once
	 * in onResume, then cleared.
	 */
	private Parcelable listState;
	
	/**
	 * Added to every adapter row position before it is used as a playlist index, in the click,
	 * context-menu and selection handlers.
	 */
	private int positionOffset;
	
	private Toast toast = null;
	private boolean retainingConfig;

	/**
	 * Looked up lazily by setTrackTitle. playTrack and onStop set it to null, which also makes
	 * refreshPlaybackState fetch the title from the service again.
	 */
	private TextView trackTitleView;
	Playlist playlist;
	Playable trackRequest;
	SeekBar seekBar;
	private View trackInfoView;
	private PlayerType playerType = PlayerType.STREAM;
	
	/**
	 * Stays null until the service connection supplies it, and is set back to null in onDestroy;
	 * callers check it before use.
	 */
	AudioService audioService;
	boolean serviceBound = false;
	private Radio96159$AudioServiceReceiver audioReceiver;
	boolean cacheServiceBound;
	AudioCacheService audioCacheService;
	private Radio96159$PlaylistManagerReceiver playlistReceiver;

	TextView timeCurrentView;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	private MenuItem refreshItem;
	/**
	 * Set when showRefreshing runs before the menu's refresh item exists; onCreateOptionsMenu
	 * applies the spinner once the item is created.
	 */
	private boolean showRefreshProgress;
	private boolean needRefreshAction;
	private boolean playlistExpandable;
	boolean blinkVisible = false;

	/**
	 * The track-info fields below are written to the instance-state bundle and read back in
	 * onCreate, so the dialog can be rebuilt after recreation.
	 */
	boolean showingTrackInfo;
	String statusText;
	AudioItem pendingTrackItem;
	int trackInfoScrollY;
	String trackInfoTitle;
	String trackInfoDescription;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	private Radio96159$SetRingtoneReceiver ringtoneReceiver;
	TrackInfoTask infoLoadTask;
	private Cancellable loadTask;

	/**
	 * Prevents onStart from issuing a second bind while one requested by onStart or playTrack is
	 * still pending; onStop clears it.
	 */
	private boolean bindPending = false;
	/**
	 * Ringtone, notification and alarm default to false, so onCreateContextMenu adds none of those
	 * entries; share defaults to true.
	 */
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	private boolean shareMenuEnabled = false;

	/**
	 * Used by onPrepareDialog to post the I/O-error and missing-item runnables.
	 */
	private final Handler handler = new Handler();

	private ServiceConnection audioConnection = new RadioPlaybackServiceConnection(this);

	private ServiceConnection cacheConnection = new RadioCacheServiceConnection(this);

	/**
	 * Returns true only when the service is bound, the activity has a playlist, and both hold the
	 * same playlist as judged by isSamePlaylist.
	 */
	final boolean isPlaybackActive() {
		return this.audioService != null 
				&& this.playlist != null
				&& this.playlist.isSamePlaylist(this.audioService.getPlaylist());
	}

	/**
	 * Brings the title, time text, progress polling and buttons up to date from the service. It
	 * does nothing unless playback is active. An active but non-playing service still gets the
	 * buttons updated.
	 */
	final void refreshPlaybackState() {
		if (this.audioService == null || !this.isPlaybackActive()) {
			return;
		} else if (this.audioService.isActive()) {
			int position;

			// The title is only fetched when the cached view is null, which happens after
			// playTrack or onStop; otherwise the broadcasts keep it current.
			if (this.trackTitleView == null) {
				this.setTrackTitle(this.audioService.getNowPlayingText());
			}
			// A position of -1 means the service has none yet and is shown as 0:00; for example,
			// 65000 would go through TimeFormatter.
			position = this.audioService.getCurrentPosition();
			if (position == -1)
				this.setTimeText("0:00");
			else
				this.setTimeText(TimeFormatter.formatTime(position));
			// Polling starts only while audio is actually playing, and needs the time view to post
			// on.
			if (this.audioService.isPlaying() && this.timeCurrentView != null) {
				this.timeCurrentView.postDelayed(this.progressUpdater, 1000);
			}
		} else {
			this.setTimeText("0:00");
		}
		this.updatePlayPauseButtons(this.audioService.isPlaying());
	}

	/**
	 * A null TelephonyManager counts as having telephony; only PHONE_TYPE_NONE counts as no phone.
	 */
	private boolean hasTelephony() {
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);

		return tm == null || tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Builds a plain-text ACTION_SEND intent. The text comes from the active service's now-playing
	 * text and item uri, or else from the playlist's selected item, or else from the listening_to
	 * string with the app title.
	 */
	private Intent buildShareIntent() {
		String shareText = "";
		String nowPlaying = "";
		AudioItem item;
		
		// The now-playing text is used only if it is non-empty and not the no_track text. The item
		// uri is appended, after a space, only when the item allows sharing it.
		if (this.audioService != null && this.audioService.isActive()) {
			nowPlaying = this.audioService.getNowPlayingText();
			if (nowPlaying != null && nowPlaying.length() > 0
					&& !nowPlaying.equals(this.getString(R.string.no_track))) {
					shareText = this.getString(R.string.listening_to, nowPlaying);
			}
			item = this.audioService.getCurrentItem();
			if (item != null && item.shouldShareUri()) {
				String uri = item.getUri();
	
				if (shareText.length() > 0)
					shareText += " ";
				shareText = shareText + uri;
			}
		} else if (this.playlist != null 
				&& this.playlist.getCurrentIndex() != -1) {
			// When the service is idle, the playlist's selected item (index not -1) is described
			// through buildNowPlayingText instead.
			item = this.playlist.getCurrentItem();
			shareText = this.buildNowPlayingText(item);
		}
		// The final fallback ensures the shared text is never empty.
		if (shareText.length() == 0) {
			nowPlaying = ThemeHelper.getTitle(this, this.actionBarStyle);
			shareText = this.getString(R.string.listening_to, nowPlaying);
       	}

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, shareText);
		return intent;
	}
	
	/**
	 * Formats an item for sharing and always wraps the result in the listening_to string, even
	 * when the item is null and the title is empty.
	 */
	private String buildNowPlayingText(AudioItem item) {
		String title = "";
		
		if (item != null) {
			title = item.getTitle();
			// With no title the uri stands in, and it is not appended a second time below.
			if (title == null || title.length() <= 0) {
				title = item.getUri();
				if (title == null || title.length() <= 0)
					title = "";
				else
					title = item.getUri();
			} else {
				// Present parts are joined with commas inside parentheses. For example, title
				// "Song" with artist "Band" and year "1999" but no album gives "Song (Band,
				// 1999)".
				String album = item.getAlbum();
				String artist = item.getArtist();
				String year = item.getYear();
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
					
				if (hasAlbum || hasArtist || hasYear) {
					title += " (";
					if (hasAlbum) {
						title += album;
						if (hasArtist) {
							title += ", " + artist;
						}
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasArtist) {
						title += artist;
						if (hasYear) {
							title += ", " + year;
						}
					} else if (hasYear) {
						title += year;
					}
					title += ")";
				}
				// The uri follows after a space only if the item permits sharing it.
				if (item.shouldShareUri()) {
					if (title.length() > 0)
						title += " ";
					title += item.getUri();
				}
			}
		}
		return this.getString(R.string.listening_to, title);
	}

	/**
	 * Applies the mode to both the service and the playlist, then commits it under REPEAT_MODE. A
	 * toast is shown only for non-empty text; the menu handlers pass null to stay silent.
	 */
	private void setRepeatMode(RepeatMode mode, String toastText) {
		if (this.audioService != null) {
			this.audioService.setRepeatMode(mode);
		}
		if (this.playlist != null) {
			this.playlist.setRepeatMode(mode);
		}
		// commit writes synchronously, so the mode is on disk before the toast shows.
		final SharedPreferences prefs = this.getSharedPreferences(
				"com.mivorio.dev468896.app467435.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			this.showToast(toastText);
		}
	}

	/**
	 * Sets shuffle on the activity's playlist and on the service's playlist, which may be the same
	 * object, then commits PLAYLIST_MODE.
	 */
	private void setPlaylistMode(ShuffleMode mode, String toastText) {
		if (this.playlist != null) {
			this.playlist.setShuffleMode(mode);
		}
		Playlist servicePlaylist = null;
		if (this.audioService != null) {
			servicePlaylist = this.audioService.getPlaylist();
		}
		if (servicePlaylist != null) {
			servicePlaylist.setShuffleMode(mode);
		}
		final SharedPreferences prefs = this.getSharedPreferences(
				"com.mivorio.dev468896.app467435.AudioActivity", MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if (toastText != null && toastText.length() > 0) {
			this.showToast(toastText);
		}
	}

	/**
	 * Shows exactly one of the play or pause buttons. Pause appears only when the caller reports
	 * playing and the service is on this activity's playlist, so a service busy elsewhere leaves
	 * play visible.
	 */
	void updatePlayPauseButtons(boolean playing) {
		boolean showPause = playing && this.isPlaybackActive();
		
		if (this.playButton == null) {
			this.playButton = (ImageButton) this
					.findViewById(R.id.play);
		}
		if (this.playButton != null) {
			if (showPause) {
				this.playButton.setVisibility(View.GONE);
			} else {
				this.playButton.setVisibility(View.VISIBLE);
			}
		}

		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton) this
					.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			if (showPause) {
				this.pauseButton.setVisibility(View.VISIBLE);
			} else {
				this.pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns true only when the cache service is bound, the uri is non-empty, and the file at the
	 * cache service's path for that uri exists.
	 */
	boolean isTrackCached(String uri) {
		return this.audioCacheService != null && uri != null && uri.length() > 0
				&& new File(this.audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Starts the track at a playlist index. It selects the index locally, hands the whole playlist
	 * to the service, and sends the play action with TRACK_INDEX.
	 */
	void playTrack(int rawIndex) {
		final Intent intent;
		final BaseAdapter adapter;
		Object item;
		
		// The index is selected even if playback can't start, so the list still shows the choice.
		if (this.playlist != null) {
			this.playlist.setCurrentIndex(rawIndex);
		}
		// This assumes a list adapter is already set; updatePlaylistView installs it.
		adapter = (BaseAdapter) this.getListAdapter();
		item = adapter.getItem(rawIndex);
		// Nothing is sent without a bound service or for a row the adapter has no item for.
		if (item != null && this.audioService != null) {
			this.audioService.setPlaylist(this.playlist);
			this.audioService.setPlayerType(3);
			// Auto-advance is switched off before each explicit play request.
			this.audioService.setAutoAdvance(false);
			intent = new Intent(this.audioService.getPlayAction(), null,
					this, this.audioService.getClass());
			intent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", rawIndex);
			this.startService(intent);
			// Clearing the cached view makes refreshPlaybackState fetch the new track's title.
			this.trackTitleView = null;
			// Binding with the same intent covers a service not yet bound; when already bound, the
			// controls refresh at once.
			if (!this.serviceBound) {
				this.bindPending = true;
				this.bindService(intent, this.audioConnection,
						Context.BIND_AUTO_CREATE);
			} else {
				this.refreshPlaybackState();
			}
		}
	}

	// Hands the new playlist to the service, keeping the service's current track selected
	void syncServicePlaylist(Playlist newPlaylist) {
		// The playlist is handed to the service, with player type 3, whenever the service is bound
		// and newPlaylist is non-null. The only exception is an early return when the service's
		// differing playlist is not the same playlist as newPlaylist.
		if (this.audioService != null && newPlaylist != null) {
			Playlist servicePlaylist = this.audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.initialize();
				// Index carry-over is attempted only when the service's playlist does not match
				// this.playlist; a matching one skips straight to copying the playback state.
				if (!servicePlaylist.matches(this.playlist)) {
					if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service's own index is trusted only if it points at the item actually
					// playing. Otherwise the playing item is looked up in newPlaylist, first as an
					// item and then by uri. For example, if the service is on index 3 but its
					// current item sits at 5 in newPlaylist, 5 is used.
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index),
							this.audioService.getCurrentItem())) {
						AudioItem current = this.audioService.getCurrentItem();
						if (current != null) {
							index = newPlaylist.indexOfItem(current);
							if (index == -1) {
								index = newPlaylist.indexOfUri(current.getUri());
							}
						} else {
							index = -1;
						}
					}
					// An index of -1, or any index out of range, leaves newPlaylist's own
					// selection untouched.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// Copying the state lets the new playlist report play or pause the same way the
				// service does.
				newPlaylist.setPlaybackState(this.audioService.getPlaybackState());
			}
			// This is also reached when the service had no playlist at all, so the first playlist
			// is always accepted.
			this.audioService.setPlaylist(newPlaylist);
			this.audioService.setPlayerType(3);
		}
	}

	/**
	 * statusText is updated even when the view is missing, so onSaveInstanceState and the
	 * receivers still see the latest title.
	 */
	void setTrackTitle(String value) {
		this.statusText = value;
		if (this.trackTitleView == null) {
			this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
		}
		if (this.trackTitleView != null) {
			this.trackTitleView.setText(value);
		}
	}

	/**
	 * The time view is looked up lazily, and a layout without it makes this a no-op.
	 */
	void setTimeText(String value) {
		if (this.timeCurrentView == null) {
			this.timeCurrentView = (TextView) this.findViewById(R.id.time_current);
		}
		if (this.timeCurrentView != null) {
			this.timeCurrentView.setText(value);
		}
	}

	/**
	 * Does nothing until the time view has been looked up, because it also forces that view
	 * visible again after a blink.
	 */
	void stopBlinking() {
		if (this.timer != null && this.timeCurrentView != null) {
			this.timer.stop();
			this.timeCurrentView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Looks up the seek bar if needed, then zeroes the bar and the time text together.
	 */
	void resetProgress() {
		if (this.seekBar == null) {
			this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
		}
		if (this.seekBar != null) {
			this.seekBar.setProgress(0);
		}
		this.setTimeText("0:00");
	}

	void startBlinking() {
		if (this.timer != null) {
			this.timer.start();
		}
	}

	/**
	 * A single Toast instance is reused, so rapid mode toggles replace the text instead of queuing
	 * toasts.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (this.toast == null) {
				this.toast = Toast.makeText(this, "",
						Toast.LENGTH_SHORT);
			}
			if (this.toast != null) {
				this.toast.setText(text);
				this.toast.show();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order here is layout and controls first, then theme and list, then saved state, and
		// finally the playlist, since the playlist step reads flags restored from the bundle.
		super.onCreate(savedInstanceState);
		TextView trackTitle;

		this.setContentView(R.layout.audio_list);
		// The stub is filled with radio_controls, and NO_ID keeps the inflated root's own id.
		ViewStub controlsStub = (ViewStub) this.findViewById(R.id.music_controls);
		if (controlsStub != null) {
			controlsStub.setLayoutResource(R.layout.radio_controls);
			controlsStub.setInflatedId(View.NO_ID);
			View controls = controlsStub.inflate();
			if (controls == null) {
				controlsStub.setVisibility(View.GONE);
			} else {
				trackTitle = (TextView) controls.findViewById(R.id.track_title);
				if (trackTitle != null) {
					// The color parse is wrapped in a try so that an IllegalArgumentException
					// leaves the default text color.
					try {
						trackTitle.setTextColor(ColorUtils.parseColorString("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
		if (this.playButton == null) {
			this.playButton = (ImageButton) 
					this.findViewById(R.id.play);
		}
		if (this.playButton != null) {
			this.playButton.setOnClickListener(this);
		}
		if (this.pauseButton == null) {
			this.pauseButton = (ImageButton) 
					this.findViewById(R.id.pause);
		}
		if (this.pauseButton != null) {
			this.pauseButton.setOnClickListener(this);
		}
		if (this.stopButton == null) {
			this.stopButton = (ImageButton) 
					this.findViewById(R.id.stop);
		}
		if (this.stopButton != null) {
			this.stopButton.setOnClickListener(this);
		}
		// The theme id is resolved only once, and it is reused by onStart and by the share title.
		if (this.actionBarStyle == -1)
			this.actionBarStyle = ThemeHelper.getThemeId(this);
		ActionBar actionBar = this.getSupportActionBar();
		if (actionBar != null) {
			ThemeHelper.setupActionBar(actionBar, false,
					Radio96159.themeConfig.isEnabled(this, "button_grid"));
			ThemeHelper.applyTheme(this, actionBar, this.actionBarStyle);
		}

		ListView list = this.getListView();
	    this.registerForContextMenu(list);
		this.backgroundImage = (ImageView)
				this.findViewById(R.id.background_image);
		if (this.backgroundImage != null) {
			ImageLoader.loadImage(backgroundImage, this.getResources(),
					R.drawable.radio96159_background_image);
		}
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			frosting.setBackgroundColor(0x7f333333);
		}
		   
		// Starts true when either an open track-info dialog or a pending info load is restored; it
		// shortens the saved playlist's accepted age below.
		boolean showingLast = false;
		
		if (savedInstanceState != null) {
			this.showingTrackInfo =  savedInstanceState
					.getBoolean("ShowingTrackInfo");
			showingLast = this.showingTrackInfo;
			this.pendingTrackItem =  savedInstanceState
					.getParcelable("GettingTrackInfo");
			if (this.pendingTrackItem != null) {
				showingLast = true;
			}
 			this.trackInfoTitle =  savedInstanceState
					.getString("TrackInfoTitle");
 			this.trackInfoAlbum =  savedInstanceState
					.getString("TrackInfoAlbum");
 			this.trackInfoArtist =  savedInstanceState
					.getString("TrackInfoArtist");
 			this.trackInfoYear =  savedInstanceState
					.getString("TrackInfoYear");
 			this.trackInfoShoutcast =  savedInstanceState
					.getString("TrackInfoShoutcast");
 			this.trackInfoDescription =  savedInstanceState
					.getString("TrackInfoDescription");
 			this.trackInfoScrollY =  savedInstanceState
					.getInt("TrackInfoScrollY", 0);
 			this.statusText =  savedInstanceState
					.getString("StatusText");
			if (this.statusText != null)
				this.setTrackTitle(this.statusText);
			this.showRefreshProgress  = savedInstanceState
					.getBoolean("StartProgressWhenActionReady");
			this.needRefreshAction  = savedInstanceState
					.getBoolean("NeedRefreshAction");
			this.playlistExpandable  = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		}
		// True only on a fresh start; updatePlaylistView uses it to autoplay the first track once.
		this.initialLoad = savedInstanceState == null;

		// When the manager is not already loading, this either asks it to LOAD the saved playlist
		// file or builds the playlist directly. While it is loading, the result will arrive
		// through the playlist receiver.
		if (!Radio96159_PlaylistManager.isLoading(this)) {
			this.playlistExpandable = Playlist.isExpandable(this,
					R.array.Radio96159_track_types, R.array.Radio96159_track_files);
			// For an expandable playlist, the refresh action is added to the menu, and the load
			// result comes back as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
			if (this.playlistExpandable) {
				this.needRefreshAction = true;
				// a saved playlist up to one day old is accepted, unless track info is being restored
				long maxAgeMillis = !this.showingTrackInfo && !showingLast 
						? DateUtils.DAY_IN_MILLIS : 0L;
				Intent intent = new Intent(
						"com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.action.LOAD",
						null, this,
						Radio96159_PlaylistManager.class);
				intent.putExtra(
						"com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME",
						"Radio96159_playlist.json");
				intent.putExtra(
						"com.mivorio.dev468896.app467435.PlaylistManager.extra.MAX_AGE_MILLISECS",
						maxAgeMillis);
				this.startService(intent);
			} else {
				// A non-expandable playlist is built synchronously from the resource arrays. At
				// this point the activity's playlist is still null, so shuffle comes from the
				// service if bound, or else SEQUENTIAL.
				playlist = new PlaylistBuilder(this)
						.setFolder("Radio96159/radio_playlist_467435_468896_96159")
						.setTracks(this,
								R.array.Radio96159_track_files,
								R.array.Radio96159_track_titles,
								R.array.Radio96159_track_descriptions,
								R.array.Radio96159_track_types)
						.setExpandReason(ExpandReason.AUTOMATIC)
						.setShuffleMode(this.getPlaylistMode())
						.setRepeatMode(RepeatMode.OFF)
						.setOwner(this.getClass().getName())
						.build();
				this.updatePlaylistView(list);
			}
		} else {
			// Only a fresh start recomputes the flags, and both get the same value; after
			// recreation the bundle values stand.
			if (savedInstanceState == null)
				needRefreshAction = playlistExpandable = Playlist
					.isExpandable(this, R.array.Radio96159_track_types, R.array.Radio96159_track_files);
			// A spinner is restored for an expansion still running in the manager.
			if (Radio96159_PlaylistManager.isExpanding(this))
				this.showRefreshing();
		}
		// Makes the hardware volume keys control music volume while this screen is shown.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AdTracker.onCreate(this);
		ActivityHelper.init(this);
		Display display;
		// Assumes the window service is present; only the display is checked for null.
		display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (display != null)
			this.lastRotation = display.getRotation();
	}

	/**
	 * Shows the current playlist in the list, restores the last scroll position, and on the first
	 * load may start playback.
	 */
	void updatePlaylistView(ListView list) {
		final SharedPreferences prefs;
		int listIndex;
		int listTop;

		if (list == null) 
			return;
		// The first call installs a PlaylistAdapter; later calls swap in the new playlist, keeping
		// the same adapter.
		if (this.getListAdapter() == null) {
			this.setListAdapter(new PlaylistAdapter(this, this.playlist));
		} else {
			final PlaylistAdapter adapter = ((PlaylistAdapter) this
					.getListAdapter());
	
			if (adapter != null) {
				adapter.setPlaylist(this.playlist);
			}
		}
		// The scroll position comes from the activity's private preferences written by
		// savePlaybackState, and defaults to row 0 at offset 0.
		prefs = this.getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			listIndex = prefs.getInt("listIndex", 0);
			listTop = prefs.getInt("listTop", 0);
			this.getListView().setSelectionFromTop(listIndex, listTop);
		}
		// Autoplay happens once per fresh start, and only after both the playlist and the service
		// are available. Until then initialLoad stays true for a later call.
		if (this.initialLoad && this.playlist != null && this.audioService != null) {
			boolean samePlaylist = false;
			
			samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
			// Because && binds tighter than ||, an idle service alone is enough, while a stopped
			// service counts only if it holds a different playlist.
			if (this.audioService.isIdle() 
					|| this.audioService.isStopped() && !samePlaylist) {
					this.playTrack(0);
			}
			this.initialLoad = false;
		}
	}

	/**
	 * Builds the long-press menu for a valid playlist row.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		AudioItem item;
		// Each entry encodes its action as the group id and the raw row as the item id, and
		// onContextItemSelected adds positionOffset back.
		int realPosition = info.position + this.positionOffset;
		
		if (this.playlist != null) {
			if (this.playlist.isValidIndex(realPosition)) {
				item = this.playlist.getItem(realPosition);
				if (item != null) {
					menu.setHeaderTitle(item.getTitle());
	                // Track info is offered only for rows that have an item, and the item's title
	                // serves as the header.
	                menu.add(6,
	                		info.position, 0, R.string.audio_context_menu_track_info);
				} else {
					menu.setHeaderTitle(R.string.audio_context_menu_title);
				}
				// The ringtone entry also needs telephony, whereas notification and alarm entries
				// need only their flags.
				if (this.ringtoneAllowed && this.hasTelephony()) {
			        menu.add(1, info.position, 0,
			        		R.string.audio_context_menu_ringtone);
				}
				if (this.notificationAllowed) {
			        menu.add(2, info.position, 0,
			        		R.string.audio_context_menu_notification_sound);
				}
				if (this.alarmAllowed) {
		        	menu.add(3, info.position, 0,
		        			R.string.audio_context_menu_alarm_sound);
				}
				if (this.shareAllowed) {
					menu.add(4, info.position, 0,
		        			R.string.audio_context_menu_share);
				}
			}
		}
	}

	/**
	 * Dispatches a context-menu choice by group id. The item id holds the raw row, and a row of -1
	 * goes straight to super.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int groupId = item.getGroupId();
		int position;
		Intent intent;
		
		if (item.getItemId() == -1)
			return super.onContextItemSelected(item);
		// The index is formed here the same way onCreateContextMenu formed it, so actions apply to
		// the row that was long-pressed.
		position = item.getItemId() + this.positionOffset;
		switch (groupId) {
		case 1: // ringtone
			if (this.ringtoneAllowed) {
				this.setAsRingtone(position, RingtoneManager.TYPE_RINGTONE);
			}
			break;
		case 2: // notification sound
			if (this.notificationAllowed) {
				this.setAsRingtone(position, RingtoneManager.TYPE_NOTIFICATION);
			}
			break;
		case 3: // alarm sound
			if (this.alarmAllowed) {
				this.setAsRingtone(position, RingtoneManager.TYPE_ALARM);
			}
			break;
		case 4: // share
			if (this.shareAllowed) {
				intent = null;
				if (this.playlist == null) {
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
							.show();
				} else {
					AudioItem audioItem = this.playlist.getItem(position);
							
					if (audioItem == null) {
						Toast.makeText(this, R.string.error_could_not_get_selected_item,
								Toast.LENGTH_LONG).show();
					} else {
						String shareText = this.buildNowPlayingText(audioItem);
		
			            if (shareText.length() == 0) {
			            	String title = ThemeHelper.getTitle(this, this.actionBarStyle);

			            	shareText = this.getString(R.string.listening_to, title);
		               	}
						intent = new Intent(Intent.ACTION_SEND);
						intent.setType("text/plain");
						intent.putExtra(Intent.EXTRA_TEXT, shareText);
					}
				}
				if (intent != null) {
					this.startActivity(intent);
				}
			}
			break;
		case 6: // track info
			// Storing the item and showing DIALOG_GETTING_TRACK_INFO starts the load, because
			// onPrepareDialog begins it when the dialog is shown.
			if (this.playlist != null) {
				AudioItem audioItem = this.playlist.getItem(position);

				if (audioItem != null) {
					audioItem.getTrackType().isLiveStream();
					this.pendingTrackItem = audioItem;
					this.showDialog(Radio96159.DIALOG_GETTING_TRACK_INFO);
				}
			}
			break;
		// Live streams and non-downloadable items are skipped. A bound cache service downloads
		// directly; otherwise a DOWNLOAD intent with the uri and AUTOPLAY starts it.
		case 11: // download and play
			if (this.playlist != null) {
				AudioItem audioItem = this.playlist.getItem(position);
	
				if (audioItem != null && audioItem.isDownloadable()
						&& !audioItem.getTrackType().isLiveStream()) {
					if (audioCacheService != null) {
						this.audioCacheService.download(audioItem.getUri(),
								false, true);
					} else {
						intent = new Intent(
								"com.mivorio.dev468896.app467435.AudioCache.action.DOWNLOAD",
								null, this.getApplicationContext(),
								AudioCacheService.class);
						intent.putExtra(
								"com.mivorio.dev468896.app467435.extra.FROM_URI",
								audioItem.getUri());
						intent.putExtra(
								"com.mivorio.dev468896.app467435.extra.AUTOPLAY",
								true);
						startService(intent);
					}
				}
			}
			break;
		case 12: // download
			if (this.playlist != null) {
				AudioItem audioItem = this.playlist.getItem(position);
		
				if (audioItem != null && audioItem.isDownloadable()
						&& !audioItem.getTrackType().isLiveStream()) {
					if (audioCacheService != null) {
						this.audioCacheService.download(audioItem.getUri(),
								false, false);
					} else {
						intent = new Intent(
								"com.mivorio.dev468896.app467435.AudioCache.action.DOWNLOAD",
								null, this.getApplicationContext(),
								AudioCacheService.class);
						intent.putExtra(
								"com.mivorio.dev468896.app467435.extra.FROM_URI",
								audioItem.getUri());
						intent.putExtra(
								"com.mivorio.dev468896.app467435.extra.AUTOPLAY",
								false);
						startService(intent);
					}
				}
			}
			break;
		case 13: // cancel download
			if (this.playlist != null && audioCacheService != null) {
				AudioItem audioItem = this.playlist.getItem(position);
		
				if (audioItem != null) {
					audioCacheService.cancelDownload(audioItem.getUri());
				}
			}
			break;
		case 14:
			this.playTrack(position);
			break;
		case 15:
			this.playTrack(position);
			break;
		case 16: // pause
			if (audioService != null && this.playlist != null
					&& this.playlist.isSamePlaylist(audioService.getPlaylist())
					&& this.playlist.isCurrentIndex(position)) {
				audioService.setPlayerType(3);
				audioService.setAutoAdvance(false);
				intent = new Intent(audioService.getPauseAction(), null,
						this, audioService.getClass());
				this.startService(intent);
			}
			break;
		case 17: // stop
			if (audioService != null && this.playlist != null
					&& this.playlist.isSamePlaylist(audioService.getPlaylist())
					&& this.playlist.isCurrentIndex(position)) {
				audioService.setPlayerType(3);
				audioService.setAutoAdvance(false);
				intent = new Intent(audioService.getStopAction(), null,
						this, audioService.getClass());
				this.startService(intent);
			}
			break;
		// Sets the track back to the start. If it is the service's current track, playback seeks
		// to 0 and the cached progress is zeroed too; any other track only has its cached progress
		// reset. The list is redrawn only when something changed.
		case 18: // restart from the beginning
			if (audioService != null && this.playlist != null) {
				boolean changed;

				if (this.playlist.isSamePlaylist(audioService.getPlaylist())
						&& this.playlist.isCurrentIndex(position)) {
					audioService.setPlayerType(3);
					audioService.setAutoAdvance(false);
					audioService.seekTo(0);
					if (audioCacheService != null) {
						audioCacheService.setProgress(
								this.playlist.getItemUri(position), 0);
					}
					changed = true;
				} else if (audioCacheService != null) {
					audioCacheService.setProgress(
							this.playlist.getItemUri(position), 0);
					changed = true;
				} else {
					changed = false;
				}
				if (changed) {
	                BaseAdapter adapter = (BaseAdapter) getListAdapter();
	                if (adapter != null) {
	                	adapter.notifyDataSetChanged();
	                }
				}
			}
			break;
		// Deletes the cached copy through the bound cache service, or, when the service is not
		// bound, by sending a DELETE intent.
		case 19: // delete
			if (this.playlist != null) {
				AudioItem audioItem = this.playlist.getItem(position);

				if (audioItem != null) {
					if (this.audioCacheService != null) {
						this.audioCacheService.deleteItem(
								audioItem.getUri());
					} else {
						intent = new Intent(
								"com.mivorio.dev468896.app467435.AudioCache.action.DELETE",
								null, this.getApplicationContext(),
								AudioCacheService.class);
						intent.putExtra(
								"com.mivorio.dev468896.app467435.extra.FROM_URI",
								audioItem.getUri());
						startService(intent);
					}
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		// Every recognised group reports handled, even when a permission flag blocked the action.
		return true;
	}

	/**
	 * Fills the dialogs just before they appear.
	 */
	@Override
	protected void onPrepareDialog(int dialogID, Dialog dialog) {
		super.onPrepareDialog(dialogID, dialog);
		switch (dialogID) {
		case Radio96159.DIALOG_TRACK_INFO:
			// Only runs while a result is being shown and the info view has been inflated by
			// onCreateDialog.
			if (this.showingTrackInfo && this.trackInfoView != null) {
				TextView text;
				
				text = (TextView) this.trackInfoView
						.findViewById(R.id.title_text);
				if (text != null) {
					if (this.trackInfoTitle != null
							&& this.trackInfoTitle.length() > 0) {
						text.setText(this.trackInfoTitle);
					} else {
						text.setText(this.getString(
								R.string.track_has_no_title));
					}
				}
				// Artist, album, year, shoutcast and description each toggle their heading,
				// separator line and text together, so an empty field leaves no gap.
				View heading = this.trackInfoView
						.findViewById(R.id.artist_heading);
				View line = this.trackInfoView
						.findViewById(R.id.artist_line);
				text = (TextView) this.trackInfoView
						.findViewById(R.id.artist_text);
				if (this.trackInfoArtist != null
						&& this.trackInfoArtist.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(this.trackInfoArtist);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				heading = this.trackInfoView
						.findViewById(R.id.album_heading);
				line = this.trackInfoView
						.findViewById(R.id.album_line);
				text = (TextView) this.trackInfoView
						.findViewById(R.id.album_text);
				if (this.trackInfoAlbum != null
						&& this.trackInfoAlbum.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(this.trackInfoAlbum);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				heading = this.trackInfoView
						.findViewById(R.id.year_heading);
				line = this.trackInfoView
						.findViewById(R.id.year_line);
				text = (TextView) this.trackInfoView
						.findViewById(R.id.year_text);
				if (this.trackInfoYear != null
						&& this.trackInfoYear.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(this.trackInfoYear);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				heading = this.trackInfoView
						.findViewById(R.id.shoutcast_heading);
				line = this.trackInfoView
						.findViewById(R.id.shoutcast_line);
				text = (TextView) this.trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (this.trackInfoShoutcast != null
						&& this.trackInfoShoutcast.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(this.trackInfoShoutcast);
						text.setVisibility(View.VISIBLE);
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
				heading = this.trackInfoView
						.findViewById(R.id.description_heading);
				line = this.trackInfoView
						.findViewById(R.id.description_line);
				text = (TextView) this.trackInfoView
						.findViewById(R.id.description_text);
				if (this.trackInfoDescription != null
						&& this.trackInfoDescription.length() > 0) {
					if (heading != null)
						heading.setVisibility(View.VISIBLE);
					if (line != null)
						line.setVisibility(View.VISIBLE);
					if (text != null) {
						text.setText(this.trackInfoDescription);
						text.setVisibility(View.VISIBLE);
						// Posted so the saved scroll offset is applied after the scroll view has
						// laid out the new text.
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
							scrollView.post(new RestoreScrollTask(this, scrollView));
					}
				} else {
					if (heading != null)
						heading.setVisibility(View.GONE);
					if (line != null)
						line.setVisibility(View.GONE);
					if (text != null)
						text.setVisibility(View.GONE);
				}
			}
			break;
		// Starts fetching info for pendingTrackItem. Live streams use InfoLoadTask; other tracks
		// use AssetLoadTask on an asset file descriptor or UrlLoadTask on the uri. The task is
		// kept in infoLoadTask so it can be cancelled.
		case Radio96159.DIALOG_GETTING_TRACK_INFO: {
			final AudioItem item = this.pendingTrackItem;

			if (item != null) {
				if (item.getTrackType().isLiveStream()) {
					this.pendingTrackItem = item;
					InfoLoadTask infoTask = new InfoLoadTask(new MetadataLoadedListener(this, item));
					this.infoLoadTask = infoTask;
					infoTask.execute(item.getUri());
				} else {
					TrackLoadCallback callback;

					this.pendingTrackItem = item;
					callback = new TrackLoadCallback(this, item);
					if (item.isAsset()) {
						AssetLoadTask assetTask = new AssetLoadTask(callback);
						infoLoadTask = assetTask;
						try {
							String path;
							String uri;
							
							uri = item.getUri();
							// The asset path is the playlist folder joined to the uri; for
							// example, folder "music" and uri "a.mp3" give "music/a.mp3", and with
							// no folder the uri alone is used.
							path = playlist != null ? playlist.getFolder() : null;
							if (path == null || "".equals(path)) {
								path = uri;
							} else {
								path += "/" + uri;
							}
							assetTask.execute(this.getAssets().openFd(path));
						} catch (IOException e) {
							// When the asset can't be opened, the task and item are dropped and
							// the error runnable is posted rather than run inside dialog
							// preparation.
							e.printStackTrace();
							this.infoLoadTask = null;
							this.pendingTrackItem = null;
							if (handler != null) {
								handler.post(new IoErrorRunnable(this, item));
							}
						}
					} else {
						UrlLoadTask urlTask = new UrlLoadTask(callback);
						infoLoadTask = urlTask;
						urlTask.execute(item.getUri());
					}
				}
			}  else {
				// A missing item is also reported through a posted runnable.
				if (handler != null)
				handler.post(new NoItemRunnable(this));
			}
		}
		break;
		}
	}

	/**
	 * Builds each dialog the first time its id is shown.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ABOUT:
			return DialogFactory.createAboutDialog(this);
		case Radio96159.DIALOG_TRACK_INFO: {
			LayoutInflater inflater;
			
			inflater = LayoutInflater.from(this);
			// The inflated view is kept in a field so onPrepareDialog and onSaveInstanceState can
			// reach its children.
			this.trackInfoView = inflater.inflate(
					R.layout.audio_track_info, null);
			return new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(this.trackInfoView)
					.setPositiveButton(android.R.string.ok, new RadioTrackInfoOkListener(this))
					.setOnCancelListener(new DialogCancelListener(this))
					.create();
		}
		case Radio96159.DIALOG_GETTING_TRACK_INFO: {
			ProgressDialog dialog = new ProgressDialog(this);

			dialog.setMessage(this.getString(R.string.getting_track_info));
			dialog.setIndeterminate(true);
			dialog.setOnCancelListener(new ProgressCancelListener(this));
			return dialog;
		}
		default:
			return super.onCreateDialog(id);
		}
	}

	/**
	 * Builds the action bar menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = 
				this.getSupportMenuInflater();
		
		inflater.inflate(R.menu.radio_list_options_menu, menu);
		// The share action provider is set up only when shareMenuEnabled is true, which defaults
		// to false; otherwise the item is removed and sharing is left to onOptionsItemSelected.
		if (shareMenuEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider actionProvider 
						= (ShareActionProvider) item.getActionProvider();
				if (actionProvider != null) {
					actionProvider.setHistoryFileName("share_history.xml");
					actionProvider.setShareIntent(this.buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		ThemeHelper.addCommonMenuItems(inflater, menu, false);
		// The refresh item is kept only for expandable playlists, and any spinner request made
		// before it existed is applied now.
		if (this.needRefreshAction) {
			this.refreshItem = menu.findItem(R.id.refresh);
			if (this.showRefreshProgress) {
				this.showRefreshing();
			}
		} else {
			this.refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * When the refresh item does not exist yet, only the request is recorded. For example,
	 * expandPlaylist in onCreate sets showRefreshProgress, and onCreateOptionsMenu later calls
	 * back here with the item.
	 */
	private void showRefreshing() {
		if (this.refreshItem != null) {
			this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			this.showRefreshProgress = false;
		} else {
			this.showRefreshProgress = true;
		}
	}

	/**
	 * Clears both the spinner and any pending request, so a later menu creation won't show it
	 * again.
	 */
	final void hideRefreshing() {
		if (this.refreshItem != null) {
			this.refreshItem.setActionView(null);
		}
		showRefreshProgress = false;
	}

	/**
	 * Handles action bar items.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {
		case R.id.stop:
			if (this.audioService != null) {
				Intent intent = new Intent(this.audioService.getStopAction(), null, this, 
						this.audioService.getClass());
				this.startService(intent);
			}
			handled = true;
			break;

		case R.id.refresh:
			this.savePlaybackState();
			this.expandPlaylist();
			handled = true;
			break;

		case R.id.share: {
			this.startActivity(this.buildShareIntent());
			handled = true;
			break;
		}

		// Shuffle items leave handled false, so the item is also passed to
		// ThemeHelper.handleMenuItem and super.
		case R.id.shuffle_mode_on:
			this.setPlaylistMode(ShuffleMode.SHUFFLE, null);
			break;
		case R.id.shuffle_mode_off:
			this.setPlaylistMode(ShuffleMode.SEQUENTIAL, null);
			break;

		// Repeat items count as handled only when a playlist exists.
		case R.id.repeat_mode_off:
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.OFF, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_single:
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.ONE_TRACK, null);
				handled = true;
			}
			break;
		case R.id.repeat_mode_all:
			if (this.playlist != null) {
				this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handled = true;
			}
			break;

		// Scrolls to the playing row only if the service holds this playlist with a selected
		// index; the break skips the no-current-track toast.
		case R.id.goto_current_track:
			handled = true;
			if (this.playlist != null) {
				AudioService service = this.audioService;
				if (service != null && this.playlist.isSamePlaylist(service.getPlaylist())
						&& this.playlist.getCurrentIndex() != -1) {
					this.getListView().setSelection(this.playlist.getCurrentIndex());
					break;
				}
			}
			Toast.makeText(this, R.string.no_current_track,
					Toast.LENGTH_LONG).show();
			break;
		}

		// ThemeHelper and super get the item only when no case above handled it.
		return handled || ThemeHelper.handleMenuItem(this, item)
				|| super.onOptionsItemSelected(item);
	}

	/**
	 * Cancels any running info load and drops references to the service and the background
	 * drawables.
	 */
	@Override
	protected void onDestroy() {
		AdTracker.onDestroy(this);
		super.onDestroy();
		if (this.infoLoadTask != null) {
			this.infoLoadTask.cancel(true);
			this.infoLoadTask = null;
		}
		this.pendingTrackItem = null;
		this.audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Plays the tapped row once positionOffset is applied; a negative result is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int rawPosition, long id) {
		int position = rawPosition + this.positionOffset;

		if (position >= 0)
			this.playTrack(position);
		super.onListItemClick(l, v, rawPosition, id);
	}

	/**
	 * Saves the list position and the playback state each time the screen goes into the
	 * background.
	 */
	@Override
	protected void onPause() {
		AdTracker.onPause(this);
		super.onPause();

		this.savePlaybackState();
		this.retainingConfig = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		if (this.playlistExpandable) {
			AdTracker.onRestart();
		}
	}

	/**
	 * Asks the manager to rebuild the playlist from the resource arrays and save it afterwards.
	 * The result comes back to the playlist receiver as PLAYLIST_EXPANDED.
	 */
	final void expandPlaylist() {
		Intent intent;
		
		intent = new Intent(
				"com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.action.EXPAND", null,
				this.getApplicationContext(),
				Radio96159_PlaylistManager.class);
		// The playlist built here has folder, modes and owner but no tracks. The manager gets it
		// through the static setter, while the resource ids travel in the intent.
		Playlist playlist = new PlaylistBuilder(this)
				.setFolder("Radio96159/radio_playlist_467435_468896_96159")
				.setExpandReason(ExpandReason.AUTOMATIC)
				.setShuffleMode(this.getPlaylistMode())
				.setRepeatMode(RepeatMode.OFF)
				.setOwner(this.getClass().getName())
				.build();
		if (playlist != null) {
			Radio96159_PlaylistManager.setCurrentPlaylist(playlist);
			intent.putExtra(
					"com.mivorio.dev468896.app467435.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio96159_track_files);
			intent.putExtra(
					"com.mivorio.dev468896.app467435.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio96159_track_titles);
			intent.putExtra(
					"com.mivorio.dev468896.app467435.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio96159_track_descriptions);
			intent.putExtra(
					"com.mivorio.dev468896.app467435.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio96159_track_types);
			intent.putExtra(
					"com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME",
					"Radio96159_playlist.json");
			intent.putExtra(
					"com.mivorio.dev468896.app467435.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			this.startService(intent);
			this.showRefreshing();
		} else {
			// If no playlist could be built, the list is redrawn with whatever playlist the
			// activity already has.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			this.updatePlaylistView(this.getListView());
		}
	}

	/**
	 * Passes the current playlist through the static setCurrentPlaylist, since the SAVE intent
	 * carries only the filename, and asks the manager to write it.
	 */
	final void savePlaylist() {
		final Intent intent = new Intent(
				"com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.action.SAVE", null,
				this,
				Radio96159_PlaylistManager.class);
		
		intent.putExtra(
				"com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME",
				"Radio96159_playlist.json");
		Radio96159_PlaylistManager.setCurrentPlaylist(this.playlist);
		this.startService(intent);
	}

	/**
	 * Records the list scroll position plus the playlist's state and current index in the
	 * activity's private preferences.
	 */
	private void savePlaybackState() {
		final ListView list = this.getListView();
		final int listIndex;
		final int listTop;
		View view;
		
		// The first visible row and the top offset of its view are saved. For example, row 12
		// scrolled 30 px up is stored as 12 and -30, and updatePlaylistView restores it with
		// setSelectionFromTop.
		listIndex = list.getFirstVisiblePosition();
		view = list.getChildAt(0);
		listTop = view == null ? 0: view.getTop();
		final SharedPreferences prefs = this.getPreferences(MODE_PRIVATE);
		if (prefs != null) {
			final SharedPreferences.Editor editor = prefs.edit();
			
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				// Playback state and current track are written only when a playlist exists.
				if (this.playlist != null) {
					editor.putString(
							"playerState",
							this.playlist.getPlaybackState()
									.name());
					editor.putInt("currentTrack", this.playlist.getCurrentIndex());
				}
				editor.commit();
			}
		}
	}

	/**
	 * Applies list state captured during recreation, once, after the adapter has been set.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ListView listView;

		if (this.listState != null) {
			listView = this.getListView();
			listView.onRestoreInstanceState(this.listState);
			this.listState = null;
		}
		AdTracker.onResume(this);
	}

	/**
	 * Saves the list state and everything needed to restore the track-info dialog and menu flags.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		this.listState = this.getListView().onSaveInstanceState();
		outState.putParcelable("listState", this.listState);
		if (this.pendingTrackItem != null) {
			outState.putParcelable("GettingTrackInfo", this.pendingTrackItem);
		}
		outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
		// The scroll offset is read from the live dialog view only while it is shown; otherwise
		// the key is omitted, and onCreate's default of 0 applies.
		if (this.showingTrackInfo 
				&& this.trackInfoView != null) {
			View scrollView = this.trackInfoView
					.findViewById(R.id.scrollview);

			if (scrollView != null) {
				this.trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", this.trackInfoTitle);
		outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
		outState.putString("TrackInfoArtist", this.trackInfoArtist);
		outState.putString("TrackInfoYear", this.trackInfoYear);
		outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
		outState.putString("TrackInfoDescription", this.trackInfoDescription);
		outState.putBoolean("StartProgressWhenActionReady", this.showRefreshProgress);
		outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
		outState.putString("StatusText", this.statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		
		this.listState = state.getParcelable("listState");
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		this.retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Releases everything onStart acquired.
	 */
	@Override
	protected void onStop() {
		super.onStop();

		// Saves an expandable playlist unless the manager is already saving.
		if (this.playlistExpandable && !Radio96159_PlaylistManager.isSaving(this)) {
			this.savePlaylist();
		}

		if (this.loadTask != null) {
			this.loadTask.cancel(true);
			this.loadTask = null;
		}
		// bindPending is cleared together with the binding so that the next onStart binds again.
		if (this.serviceBound) {
			unbindService(this.audioConnection);
			this.serviceBound = false;
			this.bindPending = false;
		}
		if (this.cacheServiceBound) {
			unbindService(this.cacheConnection);
			this.cacheServiceBound = false;
		}
		if (this.audioReceiver != null) {
			this.unregisterReceiver(this.audioReceiver);
			this.audioReceiver = null;
		}
		if (this.ringtoneReceiver != null) {
			this.unregisterReceiver(this.ringtoneReceiver);
			this.ringtoneReceiver = null;
		}
		if (this.playlistReceiver != null) {
			this.unregisterReceiver(this.playlistReceiver);
			this.playlistReceiver = null;
		}
		// Cached views are dropped so they are looked up afresh after a restart.
		this.trackTitleView = null;
		this.seekBar = null;
		this.hideRefreshing();
		AdTracker.onStop(this);
	}

	/**
	 * Binds the services, registers the broadcast receivers, and then refreshes the controls.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AdTracker.onStart(this);
		ThemeHelper.updateActionBar(this.getSupportActionBar(), this.actionBarStyle);
		this.playerType = PodcastPreferences.getDefaultPlayMode(this);
		// The audio service is bound with its START action and player type 3, unless it is bound
		// already or a bind is pending.
		if (!this.serviceBound && !this.bindPending) {
			this.bindPending = true;
			Intent intent = new Intent("com.mivorio.dev468896.app467435.audio.action.START", null,
					this, AudioService.class);
			intent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 3);
			this.bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
		}
		if (!this.cacheServiceBound) {
			this.bindService(new Intent("com.mivorio.dev468896.app467435.AudioCache.action.START", null,
					this, AudioCacheService.class), this.cacheConnection, Context.BIND_AUTO_CREATE);
		}
		// Each receiver is registered only if onStop cleared it, so a repeated onStart never
		// registers it twice.
		if (this.audioReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.mivorio.dev468896.app467435.broadcast.STATE_CHANGED");

			filter.addAction("com.mivorio.dev468896.app467435.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev468896.app467435.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev468896.app467435.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev468896.app467435.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioReceiver = new Radio96159$AudioServiceReceiver(this);
			if (this.audioReceiver != null) {
				this.registerReceiver(this.audioReceiver, filter);
			}
		}
		if (this.ringtoneReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.mivorio.dev468896.app467435.SetRingtoneService.RINGTONE_SET");

			filter.addAction("com.mivorio.dev468896.app467435.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.ringtoneReceiver = new Radio96159$SetRingtoneReceiver(this);
			if (this.ringtoneReceiver != null) {
				this.registerReceiver(this.ringtoneReceiver, filter);
			}
		}
		if (this.playlistReceiver == null) {
			final IntentFilter filter = new IntentFilter(
					"com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_LOADED");
		
			filter.addAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.playlistReceiver = new Radio96159$PlaylistManagerReceiver(this);
			if (this.playlistReceiver != null) {
				this.registerReceiver(this.playlistReceiver, filter);
			}
		}
		// This runs last so that the receivers and any already-bound service agree on the current
		// state.
		this.refreshPlaybackState();
	}

	@Override
	protected void onUserLeaveHint() {
	}

	/**
	 * Handles the control buttons.
	 */
	@Override
	public void onClick(View view) {
		if (view == null)
			return;
		switch (view.getId()) {
		// Play hands the playlist to the service and sends its current index, or 0 when there is
		// no playlist.
		case R.id.play: {
			final Intent intent;
				
			if (this.audioService != null) {
				this.audioService.setPlaylist(this.playlist);
				this.audioService.setPlayerType(3);
				intent = new Intent(this.audioService.getPlayAction(), null, this,
						this.audioService.getClass());
				intent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX",
						this.playlist != null ? this.playlist.getCurrentIndex() : 0);
				intent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE",
						3);
				this.startService(intent);
			}
		}
			break;
		case R.id.pause:
			
			if (this.audioService != null) {
				Intent intent = new Intent(this.audioService.getPauseAction(), null,
						this, this.audioService.getClass());
				this.startService(intent);
			}
			break;
		case R.id.stop:
			if (this.audioService != null) {
				Intent intent = new Intent(this.audioService.getStopAction(), null,
						this, this.audioService.getClass());
				startService(intent);
			}
			break;
		// While the service is playing this playlist, previous and next go to the service;
		// otherwise only the local selection moves and the list is redrawn.
		case R.id.prev:
			if (this.isPlaybackActive()) {
				Intent intent = new Intent(this.audioService.getPreviousAction(),
						null, this, this.audioService.getClass());
				startService(intent);
			} else if (this.playlist == null) {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
						.show();
			} else {
				BaseAdapter adapter;
				
				this.playlist.movePrevious();
				adapter = (BaseAdapter) this.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			
			break;
		case R.id.next:
			if (this.isPlaybackActive()) {
				Intent intent = new Intent(this.audioService.getNextAction(),
						null, this, this.audioService.getClass());
				startService(intent);
			} else if (this.playlist == null) {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
						.show();
			} else {
				BaseAdapter adapter;
				
				this.playlist.moveNext(AdvanceMode.MANUAL);
				adapter = (BaseAdapter) this.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
			break;

		// Toggles between SEQUENTIAL and SHUFFLE and shows a toast with the new state.
		case R.id.indicator_shuffle_box:
			if (this.getPlaylistMode() == ShuffleMode.SEQUENTIAL) {
				this.setPlaylistMode(ShuffleMode.SHUFFLE,
						this.getString(R.string.audio_shuffle_is_on));
			} else {
				this.setPlaylistMode(ShuffleMode.SEQUENTIAL,
						this.getString(R.string.audio_shuffle_is_off));
			}
			break;

		case R.id.indicator_repeat_box:
			// Repeat cycles from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, with a toast at
			// each step.
			RepeatMode mode = this.playlist != null ? this.playlist.getRepeatMode() : RepeatMode.OFF;
			
			switch (mode) {
			case OFF:
				this.setRepeatMode(RepeatMode.ONE_TRACK,
						this.getString(R.string.repeating_current_song));
				break;
			case ONE_TRACK:
				this.setRepeatMode(RepeatMode.ALL_TRACKS,
						this.getString(R.string.repeating_all_songs));
				break;
			case ALL_TRACKS:
				this.setRepeatMode(RepeatMode.OFF,
						this.getString(R.string.repeat_is_off));
				break;
			default:
				break;
			}
			break;

		}
	}

	/**
	 * Takes shuffle from the activity's playlist first, then from the service, and falls back to
	 * SEQUENTIAL when neither exists.
	 */
	final ShuffleMode getPlaylistMode() {
		ShuffleMode result = null;
		if (result == null) {
			if (this.playlist != null) {
				result = this.playlist.getShuffleMode();
			} else if (audioService != null) {
				result = audioService.getShuffleMode();
			} else {
				result = ShuffleMode.SEQUENTIAL;
			}
		}
		return result;
	}

	/**
	 * Sends the chosen track to SetRingtoneService as a ringtone, notification or alarm sound, and
	 * shows a toast when that is not possible.
	 */
	private void setAsRingtone(int index, int ringtoneType) {
		// External storage must be mounted; if it isn't, a toast names the sound type that
		// couldn't be set.
		if ("mounted".equals(Environment.getExternalStorageState())) {
			AudioItem trackItem = null;
			
			if (this.playlist == null) {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			} else {
				if (this.playlist.isValidIndex(index)) {
					trackItem = this.playlist.getItem(index);
				}
				
				if (trackItem != null) {
					// Live streams are refused. A ringtone also needs telephony, while
					// notification and alarm sounds do not.
					if (trackItem.getTrackType().isLiveStream()) {
						String alertText = this.getString(
								R.string.unable_to_set_live_stream,
								this.ringtoneTypeName(ringtoneType));
						
						Toast.makeText(this, alertText, Toast.LENGTH_LONG).show();
					} else if (this.hasTelephony() || ringtoneType != RingtoneManager.TYPE_RINGTONE) {
						Intent intent = new Intent(this,
								SetRingtoneService.class);
						intent.putExtra(
								"com.mivorio.dev468896.app467435.SetRingtoneService.AUDIO_ITEM",
								trackItem);
						intent.putExtra(
								"com.mivorio.dev468896.app467435.SetRingtoneService.AUDIO_FOLDER",
								playlist.getFolder());
						intent.putExtra(
								"com.mivorio.dev468896.app467435.SetRingtoneService.RINGTONE_TYPE",
								ringtoneType);
						this.startService(intent);
					} else {
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
								Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			}
		} else {
			String alertText = this.getString(
					R.string.unable_to_set_no_external_storage,
					this.ringtoneTypeName(ringtoneType));
			
			Toast.makeText(this, alertText, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Maps the three RingtoneManager types to their display strings and throws
	 * IllegalArgumentException for any other value.
	 */
	private String ringtoneTypeName(int ringtoneType) {
		String result;

		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE:
			result = this.getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			result = this.getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM:
			result = this.getString(R.string.alarm_sound);
			break;
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return result;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * AdTracker is notified before the default back handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		AdTracker.onBackPressed(this);
		super.onBackPressed();
	}
}
