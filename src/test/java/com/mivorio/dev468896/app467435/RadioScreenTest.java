/*
 * Drives the radio activity Radio96159 against a real AudioService and AudioCacheService inside
 * Robolectric, with StandInServer answering station and track-info requests over HTTP on the
 * loopback address. setUp binds both services and registers the two station streams with the
 * shadow media player. Each test then opens the screen and acts on it through clicks, menus and
 * broadcasts. It calls settle so started intents, main-looper messages and background reads all
 * run before it checks the screen, the service or the stored preferences. The server is stopped
 * after each test, because the next test starts it again on the same port.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;
import java.time.Duration;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import standin.StandInServer;

/**
 * The radio screen as the dashboard opens it, with the real AudioService and AudioCacheService bound; the test
 * plays Android's part (hands started intents to AudioService, runs background reads) and the device's media part.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioScreenTest {
    /**
     * Base URL of the stations on StandInServer; each station is a path under it, such as RADIO +
     * "alpha/".
     */
    private static final String RADIO = "http://127.0.0.1:" + StandInServer.PORT + "/radio/";

    private StandInServer server;
    private Application app;
    private AudioService audio;
    /**
     * Holds every AsyncTask the code starts until runAll, so a test can look at the screen while a
     * load is still pending, as with the progress dialog.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Routes AsyncTask work into background, so it runs only when settle calls runAll.
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The cache service is created directly and its binder registered for the START intent, so
        // a bindService call with an equal intent connects to this instance.
        AudioCacheService cache = Robolectric.buildService(AudioCacheService.class).create().get();
        Intent bindCache = new Intent("com.mivorio.dev468896.app467435.AudioCache.action.START", null, app, AudioCacheService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindCache, bindCache.getComponent(), cache.onBind(bindCache));
        // Kept in a field because tests read its state and settle feeds it start commands by hand.
        audio = Robolectric.buildService(AudioService.class).create().get();
        Intent bindAudio = new Intent(AudioService.ACTION_START, null, app, AudioService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bindAudio, bindAudio.getComponent(), audio.onBind(bindAudio));
        // Each station URL gets media info with a 10000 ms duration and no preparation delay, so
        // the shadow player can prepare and play the alpha/ and beta/ streams.
        for (String station : new String[] {"alpha/", "beta/"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RADIO + station), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        // Frees the fixed port for the next test's StandInServer.start.
        server.stop();
    }

    /** Hands what the screen started to AudioService (binds are not starts), runs the background reads, idles. */
    private void settle() {
        // Four rounds let chained work finish: a background read may post a result to the main
        // looper, and handling it may start the service or queue another read, which only a
        // following round picks up.
        for (int round = 0; round < 4; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every pending start; only intents aimed at AudioService with an action other
            // than ACTION_START are delivered, each with flags 0 and start id 1, and all others
            // are dropped.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; )
                if (i.getComponent().getClassName().equals(AudioService.class.getName())
                        && !AudioService.ACTION_START.equals(i.getAction()))
                    audio.onStartCommand(i, 0, 1);
            // Runs after the looper and the start commands, so tasks they queued in this round
            // execute before the next idle delivers their results.
            background.runAll();
        }
    }

    private Radio96159 open() {
        // setup() carries the activity through create, start, resume and visible, so its list and
        // service bindings exist before settle runs.
        Radio96159 radio = Robolectric.buildActivity(Radio96159.class).setup().get();
        settle();
        return radio;
    }

    private static String text(Radio96159 radio, int id) {
        return ((TextView) radio.findViewById(id)).getText().toString();
    }

    private void click(Radio96159 radio, int id) {
        radio.findViewById(id).performClick();
        settle();
    }

    /** The station's context menu as onCreateContextMenu builds it; returns the entry with that title. */
    private static MenuItem contextItem(Radio96159 radio, int position, int titleId) {
        // A fresh builder on each call, so items from an earlier call can never match.
        ContextMenuBuilder menu = new ContextMenuBuilder(radio);
        // The menu info has no target view and uses position as both the row position and the row
        // id.
        radio.onCreateContextMenu(menu, radio.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
        // Matches by title text rather than id; when nothing matches, the AssertionError names the
        // missing title.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(radio.getString(titleId)))
                return menu.getItem(i);
        throw new AssertionError("no " + radio.getString(titleId));
    }

    /** The options menu as Android builds it; selecting goes through the activity as a tap does. */
    private static void selectOption(Radio96159 radio, int id) {
        MenuBuilder menu = new MenuBuilder(radio);
        // onCreatePanelMenu with the options panel fills the menu through onCreateOptionsMenu;
        // onMenuItemSelected then hands the found item to onOptionsItemSelected.
        radio.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        radio.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    @Test
    public void openingListsTheStationsAndStartsTheFirst() {
        Radio96159 radio = open();
        // Two stations come from StandInServer's radio listing; index 1 is Beta.
        assertEquals(2, radio.getListAdapter().getCount());
        assertEquals("Station Beta", ((AudioItem) radio.getListAdapter().getItem(1)).getTitle());
        // Opening alone starts playback of the first row, and the service holds the very playlist
        // object the screen built.
        assertEquals(PlaybackState.Playing, audio.getPlaybackState());
        assertSame(radio.playlist, audio.getPlaylist());
        assertEquals("Station Alpha", text(radio, R.id.track_title));
        assertEquals(View.VISIBLE, radio.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, radio.findViewById(R.id.play).getVisibility());
    }

    @Test
    public void openingAgainLeavesThePausedStationAndBlinks() {
        Radio96159 first = open();
        ListView list = first.getListView();
        // Picks the second row, position 1 and id 1, with no view.
        list.performItemClick(null, 1, 1);
        settle();
        click(first, R.id.pause);
        // The first screen ends while the service keeps Beta paused, so the second screen must
        // show Beta rather than start Alpha.
        first.finish();
        Radio96159 again = open();
        assertEquals("Station Beta", audio.getCurrentItem().getTitle());
        assertTrue(audio.isPaused());
        assertEquals("Station Beta", text(again, R.id.track_title));
        // Advancing the main clock by 600 ms lets the blink hide the elapsed time at least once
        // while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.time_current).getVisibility());
    }

    @Test
    public void theControlsDriveTheServiceAndFollowItsBroadcasts() {
        Radio96159 radio = open();
        radio.getListView().performItemClick(null, 1, 1);
        settle();
        assertEquals("Station Beta", text(radio, R.id.track_title));

        click(radio, R.id.pause);
        assertTrue(audio.isPaused());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, radio.findViewById(R.id.time_current).getVisibility());
        click(radio, R.id.play);
        assertTrue(audio.isPlaying());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.time_current).getVisibility());

        // With two stations, next from Beta at index 1 wraps to Alpha at index 0, and prev goes
        // back to Beta.
        click(radio, R.id.next);
        assertEquals("Station Alpha", text(radio, R.id.track_title));
        click(radio, R.id.prev);
        assertEquals("Station Beta", audio.getCurrentItem().getTitle());
        // Stopping clears the title and brings the play button back.
        click(radio, R.id.stop);
        assertTrue(audio.isStopped());
        assertEquals("", text(radio, R.id.track_title));
        assertEquals(View.VISIBLE, radio.findViewById(R.id.play).getVisibility());

        // Marking alpha offline on the server makes the screen show the offline string as the
        // title when that station is picked.
        server.setStreamOnline("alpha", false);
        radio.getListView().performItemClick(null, 0, 0);
        settle();
        assertEquals(app.getString(R.string.shoutcast_stream_offline), text(radio, R.id.track_title));
    }

    @Test
    public void trackInfoOfALiveStationShowsItsStatus() {
        Radio96159 radio = open();
        // Chooses the track info entry for row 0, Alpha, as a tap on the context menu would.
        radio.onContextItemSelected(contextItem(radio, 0, R.string.audio_context_menu_track_info));
        // The progress dialog is checked before settle, while the info read still waits in the
        // paused executor.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        settle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info instanceof AlertDialog && info.isShowing());
        // The expected texts join lines with the platform line separator, so the test reads it
        // rather than writing "\n".
        String nl = System.getProperty("line.separator");
        assertEquals("Station Alpha" + nl + nl + "Sample song on alpha",
                ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        // The listener, peak, maximum and bitrate figures are what StandInServer reports for
        // alpha.
        assertEquals("Online" + nl + "Listeners: 0 (0 unique)" + nl + "Peak listeners: 0" + nl
                + "Maximum listeners: 32" + nl + "Bitrate: 128 kbit/s",
                ((TextView) info.findViewById(R.id.shoutcast_text)).getText().toString());
        // A live station has no artist, so that field is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
        assertEquals("Sample live stream one", ((TextView) info.findViewById(R.id.description_text)).getText().toString());
    }

    @Test
    public void cancellingTheProgressStopsTheLoad() {
        Radio96159 radio = open();
        radio.onContextItemSelected(contextItem(radio, 1, R.string.audio_context_menu_track_info));
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling before settle stops the load while it is still queued.
        progress.cancel();
        settle();
        // No new dialog appears after settle, and the screen has dropped its task reference.
        assertSame(progress, ShadowDialog.getLatestDialog());
        assertFalse(progress.isShowing());
        assertNull(radio.infoLoadTask);
    }

    @Test
    public void trackInfoOfAFileShowsItsTags() {
        String uri = "http://127.0.0.1:" + StandInServer.PORT + "/podcast/episode1.wav";
        DataSource source = DataSource.toDataSource(uri);
        // Tags are registered for the episode URL before the screen opens, so the background
        // metadata read finds them.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Tagged title");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tagged artist");
        Radio96159 radio = open();
        // Replaces the current playlist with one remote episode; the screen reloads its list only
        // after the PLAYLIST_EXPANDED broadcast below.
        Radio96159_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder("saved", "Radio96159/saved")
                .addTracks(Arrays.asList(new AudioItem(uri, AudioItem.TrackType.REMOTE, "Episode", ""))).build());
        app.sendBroadcast(new Intent("com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.broadcast.PLAYLIST_EXPANDED"));
        settle();
        assertEquals(1, radio.getListAdapter().getCount());
        radio.onContextItemSelected(contextItem(radio, 0, R.string.audio_context_menu_track_info));
        settle();
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Tagged title", ((TextView) info.findViewById(R.id.title_text)).getText().toString());
        assertEquals("Tagged artist", ((TextView) info.findViewById(R.id.artist_text)).getText().toString());
        // No year tag was given, so the year field is hidden.
        assertEquals(View.GONE, info.findViewById(R.id.year_text).getVisibility());
    }

    @Test
    public void shuffleAndRepeatSetThePlaylistAndServiceAndAreKept() {
        Radio96159 radio = open();
        // The repeat option in the menu sets ALL_TRACKS on the playlist the service holds.
        selectOption(radio, R.id.repeat_mode_all);
        assertEquals(RepeatMode.ALL_TRACKS, audio.getPlaylist().getRepeatMode());
        // Each tap on the shuffle box flips the mode on the service's playlist and reports it in a
        // toast.
        radio.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals(ShuffleMode.SHUFFLE, audio.getPlaylist().getShuffleMode());
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
        radio.findViewById(R.id.indicator_shuffle_box).performClick();
        assertEquals(ShuffleMode.SEQUENTIAL, audio.getPlaylist().getShuffleMode());
        assertEquals("Shuffle is off", ShadowToast.getTextOfLatestToast());
        // Taps on the repeat box step the mode from ALL_TRACKS to OFF, then to ONE_TRACK.
        radio.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(RepeatMode.OFF, radio.playlist.getRepeatMode());
        assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
        radio.findViewById(R.id.indicator_repeat_box).performClick();
        assertEquals(RepeatMode.ONE_TRACK, radio.playlist.getRepeatMode());
        // Both modes are stored by enum name in AudioActivity's preferences file, so a new screen
        // can read them back.
        android.content.SharedPreferences prefs = radio.getSharedPreferences(
                "com.mivorio.dev468896.app467435.AudioActivity", Context.MODE_PRIVATE);
        assertEquals("ONE_TRACK", prefs.getString("REPEAT_MODE", null));
        assertEquals("SEQUENTIAL", prefs.getString("PLAYLIST_MODE", null));

        // The stop option reaches the service only after settle hands over the started intent.
        selectOption(radio, R.id.stop);
        settle();
        assertTrue(audio.isStopped());
    }

    @Test
    public void goToCurrentTrackSelectsThePlayingStationsRow() {
        Radio96159 radio = open();
        radio.getListView().performItemClick(null, 1, 1);
        settle();
        selectOption(radio, R.id.goto_current_track);
        // The list selects the row of the playing station, and no toast appears because a current
        // track exists.
        assertEquals(1, radio.getListView().getSelectedItemPosition());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void shareSendsListeningToTheStation() {
        Radio96159 radio = open();
        // Share for row 1 starts an ACTION_SEND activity whose text is "Listening to", then the
        // title, then the station URL.
        radio.onContextItemSelected(contextItem(radio, 1, R.string.audio_context_menu_share));
        Intent sent = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Listening to Station Beta " + RADIO + "beta/", sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
