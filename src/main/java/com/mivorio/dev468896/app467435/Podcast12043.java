/*
 * Shows the podcast playlist as a list and drives playback, caching, ringtone setting and sharing
 * for its tracks. onCreate either asks the playlist manager service to load a saved copy, when the
 * track arrays need expanding, or builds the playlist straight from resource arrays. The manager,
 * cache and audio services answer through the four receivers that onStart registers and onStop
 * removes, next to the two service bindings. Clicks and menu entries become intents or calls on
 * those services or the episode screen. The playlist and service references arrive asynchronously,
 * so most methods check them for null.
 */
package com.mivorio.dev468896.app467435;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class Podcast12043
        extends SherlockListActivity
        implements View.OnClickListener
{
    /**
     * Static switch that onCreateContextMenu checks before offering the download entries.
     */
    private static boolean cacheEnabled = true;

    /**
     * Set by the cache receiver once the cache data file has loaded; onStop cancels the task and
     * clears the field.
     */
    CacheLoadTask cacheLoadTask;
    private PlayerType playerType = PlayerType.STREAM;
    private Toast toast = null;
    private static ConfigResolver styleHelper = new ConfigResolver();
    /**
     * -1 means not resolved yet. onCreate fills it from ThemeHelper, and the action bar and the
     * fallback share title use it.
     */
    int themeId = -1;
    /**
     * The bound and binding flags work as a pair. Binding is set when bindService is requested,
     * and bindAudioService returns early while either flag is set, so only one bind request is
     * outstanding. onStop clears both after unbinding.
     */
    boolean audioServiceBound = false;
    private boolean audioServiceBinding = false;
    /**
     * Same pairing for the cache service, checked in onStart and cleared in onStop.
     */
    boolean audioCacheBound;
    private boolean audioCacheBinding;
    /**
     * These flags gate actions. onContextItemSelected checks the first three before setAsRingtone
     * and shareEnabled before sharing. onCreateContextMenu adds the share entry only under
     * shareEnabled, and shareMenuEnabled decides whether the options menu keeps its share item.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = false;
    /**
     * Receiver fields double as registration markers. onStart registers a receiver only when its
     * field is null, and onStop unregisters it and nulls the field.
     */
    private Podcast12043$AudioServiceReceiver audioServiceReceiver;
    private Podcast12043$AudioCacheServiceReceiver audioCacheReceiver;
    private Podcast12043$SetRingtoneReceiver setRingtoneReceiver;
    private Podcast12043$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Whether the track arrays need the playlist manager to expand them. It picks the load path in
     * onCreate, is saved in the bundle, and makes onStop save the playlist.
     */
    private boolean playlistExpandable;
    private boolean retainingInstance;
    /**
     * When set, updateListAdapter starts track 0 if the service is idle and then clears the flag.
     * onCreate clears it at startup.
     */
    boolean listNeedsRefresh;
    boolean pendingRefresh = false;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, where it is applied once
     * and dropped.
     */
    private Parcelable listState;
    /**
     * True while the track-info dialog is showing. Together with pendingTrackItem it makes
     * onCreate request the playlist with a max age of 0.
     */
    boolean showingTrackInfo;
    private View trackInfoView;
    private MenuItem refreshMenuItem;
    /**
     * Records that the refresh spinner was requested before the refresh menu item existed;
     * onCreateOptionsMenu shows it once the item is found.
     */
    private boolean progressPending;
    /**
     * Whether the options menu keeps the refresh item; saved in and restored from the bundle.
     */
    private boolean refreshActionNeeded;
    private final Handler handler = new Handler();
    private int displayRotation = -1;
    /**
     * Added to list positions to get playlist indices in the context menu and in item clicks.
     */
    private int listOffset;
    /**
     * Last text given to setTrackTitle, saved and restored through the bundle.
     */
    private String statusText;
    private TextView trackTitleView;
    private ImageView backgroundImage;

    // For preserving track info
    int trackInfoScrollY;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoDescription;
    String trackInfoShoutcast;
    String trackInfoTitle;
    String trackInfoYear;

    // For preserving track info thread
    Cancellable trackInfoLoader;
    /**
     * Item whose info is being fetched. It is set before showDialog(3) and written to the bundle,
     * so it survives recreation.
     */
    AudioItem pendingTrackItem;

    // Services
    AudioService audioService;
    AudioCacheService audioCacheService;
    CacheStateStore cacheState;

    // Views to keep track of
    TextView currentTimeView;
    /**
     * Seek bar moved by the audio receiver's position updates; onStop clears it.
     */
    SeekBar progressBar;

    // Objects for dealing with audio playback
    Playlist playlist;

    private RepeatingTimer progressTimer = new RepeatingTimer(new ProgressUpdater(this));

    /**
     * Builds the listening_to text for one item: the title, an optional bracket of artist, album
     * and formatted date, then the URI. An empty title leaves only the URI, and a null item or one
     * with neither title nor URI gives the string with an empty argument. For example, title "Ep",
     * artist "Ann", album "Live", no date and URI "ep.mp3" give listening_to("Ep (Ann, Live)
     * ep.mp3").
     */
    private String buildItemLabel(AudioItem item)
    {
        String label = "";
        boolean hasArtist = false;
        boolean hasAlbum = false;
        boolean hasYear = false;
        String artist;
        String album;
        String year;
        String text;
        if (item == null)
        {
            return getString(R.string.listening_to, label);
        }
        text = item.getTitle();
        if (text == null || text.length() <= 0)
        {
            text = item.getUri();
            if (text == null || text.length() <= 0)
            {
                return getString(R.string.listening_to, label);
            }
            text = item.getUri();
        } else
        {
            artist = item.getArtist();
            if (artist != null && artist.length() > 0)
            {
                hasArtist = true;
            }
            album = item.getAlbum();
            if (album != null && album.length() > 0)
            {
                hasAlbum = true;
            }
            year = item.getDate();
            if (year != null && year.length() > 0)
            {
                hasYear = true;
            }
            // Parentheses appear only if at least one of artist, album and date is present. The
            // parts keep that order and are joined by ", ".
            if (hasArtist || hasAlbum || hasYear)
            {
                label = text + " (";
                if (hasArtist)
                {
                    label = label + artist;
                    if (hasAlbum)
                    {
                        label = label + ", " + album;
                    }
                    if (hasYear)
                    {
                        // The date string goes through DateParser and is shown as an abbreviated
                        // date without a time, per the DateUtils flags.
                        label = label + ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }
                } else
                if (hasAlbum)
                {
                    label = label + album;
                    if (hasYear)
                    {
                        label = label + ", " + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                    }
                } else
                if (hasYear)
                {
                    label = label + DateUtils.formatDateTime(this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                }
                text = label + ")";
            }
            // text is never empty here because the title was not, so the URI always follows after
            // one space.
            label = text;
            if (text.length() > 0)
            {
                label = text + " ";
            }
            text = item.getUri();
        }
        return getString(R.string.listening_to, label + text);
    }

    /**
     * Checks in turn that external storage is mounted, that a playlist exists, that the index is
     * valid and that the item is not a live stream. Any failure shows a long toast and stops. Only
     * then are the item, its playlist folder and the ringtone type handed to SetRingtoneService.
     */
    private void setAsRingtone(int index, int type)
    {
        if (!"mounted".equals(Environment.getExternalStorageState()))
        {
            // getRingtoneTypeName throws for any type other than the three RingtoneManager
            // constants.
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
            return;
        }
        if (playlist == null)
        {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        AudioItem item = null;
        if (playlist.isValidIndex(index))
        {
            item = playlist.getItem(index);
        }
        if (item == null)
        {
            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            return;
        }
        if (item.getTrackType().isLiveStream())
        {
            Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(type)), Toast.LENGTH_LONG).show();
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService("phone");
        // A missing TelephonyManager counts as having a phone. Without a phone only the ringtone
        // type is refused, so notification and alarm sounds still go through.
        boolean hasPhone = telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        if (!hasPhone && type == RingtoneManager.TYPE_RINGTONE)
        {
            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
            return;
        } else
        {
            Intent intent = new Intent(this, SetRingtoneService.class);
            intent.putExtra("com.mivorio.dev468896.app467435.SetRingtoneService.AUDIO_ITEM", item);
            intent.putExtra("com.mivorio.dev468896.app467435.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
            intent.putExtra("com.mivorio.dev468896.app467435.SetRingtoneService.RINGTONE_TYPE", type);
            startService(intent);
            return;
        }
    }

    /**
     * Creates the PlaylistAdapter on the first call and afterwards points it at the current
     * playlist, then restores the scroll position saved by savePlaybackState. The listView
     * argument only guards against null, and scrolling goes through getListView.
     */
    void updateListAdapter(ListView listView)
    {
        boolean playingNow;
        if (listView == null)
        {
            return;
        }
        // Every adapter this activity sets is a PlaylistAdapter, which the cast relies on.
        if (getListAdapter() == null)
        {
            setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService));
        } else
        {
            PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
            if (adapter != null)
            {
                adapter.setPlaylist(playlist);
                // A null cache service leaves the adapter's previous state source in place.
                if (audioCacheService != null)
                {
                    adapter.setStateSource(audioCacheService);
                }
            }
        }
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null)
        {
            // Defaults of 0 and 0 put the first row at the top. listTop is that row's pixel
            // offset, negative when the row is partly scrolled away.
            int listIndex = prefs.getInt("listIndex", 0);
            int listTop = prefs.getInt("listTop", 0);
            getListView().setSelectionFromTop(listIndex, listTop);
        }
        // Runs once per set flag. It starts track 0 when the service is stopped, or when it is
        // paused on a different playlist, then clears the flag.
        if (listNeedsRefresh && playlist != null && audioService != null)
        {
            playingNow = playlist.isSamePlaylist(audioService.getPlaylist());
            if (audioService.isStopped() || audioService.isPaused() && !playingNow)
            {
                playTrack(0);
            }
            listNeedsRefresh = false;
        }
    }

    /**
     * Applies the mode to the service and the playlist when present, stores its enum name under
     * REPEAT_MODE in the named preferences file, and shows the message if there is one. The
     * options menu passes null, so the mode then changes without a toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String message)
    {
        if (audioService != null)
        {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null)
        {
            playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev468896.app467435.SoundBoardActivity", MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putString("REPEAT_MODE", repeatMode.name());
                // commit writes the preference synchronously before returning.
                editor.commit();
            }
        }
        if (message != null && message.length() > 0 && message != null && message.length() > 0)
        {
            // One Toast is kept and reused, so quick repeated taps replace its text instead of
            // queuing new toasts.
            if (toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null)
            {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Finds the title view lazily. onStop and playTrack drop the cached reference, so the view is
     * looked up again. statusText is kept even when no view is found, so the text can still be
     * saved.
     */
    void setTrackTitle(String title)
    {
        statusText = title;
        if (trackTitleView == null)
        {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null)
        {
            trackTitleView.setText(title);
        }
    }

    /**
     * True only with a bound cache service, a non-empty URI and an existing file at the path the
     * service gives for that URI.
     */
    final boolean hasCachedFile(String uri)
    {
        return audioCacheService != null && uri != null && uri.length() > 0 && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Starts the service playing track index of this playlist and resumes from the cached saved
     * position when one exists. Does nothing if the adapter has no item there or the service is
     * not bound. The adapter must already be set, or getItem throws.
     */
    final void playTrack(int index)
    {
        // The playlist's cursor moves even when no item or service is found below.
        if (playlist != null)
        {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem)getListAdapter().getItem(index);
        if (item == null || audioService == null)
        {
            return;
        }
        // The service gets the playlist, player type and auto-advance before the start intent, so
        // the track index refers to this playlist.
        audioService.setPlaylist(playlist);
        audioService.setPlayerType(2);
        audioService.setAutoAdvance(true);
        // The action name and class come from the service instance, so the intent targets its
        // concrete class.
        Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
        intent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", index);
        if (audioCacheService != null)
        {
            // index is reused here for the saved position. A negative value means none, and the track
            // then starts from its beginning.
            index = audioCacheService.getProgress(item.getUri());
            if (index >= 0)
            {
                intent.putExtra("com.mivorio.dev468896.app467435.extra.SEEK_TO", index);
            }
        }
        startService(intent);
        // Dropping the cached title view makes the next setTrackTitle find it again.
        trackTitleView = null;
        if (!audioServiceBound)
        {
            // Binding reuses the play intent and marks the bind as pending, so bindAudioService
            // will not bind again.
            audioServiceBinding = true;
            bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
        }
    }

    // Hands the given playlist to the audio service, keeping the current track where possible
    final void applyServicePlaylist(Playlist newPlaylist)
    {
        // Three cases. With no service playlist, newPlaylist is handed over as is. If the service
        // playlist matches this.playlist, the new one takes over its playback options. If it is
        // the same list as newPlaylist, newPlaylist's current index is first pointed at the track
        // the service is actually on.
        if (audioService == null || newPlaylist == null)
        {
            return;
        }
        Playlist servicePlaylist = audioService.getPlaylist();
        if (servicePlaylist != null)
        {
            Playlist.initialize();
            if (!servicePlaylist.matches(playlist))
            {
                // A service playing an unrelated playlist is left alone. newPlaylist is not handed
                // to it at all.
                if (!servicePlaylist.isSamePlaylist(newPlaylist))
                {
                    return;
                }
                int index = servicePlaylist.getCurrentIndex();
                // The service's own index is kept only if it still points at the item being
                // played. Otherwise the item is looked up by identity, then by URI. -1 means not
                // found, and newPlaylist's index is then left unchanged.
                if (index == -1 || !AudioItem.isSameTrack(servicePlaylist.getItem(index), audioService.getCurrentItem()))
                {
                    AudioItem currentItem = audioService.getCurrentItem();
                    if (currentItem != null)
                    {
                        index = newPlaylist.indexOfItem(currentItem);
                        if (index == -1)
                        {
                            index = newPlaylist.indexOfUri(currentItem.getUri());
                        }
                    } else
                    {
                        index = -1;
                    }
                }
                if (newPlaylist.isValidIndex(index))
                {
                    newPlaylist.setCurrentIndex(index);
                }
            }
            // Reached whenever the service already held a playlist and did not return above. The
            // new list adopts the service's playback state.
            newPlaylist.setPlaybackState(audioService.getPlaybackState());
        }
        // Also reached when the service held no playlist, so newPlaylist is handed over unchanged.
        audioService.setPlaylist(newPlaylist);
        audioService.setPlayerType(2);
    }

    /**
     * Maps the three RingtoneManager types to display names; every caller passes one of these
     * constants.
     */
    private String getRingtoneTypeName(int type)
    {
        switch (type)
        {
        default:
            throw new IllegalArgumentException("Invalid type: " + type);

        case RingtoneManager.TYPE_RINGTONE:
            return getString(R.string.ringtone);

        case RingtoneManager.TYPE_NOTIFICATION:
            return getString(R.string.notification_sound);

        case RingtoneManager.TYPE_ALARM:
            return getString(R.string.alarm_sound);
        }
    }

    /**
     * Builds a playlist with the same folder, owner and modes that onCreate uses, but without
     * setTracks. It publishes that playlist as the manager's current one and sends EXPAND with the
     * resource ids of the four track arrays, asking for a save to Podcast12043_playlist.json
     * afterwards. The spinner shown here is hidden by the EXPANDED or ERROR handling. If the build
     * returns null, a toast is shown and the existing list is rebound.
     */
    final void expandPlaylist()
    {
        Intent intent = new Intent(
                "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.action.EXPAND",
                null,
                getApplicationContext(),
                Podcast12043_PlaylistManager.class);
        Playlist newPlaylist = (new PlaylistBuilder(this))
                .setFolder("Podcast12043/podcast_playlist_467435_468896_12043")
                .setExpandReason(ExpandReason.MANUAL)
                .setShuffleMode(getShuffleMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwner("com.mivorio.dev468896.app467435.Podcast12043_Episode")
                .build();
        if (newPlaylist != null)
        {
            // The manager gets the playlist through this static, because the intent carries only
            // resource ids and options.
            Podcast12043_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra(
                    "com.mivorio.dev468896.app467435.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Podcast12043_track_files);
            intent.putExtra(
                    "com.mivorio.dev468896.app467435.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Podcast12043_track_titles);
            intent.putExtra(
                    "com.mivorio.dev468896.app467435.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Podcast12043_track_descriptions);
            intent.putExtra(
                    "com.mivorio.dev468896.app467435.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Podcast12043_track_types);
            intent.putExtra(
                    "com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME",
                    "Podcast12043_playlist.json");
            intent.putExtra(
                    "com.mivorio.dev468896.app467435.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                    true);
            startService(intent);
            showRefreshProgress();
            return;
        } else
        {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateListAdapter(getListView());
            return;
        }
    }

    final ShuffleMode getShuffleMode()
    {
        ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
        if (shuffleMode == null)
        {
            if (playlist != null)
            {
                shuffleMode = playlist.getShuffleMode();
            } else
            if (audioService != null)
            {
                shuffleMode = audioService.getShuffleMode();
            } else
            {
                shuffleMode = ShuffleMode.SEQUENTIAL;
            }
        }
        return shuffleMode;
    }

    /**
     * Saves the first visible row and its top offset, the pair that updateListAdapter passes to
     * setSelectionFromTop, plus the playlist's playback state name and current index. For example,
     * row 5 scrolled 12 pixels under the top gives listIndex 5 and listTop -12. Called from
     * onPause and before a refresh.
     */
    private void savePlaybackState()
    {
        int index = getListView().getFirstVisiblePosition();
        View firstItem = getListView().getChildAt(0);
        int top = 0;
        // With no child views the offset stays 0.
        if (firstItem != null)
        {
            top = firstItem.getTop();
        }
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
            {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);
                if (playlist != null)
                {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when both the service and the playlist exist and the service's playlist is the
     * same one. The audio receiver and the prev and next buttons use it as their gate.
     */
    final boolean isPlayingPlaylist()
    {
        boolean playingNow = false;
        if (audioService != null && playlist != null)
        {
            playingNow = false;
            if (playlist.isSamePlaylist(audioService.getPlaylist()))
            {
                playingNow = true;
            }
        }
        return playingNow;
    }

    /**
     * Picks the share text in order of preference. First comes an active service's now-playing
     * text, skipped when it equals the no-track string, followed by the current item's URI. Next
     * comes the label of the playlist's current item, and last the app title. For example,
     * now-playing "Ep" and URI "ep.mp3" give listening_to("Ep") + " ep.mp3".
     */
    private Intent createShareIntent()
    {
        String shareText = "";
        if (audioService != null && audioService.isActive())
        {
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
            {
                shareText = getString(R.string.listening_to, nowPlaying);
            }
            AudioItem currentItem = audioService.getCurrentItem();
            if (currentItem != null)
            {
                if (shareText.length() > 0)
                {
                    shareText = shareText + " ";
                }
                shareText = shareText + currentItem.getUri();
            }
        } else
        if (playlist != null && playlist.getCurrentIndex() != -1)
        {
            // A current index of -1 means no track is selected, so this step is skipped.
            shareText = buildItemLabel(playlist.getCurrentItem());
        }
        String text = shareText;
        if (shareText.length() == 0)
        {
            text = getString(R.string.listening_to, ThemeHelper.getTitle(this, themeId));
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("android.intent.extra.TEXT", text);
        return intent;
    }

    /**
     * Until onCreateOptionsMenu has found the refresh item, the request is only remembered in
     * progressPending, and onCreateOptionsMenu replays it.
     */
    private void showRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
            return;
        } else
        {
            progressPending = true;
            return;
        }
    }

    /**
     * Clearing progressPending also cancels a request made before the menu existed.
     */
    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * The SAVE intent names only the file, so the playlist travels through the manager's static
     * current playlist, which must be set before startService.
     */
    final void savePlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.action.SAVE", null, this, Podcast12043_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME", "Podcast12043_playlist.json");
        Podcast12043_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * BIND_AUTO_CREATE creates the service if needed. The binding flag blocks a second request
     * while one is pending.
     */
    final void bindAudioService()
    {
        if (audioServiceBound || audioServiceBinding)
        {
            return;
        } else
        {
            audioServiceBinding = true;
            Intent intent = new Intent("com.mivorio.dev468896.app467435.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 2);
            bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
            return;
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onBackPressed()
    {
        AdTracker.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Routes player buttons by view id. Play hands the playlist to the service and starts at its
     * current index, or at 0 without a playlist. Pause and stop only send the service's action.
     * Without a bound service these three do nothing.
     */
    public void onClick(View view)
    {
        ShuffleMode shuffleMode;
        String message;
        if (view == null)
        {
            return;
        }
        int id = view.getId();
        if (id == R.id.play)
        {
            if (audioService != null)
            {
                audioService.setPlaylist(playlist);
                audioService.setPlayerType(2);
                Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                intent.putExtra("com.mivorio.dev468896.app467435.extra.TRACK_INDEX", playlist != null ? playlist.getCurrentIndex() : 0);
                intent.putExtra("com.mivorio.dev468896.app467435.extra.PLAYER_TYPE", 2);
                startService(intent);
                return;
            }
        } else
        if (id == R.id.pause)
        {
            if (audioService != null)
            {
                startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                return;
            }
        } else
        if (id == R.id.stop)
        {
            if (audioService != null)
            {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                return;
            }
        } else
        if (id == R.id.prev)
        {
            // When this playlist is the one playing, the service changes track. Otherwise only the
            // playlist's own cursor moves and the rows redraw, with no playback.
            if (isPlayingPlaylist())
            {
                startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
                return;
            }
            if (playlist != null)
            {
                playlist.movePrevious();
                BaseAdapter adapter = (BaseAdapter)getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                return;
            }
        } else
        if (id == R.id.next)
        {
            if (isPlayingPlaylist())
            {
                startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
                return;
            }
            if (playlist != null)
            {
                playlist.moveNext(AdvanceMode.MANUAL);
                BaseAdapter adapter = (BaseAdapter)getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                    return;
                }
            } else
            {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                return;
            }
        } else
        if (id == R.id.indicator_shuffle_box)
        {
            if (getShuffleMode() == ShuffleMode.SEQUENTIAL)
            {
                shuffleMode = ShuffleMode.SHUFFLE;
                message = getString(R.string.audio_shuffle_is_on);
                return;
            }
            shuffleMode = ShuffleMode.SEQUENTIAL;
            message = getString(R.string.audio_shuffle_is_off);
            return;
        } else
        if (id == R.id.indicator_repeat_box)
        {
            // Repeat cycles through OFF, ONE_TRACK, ALL_TRACKS and back to OFF. Without a playlist
            // the mode reads as OFF, so a tap sets ONE_TRACK on the service and in preferences
            // only.
            RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
            switch (repeatMode)
            {
            case OFF:
                setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                break;

            case ONE_TRACK:
                setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                break;

            case ALL_TRACKS:
                setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                break;

            default:
                break;
            }
            return;
        }
    }

    /**
     * Item ids are list positions and group ids select the action, both as added in
     * onCreateContextMenu, and listOffset turns the position into a playlist index. An id of -1 or
     * an unknown group goes to the superclass. Any known group reports the item as handled, even
     * when its guard skipped the action.
     */
    public boolean onContextItemSelected(android.view.MenuItem menuItem)
    {
        Intent intent = null;
        boolean selected;
        int index = menuItem.getItemId();
        if (index != -1)
        {
            index += listOffset;
            switch (menuItem.getGroupId())
            {
            case 1:
                if (ringtoneEnabled)
                {
                    setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                }
                break;

            case 2:
                if (notificationEnabled)
                {
                    setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                }
                break;

            case 3:
                if (alarmEnabled)
                {
                    setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                }
                break;

            case 4:
                if (shareEnabled)
                {
                    if (playlist != null)
                    {
                        AudioItem item = playlist.getItem(index);
                        if (item != null)
                        {
                            String label = buildItemLabel(item);
                            String text = label;
                            if (label.length() == 0)
                            {
                                text = getString(R.string.listening_to, ThemeHelper.getTitle(this, themeId));
                            }
                            intent = new Intent("android.intent.action.SEND");
                            intent.setType("text/plain");
                            intent.putExtra("android.intent.extra.TEXT", text);
                        } else
                        {
                            Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                        }
                    } else
                    {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                break;

            // Stores the item and opens progress dialog 3. onPrepareDialog then starts the loader
            // for pendingTrackItem.
            case 6:
                if (playlist != null)
                {
                    AudioItem item = playlist.getItem(index);
                    if (item != null)
                    {
                        item.getTrackType().isLiveStream();
                        pendingTrackItem = item;
                        showDialog(3);
                    }
                }
                break;

            // Groups 11 and 12 differ only in autoplay. With a bound cache service the download
            // call is direct. Otherwise a DOWNLOAD intent starts the service with the URI and
            // AUTOPLAY, and the cache receiver starts playback after DOWNLOADED when autoplay was
            // set.
            case 11:
                if (playlist != null)
                {
                    AudioItem item = playlist.getItem(index);
                    if (item != null && item.isDownloadable() && !item.getTrackType().isLiveStream())
                    {
                        if (audioCacheService != null)
                        {
                            audioCacheService.download(item.getUri(), false, true);
                        } else
                        {
                            Intent downloadIntent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", item.getUri());
                            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", true);
                            startService(downloadIntent);
                        }
                    }
                }
                break;

            case 12:
                if (playlist != null)
                {
                    AudioItem item = playlist.getItem(index);
                    if (item != null && item.isDownloadable() && !item.getTrackType().isLiveStream())
                    {
                        if (audioCacheService != null)
                        {
                            audioCacheService.download(item.getUri(), false, false);
                        } else
                        {
                            Intent downloadIntent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", item.getUri());
                            downloadIntent.putExtra("com.mivorio.dev468896.app467435.extra.AUTOPLAY", false);
                            startService(downloadIntent);
                        }
                    }
                }
                break;

            // Cancelling needs the bound cache service and has no intent fallback.
            case 13:
                if (playlist != null && audioCacheService != null)
                {
                    AudioItem item = playlist.getItem(index);
                    if (item != null)
                    {
                        audioCacheService.cancelDownload(item.getUri());
                    }
                }
                break;

            // The stream and play entries both go through playTrack, which resumes from the cached
            // position when one is saved.
            case 14:
                playTrack(index);
                break;

            case 15:
                playTrack(index);
                break;

            // Pause and stop act only on the row that is the current track of this playlist in the
            // service.
            case 16:
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
                {
                    audioService.setPlayerType(2);
                    audioService.setAutoAdvance(true);
                    startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
                }
                break;

            case 17:
                if (audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
                {
                    audioService.setPlayerType(2);
                    audioService.setAutoAdvance(true);
                    startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                }
                break;

            // On the playing track, rewind seeks to 0 and clears the saved position. On any other
            // track it only clears the saved position, which needs the cache service. The rows
            // redraw when anything changed.
            case 18:
                if (audioService != null && playlist != null)
                {
                    boolean changed;
                    if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index))
                    {
                        audioService.setPlayerType(2);
                        audioService.setAutoAdvance(true);
                        audioService.seekTo(0);
                        if (audioCacheService != null)
                        {
                            audioCacheService.setProgress(playlist.getItemUri(index), 0);
                        }
                        changed = true;
                    } else
                    if (audioCacheService != null)
                    {
                        audioCacheService.setProgress(playlist.getItemUri(index), 0);
                        changed = true;
                    } else
                    {
                        changed = false;
                    }
                    if (changed)
                    {
                        BaseAdapter adapter = (BaseAdapter)getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

            // With the cache service bound the delete call is direct; otherwise a DELETE intent
            // carrying the URI starts the service.
            case 19:
                if (playlist != null)
                {
                    AudioItem item = playlist.getItem(index);
                    if (item != null)
                    {
                        if (audioCacheService != null)
                        {
                            audioCacheService.deleteItem(item.getUri());
                        } else
                        {
                            Intent deleteIntent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                            deleteIntent.putExtra("com.mivorio.dev468896.app467435.extra.FROM_URI", item.getUri());
                            startService(deleteIntent);
                        }
                    }
                }
                break;

            default:
                return super.onContextItemSelected(menuItem);
            }
            selected = true;
        } else
        {
            selected = super.onContextItemSelected(menuItem);
        }
        return selected;
    }

    /**
     * Sets up the layout, theme, context menu and background, restores saved dialog and refresh
     * state, then gets the playlist either through the manager or directly from resource arrays.
     */
    public void onCreate(Bundle bundle)
    {
        boolean restoringTrackInfo;
        super.onCreate(bundle);
        setContentView(R.layout.audio_list);
        if (themeId == -1)
        {
            themeId = ThemeHelper.getThemeId(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
            ThemeHelper.setupActionBar(actionBar, false, styleHelper.isEnabled(this, "button_grid"));
            ThemeHelper.applyTheme(this, actionBar, themeId);
        }
        ListView listView = getListView();
        registerForContextMenu(listView);
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null)
        {
            ImageLoader.loadImage(backgroundImage, getResources(), R.drawable.podcast12043_background_image);
        }
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            frosting.setBackgroundColor(0x7f333333);
        }
        if (bundle != null)
        {
            showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            pendingTrackItem = (AudioItem)bundle.getParcelable("GettingTrackInfo");
            // Track info is being restored when a fetch was in progress or the dialog was showing.
            restoringTrackInfo = pendingTrackItem != null ? true : showingTrackInfo;
            trackInfoTitle = bundle.getString("TrackInfoTitle");
            trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            trackInfoArtist = bundle.getString("TrackInfoArtist");
            trackInfoYear = bundle.getString("TrackInfoYear");
            trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            trackInfoDescription = bundle.getString("TrackInfoDescription");
            trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            statusText = bundle.getString("StatusText");
            if (statusText != null)
            {
                setTrackTitle(statusText);
            }
            progressPending = bundle.getBoolean("StartProgressWhenActionReady");
            refreshActionNeeded = bundle.getBoolean("NeedRefreshAction");
            playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        } else
        {
            restoringTrackInfo = false;
        }
        // Cleared so the first adapter update does not start track 0 on its own.
        listNeedsRefresh = false;
        // While the manager is already loading, no second request is sent.
        if (!Podcast12043_PlaylistManager.isLoading(this))
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Podcast12043_track_types, R.array.Podcast12043_track_files);
            if (playlistExpandable)
            {
                refreshActionNeeded = true;
                long maxAge;
                // Restoring track info passes a max age of 0 instead of one day.
                if (showingTrackInfo || restoringTrackInfo)
                {
                    maxAge = 0L;
                } else
                {
                    maxAge = DateUtils.DAY_IN_MILLIS;
                }
                // The list adapter is set only when the playlist receiver handles the manager's
                // answer.
                Intent intent = new Intent("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.action.LOAD", null, this, Podcast12043_PlaylistManager.class);
                intent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.FILENAME", "Podcast12043_playlist.json");
                intent.putExtra("com.mivorio.dev468896.app467435.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
                startService(intent);
            } else
            {
                // Arrays that need no expanding give the full playlist at once, so the list is
                // bound right here.
                playlist = (new PlaylistBuilder(this))
                        .setFolder("Podcast12043/podcast_playlist_467435_468896_12043")
                        .setTracks(this, R.array.Podcast12043_track_files, R.array.Podcast12043_track_titles, R.array.Podcast12043_track_descriptions, R.array.Podcast12043_track_types)
                        .setExpandReason(ExpandReason.MANUAL)
                        .setShuffleMode(getShuffleMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwner("com.mivorio.dev468896.app467435.Podcast12043_Episode")
                        .build();
                updateListAdapter(listView);
            }
        } else
        {
            // With no bundle to restore from, expandability and the refresh item are recomputed.
            // The spinner covers an expansion that is already running.
            if (bundle == null)
            {
                playlistExpandable = Playlist.isExpandable(this, R.array.Podcast12043_track_types, R.array.Podcast12043_track_files);
                refreshActionNeeded = playlistExpandable;
            }
            if (Podcast12043_PlaylistManager.isExpanding(this))
            {
                showRefreshProgress();
            }
        }
        // The volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdTracker.setupAds(this, (LinearLayout)findViewById(R.id.contentLayout));
        ActivityHelper.init(this);
        Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
        if (display != null)
        {
            displayRotation = display.getRotation();
        }
    }

    /**
     * Adds entries only for a valid playlist index. Item ids carry the list position and group ids
     * name the action that onContextItemSelected runs. Track info and share are offered for any
     * such row, and the remaining entries need a bound cache service.
     */
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = listOffset + info.position;
        if (playlist != null && playlist.isValidIndex(index))
        {
            AudioItem item = playlist.getItem(index);
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (audioCacheService != null)
            {
                // Items that are downloadable, not stream-only and not yet cached get download,
                // cancel and stream entries chosen by cache status. Everything else falls to the
                // play, pause and stop branch below.
                if (item != null && item.isDownloadable() && !item.isStreamOnly() && !audioCacheService.isCached(item.getUri()))
                {
                    if (cacheEnabled)
                    {
                        String uri = item.getUri();
                        boolean canDownload = false;
                        if (audioCacheService != null)
                        {
                            CacheStatus status = audioCacheService.getStatus(uri);
                            // Download is offered unless the file is queued, downloading,
                            // downloaded or playing, and download-and-play is also withheld while
                            // streaming. For example, a STREAMING item gets only the plain
                            // download entry.
                            canDownload = status != CacheStatus.QUEUED && status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING;
                        }
                        if (canDownload)
                        {
                            if (audioCacheService.getStatus(item.getUri()) != CacheStatus.STREAMING)
                            {
                                menu.add(11, info.position, 0, R.string.audio_context_menu_download_and_play);
                            }
                            menu.add(12, info.position, 0, R.string.audio_context_menu_download);
                        }
                    }
                    if (audioCacheService != null && audioCacheService.getStatus(item.getUri()) == CacheStatus.DOWNLOADING)
                    {
                        menu.add(13, info.position, 0, R.string.audio_context_menu_cancel_download);
                    }
                    String uri = item.getUri();
                    boolean canStream = false;
                    if (audioCacheService != null)
                    {
                        CacheStatus status = audioCacheService.getStatus(uri);
                        // Streaming is offered unless the item is already streaming, downloading,
                        // downloaded or playing.
                        canStream = status != CacheStatus.STREAMING && status != CacheStatus.DOWNLOADING && status != CacheStatus.DOWNLOADED && status != CacheStatus.PLAYING;
                    }
                    if (canStream)
                    {
                        menu.add(14, info.position, 0, R.string.audio_context_menu_stream);
                    }
                    boolean isCurrent = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                    if (isCurrent && audioService.isPlaying())
                    {
                        menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
                    }
                    // Rewind needs a position past 0 on the current track, or else a saved
                    // position above 0 in the cache.
                    if (isCurrent && (audioService.isPlaying() || audioService.isPaused()))
                    {
                        menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
                        if (audioService != null && audioService.getCurrentPosition() > 0)
                        {
                            menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
                        }
                    } else
                    if (audioCacheService.getProgress(item.getUri()) > 0)
                    {
                        menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
                    }
                } else
                {
                    boolean isCurrent = audioService != null && playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
                    PlaybackState playbackState = playlist.getPlaybackState();
                    // Play is shown unless this row is current and Playing. Pause is shown for
                    // Playing or Preparing, and stop for any state but Stopped.
                    if (!isCurrent || playbackState != PlaybackState.Playing)
                    {
                        menu.add(15, info.position, 0, R.string.audio_context_menu_play);
                    }
                    if (isCurrent)
                    {
                        if (playbackState == PlaybackState.Playing || playbackState == PlaybackState.Preparing)
                        {
                            menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
                        }
                        if (playbackState != PlaybackState.Stopped)
                        {
                            menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
                        }
                        if (audioService != null && audioService.getCurrentPosition() > 0)
                        {
                            menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
                        }
                    } else
                    if (audioCacheService.getProgress(item.getUri()) > 0)
                    {
                        menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
                    }
                    if (item != null && audioCacheService.isCached(item.getUri()))
                    {
                        menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
                    }
                }
            }
            if (shareEnabled)
            {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 2 inflates trackInfoView and keeps it for onPrepareDialog and onSaveInstanceState.
     * Dialog 3 is an indeterminate progress dialog shown while info loads.
     */
    protected Dialog onCreateDialog(int id)
    {
        switch (id)
        {
        default:
            return super.onCreateDialog(id);

        case 0:
            return DialogFactory.createAboutDialog(this);

        case 2:
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            return (new AlertDialog.Builder(this)).setTitle(R.string.track_info_dialog_title).setView(trackInfoView).setPositiveButton(android.R.string.ok, new TrackInfoOkListener(this)).setOnCancelListener(new TrackInfoCancelListener(this)).create();

        case 3:
            ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.getting_track_info));
            dialog.setIndeterminate(true);
            dialog.setOnCancelListener(new ProgressCancelListener(this));
            return dialog;
        }
    }

    /**
     * refreshMenuItem is null when the refresh item is removed, so showRefreshProgress then only
     * sets the pending flag.
     */
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.podcast_list_options_menu, menu);
        if (shareMenuEnabled)
        {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null)
            {
                ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null)
                {
                    provider.setHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else
        {
            menu.removeItem(R.id.share);
        }
        ThemeHelper.addCommonMenuItems(inflater, menu, true);
        if (refreshActionNeeded)
        {
            refreshMenuItem = menu.findItem(R.id.refresh);
            // Replays a spinner request made before the menu existed.
            if (progressPending)
            {
                showRefreshProgress();
            }
        } else
        {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the info loader with interruption allowed and drops the service and background image
     * references.
     */
    protected void onDestroy()
    {
        AdTracker.onDestroy(this);
        super.onDestroy();
        AudioService audioservice = audioService;
        if (trackInfoLoader != null)
        {
            trackInfoLoader.cancel(true);
            trackInfoLoader = null;
        }
        pendingTrackItem = null;
        audioService = null;
        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Opens the episode screen for the tapped index, and CLEAR_TOP reuses an instance already in
     * the task. The playlist travels through the manager's static because the intent carries only
     * the index. The launch is wrapped by AdTracker.runWithAd.
     */
    protected void onListItemClick(ListView listView, View view, int position, long id)
    {
        int index = listOffset + position;
        if (index >= 0)
        {
            Intent intent = new Intent(this, Podcast12043_Episode.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("TRACK_INDEX", index);
            Podcast12043_PlaylistManager.setCurrentPlaylist(playlist);
            AdTracker.runWithAd(this, new StartActivityRunnable(this, intent));
        }
        super.onListItemClick(listView, view, position, id);
    }

    /**
     * Handled items return true. Others fall to ThemeHelper and then to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        boolean selected;
        switch (menuItem.getItemId())
        {
        case R.id.stop:
            if (audioService != null)
            {
                startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            selected = true;
            break;

        case R.id.preferences:
            startActivity(new Intent(this, PodcastPreferences.class));
            selected = true;
            break;

        case R.id.refresh:
            // Saving the scroll state first lets updateListAdapter restore it once the expanded
            // list arrives.
            savePlaybackState();
            expandPlaylist();
            selected = true;
            break;

        case R.id.share:
            startActivity(createShareIntent());
            selected = true;
            break;

        case R.id.shuffle_mode_on:
        {
            ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
            selected = false;
            break;
        }

        case R.id.shuffle_mode_off:
        {
            ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
            selected = false;
            break;
        }

        // Repeat items need a playlist. Without one they report unhandled and fall through to
        // ThemeHelper and the superclass.
        case R.id.repeat_mode_off:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.OFF, null);
                selected = true;
                break;
            }
            selected = false;
            break;

        case R.id.repeat_mode_single:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
                selected = true;
                break;
            }
            selected = false;
            break;

        case R.id.repeat_mode_all:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
                selected = true;
                break;
            }
            selected = false;
            break;

        // The episode screen opens only when this playlist is playing and has a current index;
        // otherwise a toast is shown.
        case R.id.goto_current_track:
            if (playlist != null && audioService != null)
            {
                boolean playingNow = playlist.isSamePlaylist(audioService.getPlaylist());
                int index = playlist.getCurrentIndex();
                if (playingNow && index != -1)
                {
                    Intent intent = new Intent(this, Podcast12043_Episode.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("TRACK_INDEX", index);
                    Podcast12043_PlaylistManager.setCurrentPlaylist(playlist);
                    startActivity(intent);
                } else
                {
                    Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                }
            } else
            {
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            }
            selected = true;
            break;

        default:
            selected = false;
            break;
        }
        return selected || ThemeHelper.handleMenuItem(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

    protected void onPause()
    {
        AdTracker.onPause(this);
        super.onPause();
        // Saves scroll and playback state on every pause, so a later updateListAdapter can restore
        // the list.
        savePlaybackState();
        retainingInstance = false;
    }

    /**
     * Dialog 2 fills the title and five optional sections. A section's heading, divider and text
     * are hidden when its value is empty, so no blank rows show, and the title falls back to a
     * no-title string. Dialog 3 starts the loader that matches the pending item.
     */
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);
        if (id == 2)
        {
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView titleView = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (titleView != null)
                {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                    {
                        titleView.setText(trackInfoTitle);
                    } else
                    {
                        titleView.setText(getString(R.string.track_has_no_title));
                    }
                }
                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                TextView textView = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackInfoYear != null && trackInfoYear.length() > 0)
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.VISIBLE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.VISIBLE);
                    }
                    if (textView != null)
                    {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);
                        ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null)
                        {
                            // The scroll restore is posted so it runs after the dialog has laid
                            // out its text.
                            scrollView.post(new RestoreScrollRunnable(this, scrollView));
                        }
                    }
                } else
                {
                    if (heading != null)
                    {
                        heading.setVisibility(View.GONE);
                    }
                    if (line != null)
                    {
                        line.setVisibility(View.GONE);
                    }
                    if (textView != null)
                    {
                        textView.setVisibility(View.GONE);
                    }
                }
            }
        } else
        if (id == 3)
        {
            AudioItem item = pendingTrackItem;
            if (item != null)
            {
                // Live streams use InfoLoadTask on the URI. Assets use an AssetLoadTask on the
                // opened asset file, and other items use a UrlLoadTask on the URI.
                if (item.getTrackType().isLiveStream())
                {
                    pendingTrackItem = item;
                    InfoLoadTask task = new InfoLoadTask(new TrackInfoListener(this, item));
                    trackInfoLoader = task;
                    task.execute(new String[] {
                        item.getUri()
                    });
                } else
                {
                    pendingTrackItem = item;
                    AssetInfoListener listener = new AssetInfoListener(this, item);
                    if (item.isAsset())
                    {
                        AssetLoadTask task = new AssetLoadTask(listener);
                        trackInfoLoader = task;
                        try
                        {
                            String uri = item.getUri();
                            String folder = playlist.getFolder();
                            // The asset path is folder/uri, or the URI alone for a null or empty
                            // folder. For example, folder "f" and URI "ep.mp3" give "f/ep.mp3".
                            String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
                            task.execute(new AssetFileDescriptor[] {
                                getAssets().openFd(path)
                            });
                        }
                        catch (IOException e)
                        {
                            // If the asset cannot be opened, the fetch is abandoned and the error
                            // runnable is posted to run after this callback returns.
                            e.printStackTrace();
                            trackInfoLoader = null;
                            pendingTrackItem = null;
                            if (handler != null)
                            {
                                handler.post(new IoErrorRunnable(this, item));
                            }
                        }
                    } else
                    {
                        UrlLoadTask task = new UrlLoadTask(listener);
                        trackInfoLoader = task;
                        task.execute(new String[] {
                            item.getUri()
                        });
                    }
                }
            } else
            if (handler != null)
            {
                // With no pending item, NoItemRunnable is posted instead.
                handler.post(new NoItemRunnable(this));
            }
        }
    }

    /**
     * The go-to-current item is shown only when this playlist is the service's and has a current
     * index, the same test onOptionsItemSelected uses.
     */
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        boolean visible = false;
        MenuItem gotoItem = menu.findItem(R.id.goto_current_track);
        if (gotoItem != null)
        {
            if (playlist == null || audioService == null)
            {
                gotoItem.setVisible(false);
                return super.onPrepareOptionsMenu(menu);
            }
            boolean playingNow = playlist.isSamePlaylist(audioService.getPlaylist());
            int index = playlist.getCurrentIndex();
            if (playingNow && index != -1)
            {
                visible = true;
            }
            gotoItem.setVisible(visible);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onRestart()
    {
        super.onRestart();
        if (playlistExpandable)
        {
            AdTracker.onRestart();
        }
    }

    protected void onRestoreInstanceState(Bundle bundle)
    {
        super.onRestoreInstanceState(bundle);
        // Held until onResume, where the list view applies it and the field is cleared.
        listState = bundle.getParcelable("listState");
    }

    protected void onResume()
    {
        super.onResume();
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        AdTracker.onResume(this);
    }

    public Object onRetainNonConfigurationInstance()
    {
        // Set here and cleared again by onPause.
        retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * The keys match the ones onCreate reads back.
     */
    public void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", listState);
        // Only a fetch in progress writes the item, so onCreate reads null otherwise.
        if (pendingTrackItem != null)
        {
            bundle.putParcelable("GettingTrackInfo", pendingTrackItem);
        }
        bundle.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is read from the dialog only while it is showing. Otherwise the key is
        // not written and onCreate falls back to 0.
        if (showingTrackInfo && trackInfoView != null)
        {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null)
            {
                trackInfoScrollY = scrollView.getScrollY();
                bundle.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", trackInfoTitle);
        bundle.putString("TrackInfoAlbum", trackInfoAlbum);
        bundle.putString("TrackInfoArtist", trackInfoArtist);
        bundle.putString("TrackInfoYear", trackInfoYear);
        bundle.putString("TrackInfoShoutcast", trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", progressPending);
        bundle.putBoolean("NeedRefreshAction", refreshActionNeeded);
        bundle.putBoolean("PlaylistIsExpandable", playlistExpandable);
        bundle.putString("StatusText", statusText);
    }

    /**
     * Binds both services and registers the four receivers. Each step is guarded by its flag or
     * null field, so repeated calls do not bind or register twice, and onStop reverses all of it.
     */
    protected void onStart()
    {
        super.onStart();
        AdTracker.onStart(this);
        ThemeHelper.updateActionBar(getSupportActionBar(), themeId);
        playerType = PodcastPreferences.getDefaultPlayMode(this);
        bindAudioService();
        if (!audioCacheBound && !audioCacheBinding)
        {
            audioCacheBinding = true;
            Intent intent = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.START", null, this, AudioCacheService.class);
            bindService(intent, audioCacheConnection, BIND_AUTO_CREATE);
        }
        if (audioCacheReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev468896.app467435.AudioCache.broadcast.DOWNLOADED");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.STATUS_CHANGE");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.ALREADY_IN_CACHE");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.DELETED");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.LOADED");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.CANCELLED");
            filter.addAction("com.mivorio.dev468896.app467435.AudioCache.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            audioCacheReceiver = new Podcast12043$AudioCacheServiceReceiver(this);
            if (audioCacheReceiver != null)
            {
                registerReceiver(audioCacheReceiver, filter);
            }
        }
        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev468896.app467435.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev468896.app467435.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev468896.app467435.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev468896.app467435.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev468896.app467435.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            audioServiceReceiver = new Podcast12043$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev468896.app467435.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev468896.app467435.SetRingtoneService.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            setRingtoneReceiver = new Podcast12043$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
            {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }
        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.ERROR");
            filter.addCategory("android.intent.category.DEFAULT");
            playlistManagerReceiver = new Podcast12043$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
            {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }
    }

    /**
     * Saves the playlist unless the manager is already saving, cancels the cache load, and then
     * tears down the bindings and receivers.
     */
    protected void onStop()
    {
        super.onStop();
        if (playlistExpandable && !Podcast12043_PlaylistManager.isSaving(this))
        {
            savePlaylist();
        }
        if (cacheLoadTask != null)
        {
            cacheLoadTask.cancel(true);
            cacheLoadTask = null;
        }
        if (audioServiceBound)
        {
            unbindService(audioServiceConnection);
            audioServiceBound = false;
            audioServiceBinding = false;
        }
        // The adapter's state source is cleared before the cache service is unbound, so rows stop
        // reading from it.
        PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
        if (adapter != null)
        {
            adapter.setStateSource(null);
        }
        if (audioCacheBound)
        {
            unbindService(audioCacheConnection);
            audioCacheBound = false;
            audioCacheBinding = false;
        }
        // Receivers are unregistered and their fields nulled, so onStart registers fresh ones.
        if (audioCacheReceiver != null)
        {
            unregisterReceiver(audioCacheReceiver);
            audioCacheReceiver = null;
        }
        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null)
        {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null)
        {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // Cached views are dropped. setTrackTitle looks its view up again, and position updates
        // are skipped while progressBar is null.
        trackTitleView = null;
        progressBar = null;
        // Hides any spinner and clears a pending spinner request.
        hideRefreshProgress();
        AdTracker.onStop(this);
    }

    protected void onUserLeaveHint()
    {
        AudioService audioservice = audioService;
    }

    /**
     * Each connection object holds this activity. onStop unbinds with the same instances that the
     * bindService calls used.
     */
    private ServiceConnection audioServiceConnection = new PodcastServiceConnection(this);
    private ServiceConnection audioCacheConnection = new AudioCacheServiceConnection(this);
    Runnable updateRunnable = new UpdateRunnable(this);
}
