/*
 * Drives the podcast and radio playlist IntentServices through LOAD, EXPAND, SAVE and CANCEL
 * requests under Robolectric. It checks the broadcast each request sends and the static current
 * playlist each one leaves behind. Every request is an Intent whose action carries the manager's
 * own prefix and whose extras share the common P prefix. handle creates the service and calls
 * onHandleIntent directly on the test thread. A server is started before each test and stopped
 * after it, and both managers' static playlists are reset to null so one test's playlist never
 * reaches the next.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    /**
     * Every extra key is this prefix plus a name such as FILENAME or STATUS, while actions and
     * broadcasts use the per-manager prefixes below, so a broadcast's action tells which manager
     * sent it.
     */
    private static final String P = "com.mivorio.dev468896.app467435.PlaylistManager.extra.";
    private static final String PODCAST = "com.mivorio.dev468896.app467435.Podcast12043.PlaylistManager.";
    private static final String RADIO = "com.mivorio.dev468896.app467435.Radio96159.PlaylistManager.";

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Started fresh for every test because some tests stop it, either to make the feed
        // unreadable or to free its port for another server, and tearDown stops it again.
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // The current playlists are static, so without this reset a playlist set or loaded in one
        // test would be seen by the next.
        Podcast12043_PlaylistManager.setCurrentPlaylist(null);
        Radio96159_PlaylistManager.setCurrentPlaylist(null);
    }

    /** Runs one request through a manager as Android does, and returns the broadcasts it sent. */
    private List<Intent> handle(Class<? extends android.app.IntentService> manager, Intent intent) {
        // Cleared first so the returned list holds only this request's broadcasts, in the order
        // they were sent; callers index into it with get(0) and get(1).
        shadowOf(app).clearBroadcastIntents();
        // create() runs onCreate but handles nothing; the intent is then passed to onHandleIntent
        // directly, so the work runs synchronously and its broadcasts are recorded before this
        // returns.
        android.app.IntentService service = Robolectric.buildIntentService(manager, intent).create().get();
        if (service instanceof Podcast12043_PlaylistManager) {
            ((Podcast12043_PlaylistManager) service).onHandleIntent(intent);
        } else {
            ((Radio96159_PlaylistManager) service).onHandleIntent(intent);
        }
        return shadowOf(app).getBroadcastIntents();
    }

    private Intent load(String prefix, String filename) {
        // The maximum age is one day in milliseconds: a file written one hour in the past loads,
        // while one written two days in the past is refused as STALE.
        return new Intent(prefix + "action.LOAD").putExtra(P + "FILENAME", filename).putExtra(P + "MAX_AGE_MILLISECS", 86400000L);
    }

    /**
     * Writes a saved playlist with a single STREAM track, whose timestamp lies age milliseconds
     * before now, into the app's private files, where a LOAD with the same filename will find it.
     */
    private void writeSaved(String filename, long age) throws Exception {
        FileOutputStream out = app.openFileOutput(filename, 0);
        out.write(("{\"timestamp\":" + (System.currentTimeMillis() - age) + ",\"id\":\"r\",\"folder\":\"r\",\"tracks\":"
                + "[{\"uri\":\"http://127.0.0.1:18435/radio/alpha/\",\"type\":\"STREAM\",\"title\":\"Alpha\"}]}").getBytes("UTF-8"));
        out.close();
    }

    @Test
    public void loadFreshStaleMissingAndEmptyName() throws Exception {
        writeSaved("fresh.json", 3600000L);
        Intent sent = handle(Radio96159_PlaylistManager.class, load(RADIO, "fresh.json")).get(0);
        assertEquals(RADIO + "broadcast.PLAYLIST_LOADED", sent.getAction());
        Playlist loaded = Radio96159_PlaylistManager.getCurrentPlaylist();
        assertEquals("Alpha", loaded.getItem(0).getTitle());
        // The STREAM type written in the JSON has to come back as a live-stream track type.
        assertTrue(loaded.getItem(0).getTrackType().isLiveStream());

        // Two days old against the one-day limit: the file exists but is reported STALE on the
        // NOT_LOADED broadcast.
        writeSaved("stale.json", 2 * 86400000L);
        sent = handle(Radio96159_PlaylistManager.class, load(RADIO, "stale.json")).get(0);
        assertEquals(RADIO + "broadcast.PLAYLIST_NOT_LOADED", sent.getAction());
        assertEquals("STALE", sent.getStringExtra(P + "STATUS"));

        // Nothing was written under this name, so the status is NOT_FOUND rather than STALE.
        sent = handle(Radio96159_PlaylistManager.class, load(RADIO, "missing.json")).get(0);
        assertEquals(RADIO + "broadcast.PLAYLIST_NOT_LOADED", sent.getAction());
        assertEquals("NOT_FOUND", sent.getStringExtra(P + "STATUS"));

        // An empty filename is not treated like a missing file: it goes out on the ERROR broadcast
        // with ERROR_LOADING.
        sent = handle(Radio96159_PlaylistManager.class, load(RADIO, "")).get(0);
        assertEquals(RADIO + "broadcast.ERROR", sent.getAction());
        assertEquals("ERROR_LOADING", sent.getStringExtra(P + "STATUS"));
    }

    /** As Podcast12043.expandPlaylist hands it over. */
    private Intent expandPodcast() {
        // Builds the in-memory playlist that EXPAND works on; its folder and owner class name are
        // checked again after the save-and-reload round trip below.
        Podcast12043_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(app)
                .setFolder("Podcast12043/podcast_playlist_467435_468896_12043").setExpandReason(ExpandReason.MANUAL)
                .setOwner("com.mivorio.dev468896.app467435.Podcast12043_Episode").build());
        // The four extras carry the array resources that the manager reads track files, titles,
        // descriptions and types from.
        return new Intent(PODCAST + "action.EXPAND")
                .putExtra(P + "FILES_RES_ID", R.array.Podcast12043_track_files)
                .putExtra(P + "TITLES_RES_ID", R.array.Podcast12043_track_titles)
                .putExtra(P + "DESCRIPTIONS_RES_ID", R.array.Podcast12043_track_descriptions)
                .putExtra(P + "TRACK_TYPES_RES_ID", R.array.Podcast12043_track_types);
    }

    @Test
    public void expandServedFeedIntoEpisodesAndSave() throws Exception {
        // With SAVE_AFTER_EXPANDING set, a single request yields two broadcasts, EXPANDED and then
        // SAVED.
        Intent expand = expandPodcast()
                .putExtra(P + "FILENAME", "Podcast12043_playlist.json")
                .putExtra(P + "SAVE_AFTER_EXPANDING", true);
        List<Intent> sent = handle(Podcast12043_PlaylistManager.class, expand);
        assertEquals(PODCAST + "broadcast.PLAYLIST_EXPANDED", sent.get(0).getAction());
        assertEquals(PODCAST + "broadcast.PLAYLIST_SAVED", sent.get(1).getAction());

        // What was saved loads back as the same playlist with the feed's episodes.
        Podcast12043_PlaylistManager.setCurrentPlaylist(null);
        sent = handle(Podcast12043_PlaylistManager.class, load(PODCAST, "Podcast12043_playlist.json"));
        assertEquals(PODCAST + "broadcast.PLAYLIST_LOADED", sent.get(0).getAction());
        Playlist p = Podcast12043_PlaylistManager.getCurrentPlaylist();
        assertEquals("Podcast12043/podcast_playlist_467435_468896_12043", p.getId());
        assertEquals("com.mivorio.dev468896.app467435.Podcast12043_Episode", p.getOwnerClassName());
        assertEquals(2, p.size());
        AudioItem episode = p.getItem(1);
        // Every field checked from here on has to survive being saved to JSON and loaded back.
        assertEquals("Episode 1: A short tone", episode.getTitle());
        assertEquals("http://127.0.0.1:18435/podcast/episode1.wav", episode.getUri());
        assertEquals("The first sample episode", episode.getDescription());
        assertEquals("Mon, 01 Jan 2024 10:00:00 +0000", episode.getDate());
        assertEquals(1, episode.getDuration());
        assertTrue(episode.isDownloadable());

        // A feed that cannot be read fails the expansion instead of giving an empty list.
        server.stop();
        sent = handle(Podcast12043_PlaylistManager.class, expand);
        assertEquals("ERROR_EXPANDING", sent.get(0).getStringExtra(P + "STATUS"));
        server = StandInServer.start();
    }

    @Test
    public void expandAndSaveWithoutPlaylistFail() {
        // No current playlist is set, since every tearDown resets it, so EXPAND has nothing to
        // work on.
        Intent expand = new Intent(RADIO + "action.EXPAND").putExtra(P + "FILENAME", "Radio96159_playlist.json");
        Intent sent = handle(Radio96159_PlaylistManager.class, expand).get(0);
        assertEquals(RADIO + "broadcast.ERROR", sent.getAction());
        assertEquals("ERROR_EXPANDING", sent.getStringExtra(P + "STATUS"));

        Intent save = new Intent(RADIO + "action.SAVE").putExtra(P + "FILENAME", "Radio96159_playlist.json");
        sent = handle(Radio96159_PlaylistManager.class, save).get(0);
        assertEquals(RADIO + "broadcast.ERROR", sent.getAction());
        assertEquals("ERROR_SAVING", sent.getStringExtra(P + "STATUS"));
        // A failed save must leave no file behind.
        assertFalse(app.getFileStreamPath("Radio96159_playlist.json").exists());
    }

    @Test
    public void cancelStopsLoad() throws Exception {
        // An age of 0 makes the file as fresh as possible, so only the cancel can stop this load.
        writeSaved("fresh.json", 0L);
        Intent load = load(PODCAST, "fresh.json");
        Podcast12043_PlaylistManager service =
                Robolectric.buildIntentService(Podcast12043_PlaylistManager.class, load).create().get();
        // CANCEL arrives through onStartCommand, as Android delivers it, before the queued LOAD is
        // handled, so the manager has to keep the cancel in mind until onHandleIntent runs.
        service.onStartCommand(new Intent(PODCAST + "action.CANCEL"), 0, 1);
        shadowOf(app).clearBroadcastIntents();
        service.onHandleIntent(load);
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("CANCELLED_LOADING", sent.getStringExtra(P + "STATUS"));
        // A cancelled load must leave the current playlist null rather than holding the file's
        // playlist.
        assertNull(Podcast12043_PlaylistManager.getCurrentPlaylist());
    }

    @Test
    public void cancelBeforeRadioExpandIsReportedOnce() {
        // A radio playlist holding only a folder gives EXPAND something to work on, so the cancel
        // is the only reason for it to stop.
        Radio96159_PlaylistManager.setCurrentPlaylist(new PlaylistBuilder(app).setFolder("Radio96159").build());
        Intent expand = new Intent(RADIO + "action.EXPAND");
        Radio96159_PlaylistManager service =
                Robolectric.buildIntentService(Radio96159_PlaylistManager.class, expand).create().get();
        service.onStartCommand(new Intent(RADIO + "action.CANCEL"), 0, 1);
        shadowOf(app).clearBroadcastIntents();
        service.onHandleIntent(expand);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Exactly one broadcast: the cancel must not also produce an expanded or error broadcast.
        assertEquals(1, sent.size());
        assertEquals("CANCELLED_EXPANDING", sent.get(0).getStringExtra(P + "STATUS"));
    }

    @Test
    public void cancelStopsRunningExpansion() throws Exception {
        // The feed stops half way until the CANCEL has come in.
        server.stop();
        CountDownLatch requested = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", StandInServer.PORT), 0);
        // Sends half of the feed, signals that the request arrived, then blocks until release
        // before sending the rest, so the expansion is caught midway through reading.
        slow.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("<rss><channel><item><title>A</title>".getBytes("UTF-8"));
                out.flush();
                requested.countDown();
                release.await();
                out.write("<enclosure url=\"a.wav\"/></item></channel></rss>".getBytes("UTF-8"));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        slow.start();
        try {
            Intent expand = expandPodcast();
            Podcast12043_PlaylistManager service =
                    Robolectric.buildIntentService(Podcast12043_PlaylistManager.class, expand).create().get();
            shadowOf(app).clearBroadcastIntents();
            // The expansion runs on its own thread so the test thread can send CANCEL while the
            // worker is blocked on the feed.
            Thread worker = new Thread(() -> service.onHandleIntent(expand));
            worker.start();
            // Waits up to ten seconds for the feed request, which proves the worker is inside the
            // expansion before CANCEL is sent.
            assertTrue(requested.await(10, TimeUnit.SECONDS));
            // CANCEL goes in before the rest of the feed is released, so the worker finds it as
            // soon as reading can go on.
            service.onStartCommand(new Intent(PODCAST + "action.CANCEL"), 0, 1);
            release.countDown();
            worker.join(10000);
            assertEquals("CANCELLED_EXPANDING", shadowOf(app).getBroadcastIntents().get(0).getStringExtra(P + "STATUS"));
        } finally {
            // Counting down again also unblocks the handler when an assertion failed earlier; the
            // regular server is restarted for tearDown.
            release.countDown();
            slow.stop(0);
            server = StandInServer.start();
        }
    }

    @Test
    public void onlyThePodcastListExpands() {
        // Only the podcast arrays count as expandable; the radio arrays do not.
        assertTrue(Playlist.isExpandable(app, R.array.Podcast12043_track_types, R.array.Podcast12043_track_files));
        assertFalse(Playlist.isExpandable(app, R.array.Radio96159_track_types, R.array.Radio96159_track_files));
    }
}
