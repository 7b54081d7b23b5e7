/*
 * Starts the podcast list and episode screens and drives them through expanding, playing, seeking,
 * downloading, cancelling and deleting. The audio and cache services are each built once per test
 * and registered for binding, and every other IntentService is built when first started.
 * Robolectric only records started intents, so deliver passes each one to its service, and settle
 * also drains the main looper. awaitStep alternates these with single main-looper tasks until a
 * condition holds, and openList and openEpisode follow a user's path from the list to an episode.
 * The shadow media player is given durations for the served episode URLs, and for cached paths
 * when a test plays from cache.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;
import com.sun.net.httpserver.HttpServer;
import java.time.Duration;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import standin.StandInServer;

/**
 * The podcast list and episode screens started as Android starts them, with the real AudioService, AudioCacheService
 * and IntentServices; the test plays Android's part (hands started intents to the services) and the device's media part.
 */
@RunWith(RobolectricTestRunner.class)
public class PodcastScreensTest {
    /**
     * Exact episode URLs; item URIs, the player's current source and the cache's keys are all
     * compared against these strings.
     */
    private static final String URL = "http://127.0.0.1:" + StandInServer.PORT + "/podcast/";
    private static final String ONE = URL + "episode1.wav", TWO = URL + "episode2.wav";

    private StandInServer server;
    private Application app;
    private AudioService audio;
    private AudioCacheService cache;
    /**
     * IntentServices created by deliver on first use, keyed by class name, so repeated starts of
     * the same manager reach a single instance, as on Android.
     */
    private final Map<String, IntentService> intentServices = new HashMap<>();
    private ActivityController<Podcast12043> listScreen;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Both services are built before any screen opens so that a screen's bindService finds
        // them, each registered only for the actions listed.
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        bindable(cache, "AudioCache.action.START");
        audio = Robolectric.buildService(AudioService.class).create().get();
        bindable(audio, "audio.action.START", "audio.action.PLAY");
        // Each episode URL gets 60000 ms, which a screen shows as 1:00; the shadow player only
        // knows registered sources, which is why tests that play from cache register the cached
        // path as well.
        for (String source : new String[] {ONE, TWO})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
        // The podcast manager's playlist is static and would otherwise carry over into the next
        // test.
        Podcast12043_PlaylistManager.setCurrentPlaylist(null);
    }

    /** Lets bindService with these actions reach the service, as Android would. */
    private void bindable(Service service, String... actions) {
        for (String action : actions) {
            // The screens must bind with an equal intent (package prefix, action and explicit
            // class) for the shadow to hand over this binder.
            Intent intent = new Intent("com.mivorio.dev468896.app467435." + action, null, app, service.getClass());
            // The binder comes from the service's own onBind, so a screen talks to the same
            // instance the test inspects.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                    new ComponentName(app, service.getClass()), service.onBind(intent));
        }
    }

    /** Hands every started (or bound) intent to its service, as Android does. */
    private void deliver() throws Exception {
        // getNextStartedService removes what it returns, so the loop runs until the queue is
        // empty, including intents started while earlier ones were handled.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            // The two bound services are matched by class name; any other class is taken to be an
            // IntentService.
            Service service = name.equals(AudioService.class.getName()) ? audio
                    : name.equals(AudioCacheService.class.getName()) ? cache : intentServices.get(name);
            if (service == null)
                intentServices.put(name, (IntentService) (service = Robolectric.buildIntentService(
                        Class.forName(name).asSubclass(IntentService.class)).create().get()));
            // onStartCommand rather than onHandleIntent, so an IntentService queues the work on
            // its own worker thread as on Android, which is why tests wait for results instead of
            // reading them at once.
            service.onStartCommand(intent, 0, 1);
        }
    }

    private void settle() throws Exception {
        deliver();
        // Runs everything already posted to the main looper, so the broadcasts and view updates
        // caused by the delivered intents take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void await(BooleanSupplier condition) throws Exception {
        // awaitStep returns as soon as the condition holds; settle then flushes what that change
        // set off, whereas calling awaitStep alone keeps an intermediate state in view.
        awaitStep(condition);
        settle();
    }

    /** Runs the services and the main looper, one task at a time, until the condition holds. */
    private void awaitStep(BooleanSupplier condition) throws Exception {
        // At most 2000 rounds; a round with an idle main looper sleeps 5 ms so the service threads
        // can progress, giving about ten seconds of idle waiting before the assertion below fails.
        for (int i = 0; i < 2000 && !condition.getAsBoolean(); i++) {
            deliver();
            if (shadowOf(Looper.getMainLooper()).isIdle())
                Thread.sleep(5);
            else
                shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(condition.getAsBoolean());
    }

    private Podcast12043 openList() throws Exception {
        // setup() creates, starts, resumes and shows the activity; the controller is kept so tests
        // can later pause, stop and restart the list.
        Podcast12043 list = (listScreen = Robolectric.buildActivity(Podcast12043.class).setup()).get();
        // Two entries in the adapter mean the episodes have arrived, whether from expanding the
        // feed or from loading the saved playlist.
        await(() -> list.getListAdapter() != null && list.getListAdapter().getCount() == 2);
        return list;
    }

    /** Taps the episode in the list and starts the screen the list asked for; the list goes behind it, as on Android. */
    private Podcast12043_Episode openEpisode(Podcast12043 list, int position) throws Exception {
        // The click only records the activity that the list starts; the episode screen is then
        // built from that recorded intent.
        list.getListView().performItemClick(null, position, position);
        // The list is paused before the episode screen starts and stopped after it, the order
        // Android uses when one activity covers another.
        listScreen.pause();
        Podcast12043_Episode episode = Robolectric.buildActivity(Podcast12043_Episode.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        listScreen.stop();
        // The episode screen is ready once it has bound the audio service and the cache service
        // has broadcast that a cache file loaded.
        await(() -> episode.audioService != null && cacheLoaded());
        return episode;
    }

    /** True once the cache service has loaded a cache file (the screens queue theirs when they bind). */
    private boolean cacheLoaded() {
        // Scans every recorded broadcast, so callers clear the record first whenever an earlier
        // load must not count.
        for (Intent i : shadowOf(app).getBroadcastIntents())
            if (i.getAction().endsWith("AudioCache.broadcast.LOADED"))
                return true;
        return false;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The options menu as Android builds it. */
    private static MenuBuilder optionsMenu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        // These call the activity's onCreateOptionsMenu and onPrepareOptionsMenu, so item
        // visibility reflects the current state; after any change a fresh menu has to be built.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    private static void select(Activity activity, MenuBuilder menu, int id) { // a tap on the item
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
    }

    /** The list's context menu for the episode, as Android builds it. */
    private static ContextMenuBuilder contextMenu(Podcast12043 list, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        // The menu info carries the position, which is how the list knows which episode the menu
        // belongs to.
        list.onCreateContextMenu(menu, list.getListView(), new AdapterView.AdapterContextMenuInfo(null, position, position));
        return menu;
    }

    private static List<String> titles(ContextMenuBuilder menu) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    private void choose(Podcast12043 list, int position, String title) throws Exception {
        ContextMenuBuilder menu = contextMenu(list, position);
        // Items are found by their visible title; a title not in the menu gives indexOf -1, and
        // getItem then fails.
        list.onContextItemSelected(menu.getItem(titles(menu).indexOf(title)));
        settle();
    }

    @Test
    public void openingExpandsTheFeedWithTheSpinnerThenLoadsTheSavedPlaylist() throws Exception {
        Podcast12043 list = Robolectric.buildActivity(Podcast12043.class).setup().get();
        MenuBuilder menu = optionsMenu(list);
        assertNull(menu.findItem(R.id.shuffle_mode_on)); // the list applies no shuffle: the menu offers none
        MenuItem refresh = menu.findItem(R.id.refresh);
        // The refresh item's action view is the spinner: it appears while the feed expands and
        // goes away when expanding ends, so waiting for both proves a whole expansion ran.
        await(() -> refresh.getActionView() != null);
        await(() -> refresh.getActionView() == null);
        assertEquals(2, list.getListAdapter().getCount());
        AudioItem first = (AudioItem) list.getListAdapter().getItem(0);
        assertEquals("Episode 2: A longer tone", first.getTitle());
        assertEquals(TWO, first.getUri());
        // The list hands its playlist to the audio service, so the service plays the very playlist
        // on screen.
        assertTrue(audio.getPlaylist().isSamePlaylist(list.playlist));

        // Expanding invalidated the menu: Android builds it again.
        MenuItem again = (menu = optionsMenu(list)).findItem(R.id.refresh);
        // Selecting refresh starts another expansion at once, so the spinner is already showing
        // before the wait.
        select(list, menu, R.id.refresh);
        assertNotNull(again.getActionView());
        await(() -> again.getActionView() == null);
        assertEquals(2, list.getListAdapter().getCount());

        // Cleared so that the PLAYLIST_LOADED looked for below can only come from the second list
        // screen.
        shadowOf(app).clearBroadcastIntents();
        Podcast12043 second = openList();
        // The first expansion's save may still answer on the manager's thread: look for the load among them.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals(
                "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.broadcast.PLAYLIST_LOADED")));
        assertEquals("Episode 1: A short tone", ((AudioItem) second.getListAdapter().getItem(1)).getTitle());
    }

    @Test
    public void aTapOpensTheEpisodeWithItsDetailsAndGoToCurrentTrackReturnsToThePlayingOne() throws Exception {
        Podcast12043 list = openList();
        // Starts episode 2 streaming from the list, so the episode screen opened next shows a
        // track other than the one playing.
        choose(list, 0, "Stream");
        await(() -> audio.isPlaying());
        Podcast12043_Episode episode = openEpisode(list, 1);
        assertEquals("Episode 1: A short tone", text(episode, R.id.title_text));
        // Position 1 of the list shows as 2 of 2, a one-based count.
        assertEquals("2 of 2", text(episode, R.id.track_text));
        assertEquals("Jan 1, 2024", text(episode, R.id.date_text));
        // 0:01 comes from the episode's duration of 1 in the playlist, while the playing episode
        // later shows the player's 60000 ms as 1:00.
        assertEquals("0:01", text(episode, R.id.time_total));
        assertEquals("", text(episode, R.id.status_text));
        assertEquals("The first sample episode", text(episode, R.id.description_text));
        // After 2.2 s of simulated time the playing episode's saved progress is past 1000 ms, even
        // though another episode is on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertTrue(cache.getProgress(TWO) > 1000); // the playing episode keeps its resume point

        MenuBuilder menu = optionsMenu(episode);
        // Shown because the screen displays a track other than the one playing; selecting it
        // switches the screen to episode 2.
        assertTrue(menu.findItem(R.id.goto_current_track).isVisible());
        select(episode, menu, R.id.goto_current_track);
        assertEquals("Episode 2: A longer tone", text(episode, R.id.title_text));
        assertEquals("1 of 2", text(episode, R.id.track_text));
        assertEquals("Streaming", text(episode, R.id.status_text));
        assertEquals("1:00", text(episode, R.id.time_total));
    }

    @Test
    public void withNoTrackLoadedTheMenusOfferNoTrackActions() throws Exception {
        // The launch intent has no TRACK_INDEX extra, so the screen has a playlist but no track
        // loaded.
        Podcast12043_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder("p", "Podcast12043/p")
                .addTracks(Arrays.asList(new AudioItem(ONE, AudioItem.TrackType.REMOTE, "One", ""))).build());
        Podcast12043_Episode episode = Robolectric.buildActivity(Podcast12043_Episode.class).setup().get();
        await(this::cacheLoaded);
        assertFalse(optionsMenu(episode).findItem(R.id.download).isVisible());
        ContextMenuBuilder menu = new ContextMenuBuilder(episode);
        episode.onCreateContextMenu(menu, episode.findViewById(R.id.buttons), null);
        assertNull(menu.findItem(19)); // no delete
    }

    @Test
    public void theRepeatBoxCyclesTheRepeatModes() throws Exception {
        Podcast12043 list = openList();
        // A bare view carrying the box's id is enough, because onClick receives the view directly.
        View box = new View(list);
        box.setId(R.id.indicator_repeat_box);
        // Each click moves one step, from OFF to ONE_TRACK to ALL_TRACKS and back to OFF, and the
        // last toast reports the final mode.
        for (RepeatMode mode : new RepeatMode[] {RepeatMode.ONE_TRACK, RepeatMode.ALL_TRACKS, RepeatMode.OFF}) {
            list.onClick(box);
            assertEquals(mode, list.playlist.getRepeatMode());
        }
        assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playStreamsInTheDefaultModeAndPauseSeekAndRewindFollowTheService() throws Exception {
        Podcast12043_Episode episode = openEpisode(openList(), 0);
        // No play mode is stored in the preferences here, so play streams.
        episode.findViewById(R.id.play).performClick();
        await(() -> audio.isPlaying());
        assertTrue(audio.isStreaming());
        assertEquals(TWO, audio.getCurrentSource());
        assertEquals(View.VISIBLE, episode.findViewById(R.id.pause).getVisibility());
        assertEquals(View.GONE, episode.findViewById(R.id.play).getVisibility());
        assertEquals("Streaming", text(episode, R.id.status_text));
        assertEquals("1:00", text(episode, R.id.time_total));
        // 5.2 s of simulated playback shows as 0:05 and saves progress past 4000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5200));
        assertEquals("0:05", text(episode, R.id.time_current));
        assertTrue(cache.getProgress(TWO) > 4000);

        SeekBar bar = (SeekBar) episode.findViewById(R.id.seekbar);
        // fromUser true makes this a drag by the user, so the screen seeks the service to 30000
        // ms, which shows as 0:30 and is saved as progress.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 30000, true);
        settle();
        assertEquals(30000, audio.getCurrentPosition());
        assertEquals("0:30", text(episode, R.id.time_current));
        assertEquals(30000, cache.getProgress(TWO));

        episode.findViewById(R.id.pause).performClick();
        settle();
        assertTrue(audio.isPaused());
        assertEquals(View.VISIBLE, episode.findViewById(R.id.play).getVisibility());
        assertEquals("Paused", text(episode, R.id.status_text));

        // Rewind while paused sets both the position and the saved progress back to 0.
        select(episode, optionsMenu(episode), R.id.rewind);
        settle();
        assertEquals(0, audio.getCurrentPosition());
        assertEquals("0:00", text(episode, R.id.time_current));
        assertEquals(0, cache.getProgress(TWO));
    }

    @Test
    public void downloadShowsItsProgressAndCancelStopsItThenItPlaysFromCacheAndDeleteRemovesIt() throws Exception {
        // An episode served in two halves, the second once the test lets it go, so a download is seen midway.
        CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back below to build the URI.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/x-wav");
            // Declares 4000 bytes but sends only 2000 until release, so the screen reports exactly
            // half: 2.00 kB of 4.00 kB.
            exchange.sendResponseHeaders(200, 4000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[2000]);
                out.flush();
                // Waits no longer than 20 seconds, so the handler ends even if the test never
                // releases it.
                release.await(20, TimeUnit.SECONDS);
                out.write(new byte[2000]);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        });
        slow.start();
        String uri = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.wav";
        try {
            Podcast12043_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder("slow", "Podcast12043/slow")
                    .addTracks(Arrays.asList(new AudioItem(uri, AudioItem.TrackType.REMOTE, "Slow", ""))).build());
            // TRACK_INDEX 0 selects the only track in the playlist set above.
            Podcast12043_Episode episode = Robolectric.buildActivity(Podcast12043_Episode.class,
                    new Intent(app, Podcast12043_Episode.class).putExtra("TRACK_INDEX", 0)).setup().get();
            await(this::cacheLoaded);
            View progress = episode.findViewById(R.id.download_progress);
            select(episode, optionsMenu(episode), R.id.download);
            // awaitStep alone stops as soon as the progress bar shows, while the download is still
            // held at its first half.
            awaitStep(() -> progress.getVisibility() == View.VISIBLE);
            assertEquals("Downloading: 2.00 kB of 4.00 kB", text(episode, R.id.status_text));
            // The cancel is sent and settled before the rest of the data is released, so the
            // download must end CANCELLED even though the server then finishes its response.
            select(episode, optionsMenu(episode), R.id.cancel_download);
            settle();
            release.countDown();
            await(() -> cache.getStatus(uri) == CacheStatus.CANCELLED);
            assertEquals("Cancelled", text(episode, R.id.status_text));
            assertEquals(View.GONE, progress.getVisibility());
            assertFalse(cache.isCached(uri));

            select(episode, optionsMenu(episode), R.id.download);
            await(() -> cache.isCached(uri));
            assertEquals("Downloaded", text(episode, R.id.status_text));
            // The cached file is a new data source for the shadow player and needs its own media
            // info before it can play.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getPath(uri)), new ShadowMediaPlayer.MediaInfo(60000, 0));
            episode.findViewById(R.id.play).performClick();
            await(() -> audio.isPlaying());
            assertTrue(audio.isPlayingFromCache());

            MenuBuilder options = optionsMenu(episode);
            assertTrue(options.findItem(R.id.delete).isVisible());
            select(episode, options, R.id.delete);
            await(() -> !cache.isCached(uri));
            assertEquals("Deleted", text(episode, R.id.status_text));
            assertEquals("The downloaded file was deleted.", ShadowToast.getTextOfLatestToast());
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void playInTheDownloadModeOfTheSettingsDownloadsThenPlaysFromCache() throws Exception {
        // Both the DOWNLOAD play mode and the mounted external storage are set before any screen
        // opens.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("DEFAULT_PLAY_MODE", "DOWNLOAD").commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Podcast12043_Episode episode = openEpisode(openList(), 1);
        episode.findViewById(R.id.play).performClick();
        // Registered before waiting, since the player will open the cached path rather than the
        // URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getPath(ONE)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        await(() -> audio.isPlaying());
        assertTrue(cache.isCached(ONE));
        assertTrue(audio.isPlayingFromCache());
        assertEquals(ONE, audio.getCurrentSource());
        assertEquals("Playing", text(episode, R.id.status_text));
    }

    @Test
    public void theListsContextMenuOffersWhatEachStateAllowsAndEachEntryDoesItsJob() throws Exception {
        // The title tag is registered for episode 1's URL, so the Track info dialog opened at the
        // end shows it rather than the playlist title.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(ONE), MediaMetadataRetriever.METADATA_KEY_TITLE, "Tagged one");
        Podcast12043 list = openList();
        // The entries for a track that is neither cached nor playing.
        assertEquals(Arrays.asList("Track info", "Download and play", "Download", "Stream", "Share"), titles(contextMenu(list, 1)));

        choose(list, 1, "Download");
        await(() -> cache.isCached(ONE));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getPath(ONE)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Once the track is cached, Play and Delete replace the download and stream entries.
        assertEquals(Arrays.asList("Track info", "Play", "Delete", "Share"), titles(contextMenu(list, 1)));
        choose(list, 1, "Play");
        await(() -> audio.isPlaying());
        assertTrue(audio.isPlayingFromCache());
        // Two seconds of simulated playback; the menu then offers Pause, Stop and Rewind for the
        // playing track.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList("Track info", "Pause", "Stop", "Rewind", "Delete", "Share"), titles(contextMenu(list, 1)));
        choose(list, 1, "Pause");
        assertTrue(audio.isPaused());
        assertEquals(Arrays.asList("Track info", "Play", "Stop", "Rewind", "Delete", "Share"), titles(contextMenu(list, 1)));
        choose(list, 1, "Rewind");
        assertEquals(0, audio.getCurrentPosition());
        choose(list, 1, "Stop");
        assertTrue(audio.isStopped());
        choose(list, 1, "Delete");
        await(() -> !cache.isCached(ONE));
        assertEquals("The downloaded file was deleted.", ShadowToast.getTextOfLatestToast());

        // Download and play on episode 2 must both cache it and play the cached copy.
        choose(list, 0, "Download and play");
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cache.getPath(TWO)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        await(() -> audio.isPlaying());
        assertEquals(TWO, audio.getCurrentSource());
        assertTrue(audio.isPlayingFromCache());

        choose(list, 0, "Share");
        // The share text joins the episode title, its formatted date and its URL.
        assertEquals("Listening to Episode 2: A longer tone (Jan 2, 2024) " + TWO,
                shadowOf(list).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

        choose(list, 1, "Track info");
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Tagged one", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void backOnTheListATrackWhoseCachedFileIsGoneIsNoLongerCached() throws Exception {
        openList();
        await(this::cacheLoaded);
        // TWO points to a real file and ONE to a path that does not exist, both marked as
        // downloaded, so only ONE's record disagrees with the disk.
        File kept = new File(app.getCacheDir(), "two.wav");
        assertTrue(kept.createNewFile());
        for (String[] entry : new String[][] {{ONE, "/missing/one.wav"}, {TWO, kept.getPath()}}) {
            cache.setPath(entry[0], entry[1]);
            cache.setAvailable(entry[0], true);
            cache.setStatus(entry[0], CacheStatus.DOWNLOADED);
        }
        // Another screen takes the cache service over; then the list comes back.
        listScreen.pause().stop();
        shadowOf(app).clearBroadcastIntents();
        cache.queueCache("Radio96159_cache.dat");
        await(this::cacheLoaded);
        shadowOf(app).clearBroadcastIntents();
        listScreen.start().resume();
        // When the list comes back its cache entries return and their files are checked: ONE's
        // missing file sets it back to READY, while TWO's existing file keeps it cached.
        await(() -> cache.hasEntry(ONE) && !cache.isCached(ONE));
        assertEquals(CacheStatus.READY, cache.getStatus(ONE));
        assertTrue(cache.isCached(TWO));
    }
}
