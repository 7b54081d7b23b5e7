/*
 * Robolectric tests that start and bind AudioCacheService, then drive its downloads, deletes and
 * cache-map loads end to end against a local StandInServer. A receiver logs every AudioCache
 * broadcast as action, optional status and optional file name, so the tests can check the exact
 * order of events. Robolectric only records started services, so deliver hands each queued intent
 * to a FileDownloader, AudioCacheSaver or AudioCacheLoader instance. await repeats that and runs
 * main-looper work until a condition holds.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;
import org.robolectric.android.controller.ServiceController;
import standin.StandInServer;

/** AudioCacheService bound and started as the app does; the test runs its IntentServices as Android would. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
    private static final String P = "com.mivorio.dev468896.app467435.";
    /**
     * Every URL the tests download from StandInServer sits under /cache/ on its fixed port.
     */
    private static final String BASE = "http://127.0.0.1:" + StandInServer.PORT + "/cache/";
    private static final String WAV = BASE + "episode.wav";

    private StandInServer server;
    private Application app;
    private ServiceController<AudioCacheService> controller;
    private AudioCacheService service;
    /**
     * One controller per IntentService class name. Each is created on the first intent for that
     * class and kept, so later intents reach the same instance; tearDown destroys them all.
     */
    private final Map<String, IntentServiceController<? extends IntentService>> intentServices = new HashMap<>();
    /**
     * A shared counter, so every onStartCommand call, on the cache service or on an IntentService,
     * gets a new start id.
     */
    private int startId;
    /** AudioCache.broadcast.* actions received, STATUS_CHANGE as "STATUS_CHANGE:<status>". */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter();
        // Registers only the five broadcast actions the tests check.
        for (String a : new String[] {"DOWNLOADED", "ALREADY_IN_CACHE", "DELETED", "LOADED", "STATUS_CHANGE"})
            filter.addAction(P + "AudioCache.broadcast." + a);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Strips the common prefix, so P + "AudioCache.broadcast.STATUS_CHANGE" with
                // status QUEUED is logged as "STATUS_CHANGE:QUEUED".
                String action = intent.getAction().substring((P + "AudioCache.broadcast.").length());
                String status = intent.getStringExtra(P + "extra.STATUS");
                String file = intent.getStringExtra(P + "extra.FILENAME");
                events.add(action + (status != null ? ":" + status : "") + (file != null ? ":" + file : ""));
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);

        Intent start = new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class);
        // Created and started with the START action, as the app does, before binding.
        controller = Robolectric.buildService(AudioCacheService.class, start).create().startCommand(0, ++startId);
        // The binder hands back the service instance itself, so the tests call its methods
        // directly.
        service = (AudioCacheService) ((ServiceBinder) controller.get().onBind(start)).getService();
    }

    @After
    public void tearDown() {
        controller.destroy();
        for (IntentServiceController<? extends IntentService> c : intentServices.values())
            c.destroy();
        server.stop();
    }

    /** Hands every started intent to its IntentService, as Android does. */
    private void deliver() {
        Intent intent;
        // Drains the queue of started services until none are left; intents started while
        // delivering are picked up in the same loop.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            IntentServiceController<? extends IntentService> c = intentServices.get(name);
            if (c == null) {
                // Picks the class by the target's name suffix; any name that matches neither
                // FileDownloader nor AudioCacheSaver is run as AudioCacheLoader.
                Class<? extends IntentService> cls = name.endsWith("FileDownloader") ? FileDownloader.class
                        : name.endsWith("AudioCacheSaver") ? AudioCacheSaver.class : AudioCacheLoader.class;
                intentServices.put(name, c = Robolectric.buildIntentService(cls).create());
            }
            // An IntentService queues the intent for its worker thread, so the work finishes later
            // and has to be polled for.
            c.get().onStartCommand(intent, 0, ++startId);
        }
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart (about five seconds), delivering new intents and
        // running posted main-thread work each round. The final assert fails the test on timeout.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            deliver();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void downloadWav() throws InterruptedException {
        Intent download = new Intent(P + "AudioCache.action.DOWNLOAD", null, app, AudioCacheService.class);
        download.putExtra(P + "extra.FROM_URI", WAV);
        // The DOWNLOAD intent goes straight to onStartCommand instead of through startService.
        service.onStartCommand(download, 0, ++startId);
        await(() -> service.isCached(WAV));
    }

    @Test
    public void downloadEndsDownloadedAndCached() throws Exception {
        downloadWav();
        assertEquals(CacheStatus.DOWNLOADED, service.getStatus(WAV));
        // The cached file must hold the full 4044-byte body, and no temporary file may remain.
        assertEquals(4044, new File(service.getPath(WAV)).length());
        assertFalse(new File(service.getTempPath(WAV)).exists());
        // Checks the exact order: QUEUED, DOWNLOADING and DOWNLOADED as status changes, then the
        // DOWNLOADED broadcast.
        assertEquals(List.of("STATUS_CHANGE:QUEUED", "STATUS_CHANGE:DOWNLOADING", "STATUS_CHANGE:DOWNLOADED", "DOWNLOADED"), events);

        // Already cached: reported at once, no download started.
        assertTrue(service.download(WAV, false, true));
        shadowOf(Looper.getMainLooper()).idle();
        // No started service means no second download was queued.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("ALREADY_IN_CACHE", events.get(events.size() - 1));
        // After the ALREADY_IN_CACHE report, the status reads READY instead of DOWNLOADED.
        assertEquals(CacheStatus.READY, service.getStatus(WAV));
    }

    @Test
    public void cancelDropsPartialFile() throws Exception {
        // Holds back the second half of the slow response until the test has cancelled.
        CountDownLatch release = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
            // Announces 2000 bytes but sends only 1000 until the latch opens, so the download
            // stays in DOWNLOADING long enough to be cancelled.
            exchange.sendResponseHeaders(200, 2000);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[1000]);
                out.flush();
                release.await();
                out.write(new byte[1000]);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        slow.start();
        String uri = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow.mp3";
        try {
            assertTrue(service.download(uri, false, false));
            await(() -> service.getStatus(uri) == CacheStatus.DOWNLOADING);
            service.cancelDownload(uri);
            // Delivers any intents the cancel started before the response is allowed to finish.
            deliver();
            // Opening the latch lets the handler finish, so the worker's blocked read can return.
            release.countDown();
            await(() -> service.getStatus(uri) == CacheStatus.CANCELLED);
            // Neither the partial temporary file nor a final file may remain after a cancel.
            assertFalse(new File(service.getTempPath(uri)).exists());
            assertFalse(new File(service.getPath(uri)).exists());
            assertFalse(service.isCached(uri));
        } finally {
            slow.stop(0);
        }
    }

    @Test
    public void deleteRemovesFile() throws Exception {
        downloadWav();
        File file = new File(service.getPath(WAV));
        assertTrue(service.deleteItem(WAV));
        await(() -> events.contains("DELETED"));
        assertFalse(file.exists());
        assertFalse(service.isCached(WAV));
    }

    @Test
    public void savedMapLoadsBackByName() throws Exception {
        // Loading a named map is reported as LOADED, with the file name as its extra.
        service.queueCache("Radio96159_cache.dat");
        await(() -> events.contains("LOADED:Radio96159_cache.dat"));
        // The paused progress is set while the radio map is the loaded one.
        service.setProgress(WAV, 1234, CacheStatus.PAUSED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.contains("STATUS_CHANGE:PAUSED"));

        // Saves the radio map, then loads the podcast one, which was never saved: empty.
        service.queueCache("Podcast12043_cache.dat");
        await(() -> events.contains("LOADED:Podcast12043_cache.dat"));
        // The podcast map was never saved, so it knows nothing of WAV and reports NONE.
        assertEquals(CacheStatus.NONE, service.getStatus(WAV));

        // Cleared, so the next await matches only the reload's LOADED event and not the first one.
        events.clear();
        service.queueCache("Radio96159_cache.dat");
        await(() -> events.contains("LOADED:Radio96159_cache.dat"));
        assertEquals(CacheStatus.PAUSED, service.getStatus(WAV));
        // Status and progress survive the save and the reload by file name.
        assertEquals(1234, service.getProgress(WAV));
    }

    @Test
    public void unacceptableTypeAndHttpErrorEndInError() throws Exception {
        // Both URLs must end in ERROR and leave nothing cached, neither in the map nor on disk.
        for (String uri : new String[] {BASE + "episode.html", BASE + "missing.wav"}) {
            assertTrue(service.download(uri, false, false));
            await(() -> service.getStatus(uri) == CacheStatus.ERROR);
            assertFalse(service.isCached(uri));
            assertFalse(new File(service.getPath(uri)).exists());
        }
    }
}
