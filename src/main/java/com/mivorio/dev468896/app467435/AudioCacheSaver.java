/*
 * Flattens the given map into a Parcel with writeToParcel and writes the parcel's marshalled bytes
 * to the private file in one write. A broadcast whose action ends in the result name then carries
 * the file name back. The parcel is recycled whether or not the write succeeds.
 */
package com.mivorio.dev468896.app467435;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map to the app's file FILENAME and reports SAVED or ERROR (FILENAME).
 */
public class AudioCacheSaver extends IntentService {
    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        final String fileName = intent.getStringExtra("com.mivorio.dev468896.app467435.extra.FILENAME");
        final AudioCacheMap cache = intent.getParcelableExtra("com.mivorio.dev468896.app467435.extra.AUDIO_CACHE");
        String result = "SAVED";
        final Parcel parcel = Parcel.obtain();
        try {
            cache.writeToParcel(parcel, 0);
            // MODE_PRIVATE replaces any earlier contents, so the file holds only this map in the
            // byte form that AudioCacheLoader unmarshalls.
            final FileOutputStream out = openFileOutput(fileName, Context.MODE_PRIVATE);
            try {
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            result = "ERROR";
        } finally {
            parcel.recycle();
        }

        final Intent broadcast = new Intent("com.mivorio.dev468896.app467435.AudioCacheSaver.broadcast." + result);
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);
        broadcast.putExtra("com.mivorio.dev468896.app467435.extra.FILENAME", fileName);
        sendBroadcast(broadcast);
    }
}
