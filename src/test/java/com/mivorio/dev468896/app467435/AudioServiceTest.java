/*
 * Drives AudioService and SoundboardService under Robolectric the way the screens use them. Each
 * test builds a service, takes it out of its ServiceBinder, gives it a playlist, then sends action
 * intents straight to onStartCommand. It then runs the main looper so that posted work and
 * broadcasts happen. An AudioCacheService instance is registered for binding so the audio services
 * reach it, and ShadowMediaPlayer is given a duration for every source so preparing and playback
 * finish on simulated time. Recorded broadcasts are turned into short strings and compared with
 * the expected lists, the service state and the cache status.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import standin.StandInServer;

/** AudioService and SoundboardService started and bound as the screens do; the test plays the device's media part. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Base address of the HTTP server that StandInServer.start() brings up; every track and stream
     * URI in the tests is built on it.
     */
    private static final String URL = "http://127.0.0.1:" + StandInServer.PORT;
    private static final String ONE = URL + "/podcast/episode1.wav", TWO = URL + "/podcast/episode2.wav";

    private StandInServer server;
    private Application app;
    private AudioCacheService cache;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown so the next test can start one on the
        // same port again.
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // One cache service per test; the tests later read its status for a URI to see what the
        // audio service reported to it.
        cache = Robolectric.buildService(AudioCacheService.class).create().get();
        // Registering the binder under this ComponentName makes any bindService for
        // AudioCacheService receive this same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioCacheService.class),
                cache.onBind(new Intent()));
        // ShadowMediaPlayer needs media info for each data source it is given; each source here
        // gets a 10000 ms duration and no preparation delay, so a track ends 10 s after it starts
        // playing.
        for (String source : new String[] {ONE, TWO, URL + "/radio/alpha/"})
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds and creates the service, then gets the service object out of the binder that onBind
     * returns for a START intent, as a bound screen would. The idle step lets work posted during
     * create and bind run before the playlist is set. Auto-advance must be on for the end-of-track
     * tests to move to the next item.
     */
    private <T extends AudioService> T bind(Class<T> cls, Playlist playlist) {
        T created = Robolectric.buildService(cls).create().get();
        Intent start = new Intent(AudioService.ACTION_START, null, app, cls).putExtra(AudioService.EXTRA_PLAYER_TYPE, 2);
        @SuppressWarnings("unchecked")
        T service = (T) ((ServiceBinder<?>) created.onBind(start)).getService();
        idle();
        service.setPlaylist(playlist);
        service.setPlayerType(2);
        service.setAutoAdvance(true);
        return service;
    }

    /**
     * Wraps the given items, in order, into a playlist with the chosen repeat mode.
     */
    private static Playlist playlist(RepeatMode repeat, AudioItem... items) {
        return new PlaylistBuilder("test", "test").setRepeatMode(repeat).addTracks(Arrays.asList(items)).build();
    }

    private static AudioItem remote(String uri, String title) {
        return new AudioItem(uri, AudioItem.TrackType.REMOTE, title, "");
    }

    /**
     * Delivers an action intent directly to onStartCommand with start id 1. An index below zero
     * leaves out EXTRA_TRACK_INDEX, as pause, stop and next need. The idle step afterwards lets
     * preparation and its broadcasts run.
     */
    private void start(AudioService service, String action, int index) {
        Intent intent = new Intent(action, null, app, service.getClass());
        if (index >= 0)
            intent.putExtra(AudioService.EXTRA_TRACK_INDEX, index);
        service.onStartCommand(intent, 0, 1);
        idle();
    }

    /**
     * Runs every main-looper task that is due now without moving the clock; tests use idleFor when
     * simulated time must pass.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sent broadcasts of the given kind, as "STATE:item title" or the one extra that kind carries. */
    private List<String> sent(String broadcast) {
        // Walks all broadcasts recorded on the application since the test began, in the order they
        // were sent, keeping only those with the given action.
        List<String> out = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (!broadcast.equals(i.getAction()))
                continue;
            // The state extra is tested first, so a broadcast that carries a state shows as
            // "State:Title:playerType", for example "Playing:Two:2", whatever other extras it has.
            if (i.hasExtra(AudioService.EXTRA_STATE)) {
                AudioItem item = i.getParcelableExtra(AudioService.EXTRA_CURRENT_ITEM);
                out.add(i.getStringExtra(AudioService.EXTRA_STATE) + ":" + item.getTitle()
                        + ":" + i.getIntExtra(AudioService.EXTRA_PLAYER_TYPE, 0));
            } else if (i.hasExtra(AudioService.EXTRA_TRACK_INDEX)) {
                out.add(String.valueOf(i.getIntExtra(AudioService.EXTRA_TRACK_INDEX, -1)));
            } else {
                // The remaining broadcasts show a single extra, checked in this order: file, then
                // error message, then now-playing text.
                out.add(i.getStringExtra(i.hasExtra(AudioService.EXTRA_FILE) ? AudioService.EXTRA_FILE
                        : i.hasExtra(AudioService.EXTRA_ERROR_MESSAGE) ? AudioService.EXTRA_ERROR_MESSAGE
                        : AudioService.EXTRA_NOW_PLAYING_TEXT));
            }
        }
        return out;
    }

    @Test
    public void playGoesToPlayingWithBroadcastsThenPausesResumesAndStops() {
        // Track index 1 selects the second item, and the seek asks playback to begin 3000 ms in.
        AudioService service = bind(AudioService.class, playlist(RepeatMode.OFF, remote(ONE, "One"), remote(TWO, "Two")));
        Intent play = new Intent(service.getPlayAction(), null, app, AudioService.class)
                .putExtra(AudioService.EXTRA_TRACK_INDEX, 1).putExtra(AudioService.EXTRA_SEEK_TO, 3000);
        service.onStartCommand(play, 0, 1);
        idle();
        assertEquals(Arrays.asList("Preparing:Two:2", "Playing:Two:2"), sent(AudioService.BROADCAST_STATE_CHANGED));
        assertEquals(Arrays.asList("Two"), sent(AudioService.BROADCAST_NOW_PLAYING_TEXT_CHANGED));
        // Advancing 600 ms of simulated time lets a periodic position broadcast go out; its file
        // extra is the URI that is playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(TWO, sent(AudioService.BROADCAST_POSITION_CHANGED).get(0));
        // The position includes the 3000 ms seek, so it cannot be lower than that once playback
        // has run.
        assertTrue(service.getCurrentPosition() >= 3000);
        assertTrue(service.isStreaming());

        start(service, service.getPauseAction(), -1);
        assertTrue(service.isPaused());
        assertFalse(service.player.isPlaying());
        // PLAY on the paused service resumes the same track, so the state list gains Paused, then
        // Playing, then Stopped.
        start(service, service.getPlayAction(), 1);
        assertTrue(service.player.isPlaying());
        start(service, service.getStopAction(), -1);
        assertEquals(Arrays.asList("Preparing:Two:2", "Playing:Two:2", "Paused:Two:2", "Playing:Two:2", "Stopped:Two:2"),
                sent(AudioService.BROADCAST_STATE_CHANGED));
        // After stop, the position reads -1 and the cache service holds STOPPED for the track's
        // URI.
        assertEquals(-1, service.getCurrentPosition());
        assertEquals(CacheStatus.STOPPED, cache.getStatus(TWO));
    }

    @Test
    public void nextAndTheEndOfATrackMoveByRepeatMode() {
        // With ALL_TRACKS, NEXT from the last index (1) wraps round to index 0.
        AudioService service = bind(AudioService.class, playlist(RepeatMode.ALL_TRACKS, remote(ONE, "One"), remote(TWO, "Two")));
        start(service, service.getPlayAction(), 1);
        start(service, service.getNextAction(), -1);
        // The list holds only "0", so playing index 1 directly sent no track-change broadcast;
        // only NEXT did.
        assertEquals(Arrays.asList("0"), sent(AudioService.BROADCAST_TRACK_CHANGED));
        assertEquals("One", service.getCurrentItem().getTitle());

        // Track 0 ends: on to 1; track 1 ends: repeating all wraps to 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        // Each 10500 ms step runs just past one track's 10000 ms duration.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertEquals(Arrays.asList("0", "1", "0"), sent(AudioService.BROADCAST_TRACK_CHANGED));
        assertTrue(service.isPlaying());

        // With repeat off, the end of the last track stops the service instead of wrapping to the
        // first.
        service.setRepeatMode(RepeatMode.OFF);
        start(service, service.getPlayAction(), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10500));
        assertTrue(service.isStopped());
    }

    @Test
    public void aCachedTrackPlaysFromItsFile() {
        // The cache is told the file path and marked available before the service binds, and the
        // shadow player is given media info for the path so it accepts that source.
        String path = app.getFilesDir() + "/episode2.wav";
        cache.setPath(TWO, path);
        cache.setAvailable(TWO, true);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        AudioService service = bind(AudioService.class, playlist(RepeatMode.OFF, remote(ONE, "One"), remote(TWO, "Two")));
        start(service, service.getPlayAction(), 1);
        // The player was handed the local file, not the remote URL, and the cache service now
        // holds PLAYING for that URI.
        assertEquals(DataSource.toDataSource(path), shadowOf(service.player).getDataSource());
        assertTrue(service.isPlayingFromCache());
        assertEquals(CacheStatus.PLAYING, cache.getStatus(TWO));
    }

    /** Waits for the stream status read off the main thread and its answer on the main thread. */
    private void awaitState(AudioService service, PlaybackState state) throws InterruptedException {
        // Polls at most 200 times with 25 ms sleeps, about 5 s, running the main looper each
        // round. It returns silently on timeout, so the caller's assertion reports the failure.
        for (int i = 0; i < 200 && service.getPlaybackState() != state; i++) {
            Thread.sleep(25);
            idle();
        }
    }

    @Test
    public void aLiveStreamPlaysOnlyWhileItsServerSaysOnline() throws Exception {
        // A STREAM item, whose online status is asked of the server before playback.
        AudioItem alpha = new AudioItem(URL + "/radio/alpha/", AudioItem.TrackType.STREAM, "Alpha", "");
        AudioService service = bind(AudioService.class, playlist(RepeatMode.OFF, alpha));
        start(service, service.getPlayAction(), 0);
        awaitState(service, PlaybackState.Playing);
        assertEquals(PlaybackState.Playing, service.getPlaybackState());
        start(service, service.getStopAction(), -1);

        // Once the server reports the stream offline, play ends Stopped. The error list holds a
        // single entry, so the first, online play sent no error.
        server.setStreamOnline("alpha", false);
        start(service, service.getPlayAction(), 0);
        awaitState(service, PlaybackState.Stopped);
        assertEquals(Arrays.asList(app.getString(R.string.shoutcast_stream_offline)), sent(AudioService.BROADCAST_ERROR));
        assertTrue(service.isStopped());
    }

    @Test
    public void aPlayerErrorAndAnUnreadableStreamStatusEndInErrorAndStopped() throws Exception {
        ShadowMediaPlayer.MediaInfo failing = new ShadowMediaPlayer.MediaInfo(10000, 0);
        // The player raises an error 1000 ms into the track, so the 1500 ms step below crosses it.
        failing.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ONE), failing);
        // A STREAM item on a path whose status the service cannot read.
        AudioItem noStatus = new AudioItem(URL + "/podcast/", AudioItem.TrackType.STREAM, "No status", "");
        AudioService service = bind(AudioService.class, playlist(RepeatMode.OFF, remote(ONE, "One"), noStatus));
        start(service, service.getPlayAction(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(service.isStopped());
        start(service, service.getPlayAction(), 1);
        awaitState(service, PlaybackState.Stopped);
        String error = app.getString(R.string.error_accessing_audio_file);
        // The player error and the unreadable status each send the same error text, in that order.
        assertEquals(Arrays.asList(error, error), sent(AudioService.BROADCAST_ERROR));
        assertTrue(service.isStopped());
    }

    @Test
    public void soundboardRestartsAPlayingSoundAndPausesOnlyWhenPlaying() {
        SoundboardService service = bind(SoundboardService.class, playlist(RepeatMode.OFF, remote(ONE, "One")));
        // Soundboard actions use their own prefix; each action below is this prefix plus a suffix.
        String base = "com.mivorio.dev468896.app467435.soundboard.action.";
        start(service, base + "PLAY", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(service.getCurrentPosition() >= 2000);
        // A second PLAY of the playing index restarts it near position zero without new state
        // broadcasts; the list below still ends at "Playing".
        start(service, base + "PLAY", 0);
        assertTrue(service.isPlaying() && service.getCurrentPosition() < 100);
        // These broadcasts carry player type 1 even though bind set type 2.
        assertEquals(Arrays.asList("Preparing:One:1", "Playing:One:1"), sent(AudioService.BROADCAST_STATE_CHANGED));
        // No position broadcasts were sent, although 2000 ms of playback ran.
        assertTrue(sent(AudioService.BROADCAST_POSITION_CHANGED).isEmpty());

        start(service, base + "PAUSE_IF_PLAYING", -1);
        // The second PAUSE_IF_PLAYING meets a paused service and leaves it paused instead of
        // toggling it back to playing.
        start(service, base + "PAUSE_IF_PLAYING", -1);
        assertTrue(service.isPaused());
        start(service, base + "PLAY_IF_PAUSED", 0);
        assertTrue(service.isPlaying());
        start(service, base + "STOP", -1);
        assertTrue(service.isStopped());
    }
}
