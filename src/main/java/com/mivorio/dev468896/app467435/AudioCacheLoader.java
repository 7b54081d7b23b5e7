/*
 * Runs on the IntentService worker thread, one intent at a time. The named private file is read
 * whole into memory in 8 KB chunks. The bytes are unmarshalled into a Parcel, which is rewound and
 * rebuilt through AudioCacheMap.CREATOR. The reply is a broadcast that carries the file name, and
 * also the map when reading succeeded.
 */
package com.mivorio.dev468896.app467435;

import android.app.IntentService;
import android.content.Intent;
import android.os.Parcel;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Reads the map that AudioCacheSaver wrote to the app's file FILENAME and reports LOADED (FILENAME,
 * AUDIO_CACHE) or ERROR (FILENAME). A file not saved yet loads an empty map.
 */
public class AudioCacheLoader extends IntentService {
    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String fileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
        AudioCacheMap cache = null;
        try {
            final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            final FileInputStream in = openFileInput(fileName);
            try {
                // The loop copies each chunk until read returns -1, so the byte array holds the
                // whole file however long it is.
                final byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1)
                    bytes.write(buffer, 0, count);
            } finally {
                in.close();
            }
            final Parcel parcel = Parcel.obtain();
            try {
                final byte[] data = bytes.toByteArray();
                parcel.unmarshall(data, 0, data.length);
                // unmarshall leaves the read position at the end of the data, so it is rewound
                // before CREATOR reads the count and the entries from the start.
                parcel.setDataPosition(0);
                cache = AudioCacheMap.CREATOR.createFromParcel(parcel);
            } finally {
                parcel.recycle();
            }
        } catch (FileNotFoundException e) {
            cache = new AudioCacheMap();
        } catch (IOException | RuntimeException e) {
            // unreadable file: cache stays null and ERROR is reported
        }

        // cache is null only after an IOException or RuntimeException, which picks the ERROR
        // action. FILENAME goes with both actions, so a receiver can tell which file the reply is
        // for.
        final Intent broadcast = new Intent("com.mivorio.dev468896.app467435.AudioCacheLoader.broadcast." + (cache != null ? "LOADED" : "ERROR"));
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILENAME", fileName);
        if (cache != null)
            broadcast.putExtra("com.mivorio.dev468896.app467435.extra.AUDIO_CACHE", cache);
        sendBroadcast(broadcast);
    }
}
