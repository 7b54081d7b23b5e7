package com.mivorio.dev468896.app467435;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

/**
 * Reads title, artist, album and year of an asset track off the main thread and hands them to
 * the listener, unless the task was cancelled.
 */
final class AssetLoadTask extends AsyncTask<AssetFileDescriptor, Void, String[]> implements TrackInfoTask {
    private final TrackTagListener listener;

    AssetLoadTask(TrackTagListener listener) {
        this.listener = listener;
    }

    @Override
    protected final String[] doInBackground(AssetFileDescriptor... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            AssetFileDescriptor afd = params[0];
            retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            return UrlLoadTask.readTags(retriever);
        } catch (RuntimeException e) {
            // On any failure the result is four nulls, so the listener is still called, with
            // nulls.
            return new String[4];
        } finally {
            // Released on every path, including a failed setDataSource.
            UrlLoadTask.release(retriever);
        }
    }

    @Override
    protected final void onPostExecute(String[] tags) {
        // Indexes 0 to 3 are title, artist, album and year, in that order.
        listener.onTagsLoaded(tags[0], tags[1], tags[2], tags[3]);
    }
}
