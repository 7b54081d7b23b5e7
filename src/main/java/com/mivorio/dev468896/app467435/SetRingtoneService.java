/*
 * Runs on the IntentService worker thread, one intent at a time. It opens the track's bytes from
 * assets, a remote URL or a local file, and inserts a new audio row into the external media store
 * flagged only for the requested sound type. It then copies the bytes into that row and sets the
 * row as the system default for that type. The answer starts as ERROR and becomes RINGTONE_SET
 * only after the default is set, so an IOException or RuntimeException at any step reports an
 * error.
 */
package com.mivorio.dev468896.app467435;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Adds a playlist track to the media store in the ringtone, notification or alarm folder and makes
 * it the default sound of that type. Answers with a RINGTONE_SET or an
 * ERROR broadcast.
 */
public class SetRingtoneService extends IntentService {
    private static final String PREFIX = "com.mivorio.dev468896.app467435.SetRingtoneService.";

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        AudioItem item = intent.getParcelableExtra(PREFIX + "AUDIO_ITEM");
        String folder = intent.getStringExtra(PREFIX + "AUDIO_FOLDER");
        // A request without a type is treated as a ringtone.
        int type = intent.getIntExtra(PREFIX + "RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);
        String answer = PREFIX + "ERROR";
        String uri = item.getUri();
        // Asset tracks sit in the playlist folder, as when they are played.
        try (InputStream in = item.isAsset()
                    ? getAssets().open(folder == null || folder.length() == 0 ? uri : folder + "/" + uri)
                    : item.isRemote() ? new URL(uri).openStream() : new FileInputStream(uri)) {
            ContentValues values = new ContentValues();
            // The file name is the last path segment of the track's location; for example
            // a/b/song.mp3 gives song.mp3.
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, Uri.parse(uri).getLastPathSegment());
            values.put(MediaStore.MediaColumns.TITLE, item.getTitle());
            // Alarms and notifications go to their own standard folders; every other type falls
            // back to Ringtones.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    type == RingtoneManager.TYPE_ALARM ? Environment.DIRECTORY_ALARMS
                    : type == RingtoneManager.TYPE_NOTIFICATION ? Environment.DIRECTORY_NOTIFICATIONS
                    : Environment.DIRECTORY_RINGTONES);
            // Exactly one of the three flags is true for the three known types, and the sound is
            // never listed as music.
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
            Uri sound = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = getContentResolver().openOutputStream(sound)) {
                // Copies in 8 KiB chunks until read returns -1 at the end of the stream.
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            // Reached only when the copy finished without throwing.
            RingtoneManager.setActualDefaultRingtoneUri(this, type, sound);
            answer = PREFIX + "RINGTONE_SET";
        } catch (IOException | RuntimeException e) {
            // Unreadable track, no storage, or the system refused the new sound.
        }
        // Sent after the try whether it succeeded or failed, so each handled intent gets one
        // answer.
        sendBroadcast(new Intent(answer));
    }
}
