/*
 * Exercises three app parts outside the radio screen: the preference screen that stores the
 * default play mode, PlaylistAdapter rows built from a Playlist and an AudioCacheMap, and
 * SetRingtoneService fetching a track from StandInServer. It also checks ShareActionProvider's
 * chooser and the history file that ScoreSource reads. The ringtone tests go through setRingtone,
 * which runs the service's intent handler synchronously and returns the single action the service
 * broadcast back.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.ListPreference;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

/** The settings screen, the playlist rows and SetRingtoneService, run as the app runs them. */
@RunWith(RobolectricTestRunner.class)
public class SharedAudioPartsTest {
    /**
     * Prefix shared by SetRingtoneService's extras and its two answer actions.
     */
    private static final String P = "com.mivorio.dev468896.app467435.SetRingtoneService.";
    private static final String BASE = "http://127.0.0.1:" + StandInServer.PORT + "/podcast/";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsStoreAndReportThePlayMode() {
        PodcastPreferences screen = Robolectric.buildActivity(PodcastPreferences.class).setup().get();
        ListPreference mode = (ListPreference) screen.findPreference("DEFAULT_PLAY_MODE");
        // With no stored value, the preference reports streaming both in its summary and through
        // getDefaultPlayMode.
        assertEquals("Stream at once", mode.getSummary().toString());
        assertEquals(PlayerType.STREAM, PodcastPreferences.getDefaultPlayMode(app));

        mode.setValue("DOWNLOAD");
        // The main looper is idled before the summary and the stored mode are read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Download first", mode.getSummary().toString());
        assertEquals(PlayerType.DOWNLOAD, PodcastPreferences.getDefaultPlayMode(app));
    }

    @Test
    public void rowsShowPausedPositionAndPlayingMarker() {
        AudioItem paused = new AudioItem(BASE + "episode1.wav", AudioItem.TrackType.REMOTE, "One", "First");
        // 207 seconds is 3 * 60 + 27, which the row shows as "3:27" ahead of the description.
        paused.duration = 207;
        AudioItem playing = new AudioItem(BASE + "episode2.wav", AudioItem.TrackType.REMOTE, "Two", null);
        Playlist playlist = new PlaylistBuilder("id", "folder").addTracks(Arrays.asList(paused, playing)).build();
        // With index 1 playing, the second row carries the marker and the first does not.
        playlist.setCurrentIndex(1);
        playlist.setPlaybackState(PlaybackState.Playing);
        AudioCacheMap cache = new AudioCacheMap();
        // A paused entry at 83000 ms shows as 1:23, and 83 of the 207 seconds is about 40 percent,
        // giving "Paused at 1:23 (40%)".
        cache.setProgress(paused.getUri(), 83000, CacheStatus.PAUSED);
        PlaylistAdapter adapter = new PlaylistAdapter(app, playlist, cache);
        FrameLayout parent = new FrameLayout(app);

        View row = adapter.getView(0, null, parent);
        assertEquals("One", text(row, R.id.title));
        assertEquals("3:27 - First", text(row, R.id.description));
        assertEquals("Paused at 1:23 (40%)", text(row, R.id.status));
        // The first row is not current, so its marker is hidden but keeps its space.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.play_marker).getVisibility());

        // Passing the first row back as convertView checks that reuse resets the status text and
        // the marker for the new item.
        row = adapter.getView(1, row, parent);
        assertEquals("Two", text(row, R.id.title));
        assertEquals("", text(row, R.id.status));
        ImageView marker = (ImageView) row.findViewById(R.id.play_marker);
        assertEquals(View.VISIBLE, marker.getVisibility());
        // The marker is checked by the resource its drawable was created from.
        assertEquals(R.drawable.indicator_playing, shadowOf(marker.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void ringtoneFromTheStandInBecomesTheDefault() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // The service answers RINGTONE_SET, and the default ringtone URI then points at
            // content holding the whole file.
            assertEquals(P + "RINGTONE_SET", setRingtone(BASE + "episode1.wav"));
            Uri tone = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE);
            try (InputStream in = app.getContentResolver().openInputStream(tone)) {
                // Equal byte counts against the file under stubs/data show that the full track was
                // stored; the path is relative to the working directory.
                assertEquals(new File("stubs/data/podcast/episode1.wav").length(), in.readAllBytes().length);
            }
        } finally {
            server.stop();
        }
    }

    @Test
    public void unreadableTrackAnswersError() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            // A path the server cannot serve yields ERROR and leaves no default ringtone.
            assertEquals(P + "ERROR", setRingtone(BASE + "missing.wav"));
            assertNull(RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareProviderStartsThePickedAppAndRanksItFirst() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Registers two activities, com.mail and com.chat, that resolve the text/plain send
        // intent.
        for (String app : new String[] {"com.mail", "com.chat"}) {
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = app;
            info.activityInfo.name = app + ".Send";
            info.nonLocalizedLabel = app;
            shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, info);
        }
        ShareActionProvider provider = new ShareActionProvider(activity);
        // A separate history file keeps this test's choice apart from any other.
        provider.setHistoryFileName("share_test.xml");
        provider.setShareIntent(send);

        // Clicking the action view opens the chooser; item 1 is com.chat, the second activity
        // registered.
        provider.onCreateActionView().performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.chat.Send", started.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, started.getAction());
        // After the pick, com.chat ranks first and the history file records its component.
        assertEquals("com.chat", ScoreSource.get(activity, "share_test.xml").getActivity(0).activityInfo.packageName);
        try (InputStream in = activity.openFileInput("share_test.xml")) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("activity=\"com.chat/com.chat.Send\""));
        }
    }

    private String setRingtone(String uri) {
        // The receiver below adds each action it gets here, and the assertion at the end expects
        // exactly one.
        final List<String> answers = new ArrayList<>();
        IntentFilter filter = new IntentFilter(P + "RINGTONE_SET");
        filter.addAction(P + "ERROR");
        // Registered before the service runs, so the answer is not missed.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getAction());
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        Intent intent = new Intent(app, SetRingtoneService.class);
        intent.putExtra(P + "AUDIO_ITEM", new AudioItem(uri, AudioItem.TrackType.REMOTE, "Tone", null));
        intent.putExtra(P + "AUDIO_FOLDER", "Podcast12043");
        intent.putExtra(P + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        // handleIntent runs onHandleIntent on the test thread, so the service's work, including
        // the download, is done when it returns.
        Robolectric.buildIntentService(SetRingtoneService.class, intent).create().handleIntent();
        // Idling delivers the broadcast to the receiver registered above.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, answers.size());
        return answers.get(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
