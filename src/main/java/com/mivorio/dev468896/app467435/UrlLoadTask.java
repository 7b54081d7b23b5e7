/*
 * doInBackground points a MediaMetadataRetriever at the URL, reads four tags and releases the
 * retriever whether or not the read succeeded. onPostExecute, which AsyncTask skips once the task
 * is cancelled, passes the values to the listener in title, artist, album, year order.
 */
package com.mivorio.dev468896.app467435;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.HashMap;

/**
 * Reads title, artist, album and year of a track at a URL off the main thread and hands them to
 * the listener, unless the task was cancelled.
 */
final class UrlLoadTask extends AsyncTask<String, Void, String[]> implements TrackInfoTask {
    private final TrackTagListener listener;

    UrlLoadTask(TrackTagListener listener) {
        this.listener = listener;
    }

    @Override
    protected final String[] doInBackground(String... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // The empty header map selects the setDataSource overload for a URL with request
            // headers.
            retriever.setDataSource(params[0], new HashMap<String, String>());
            return readTags(retriever);
        } catch (RuntimeException e) {
            // A failed read gives four nulls, which the listener receives as missing tags.
            return new String[4];
        } finally {
            // Runs after either return, so the retriever is freed on success and on failure.
            release(retriever);
        }
    }

    @Override
    protected final void onPostExecute(String[] tags) {
        listener.onTagsLoaded(tags[0], tags[1], tags[2], tags[3]);
    }

    /**
     * The order here must match the indexes onPostExecute unpacks.
     */
    static String[] readTags(MediaMetadataRetriever retriever) {
        return new String[] {
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM),
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR) };
    }

    static void release(MediaMetadataRetriever retriever) {
        // Errors from release are swallowed, so an exception in the finally block cannot replace
        // the tags already being returned.
        try {
            retriever.release();
        } catch (IOException | RuntimeException e) {
            // Nothing more to free.
        }
    }
}
