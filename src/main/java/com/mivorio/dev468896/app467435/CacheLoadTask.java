package com.mivorio.dev468896.app467435;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Started once the podcast's cache file is loaded: looks on disk for the file of every track the
 * cache holds, and marks the tracks whose file is gone as no longer cached (status READY, as
 * AudioCacheService.deleteItem does for a missing file), then redraws the list.
 */
final class CacheLoadTask extends AsyncTask<Void, Void, List<String>> {
    final Podcast12043 podcast;

    CacheLoadTask(final Podcast12043 podcast) {
        this.podcast = podcast;
    }

    @Override
    protected final List<String> doInBackground(final Void... params) {
        final List<String> missing = new ArrayList<String>();
        final Playlist playlist = podcast.playlist;
        final AudioCacheService cache = podcast.audioCacheService;
        if (playlist != null && cache != null) {
            // The loop checks isCancelled on every track, so a cancelled task stops early.
            // AsyncTask then runs onCancelled instead of onPostExecute, so a partial list is never
            // applied.
            for (int i = 0; i < playlist.size() && !isCancelled(); i++) {
                final String uri = playlist.getItemUri(i);
                // Only tracks the cache calls cached are checked on disk. Other tracks have no
                // file to miss.
                if (cache.isCached(uri) && !podcast.hasCachedFile(uri)) {
                    missing.add(uri);
                }
            }
        }
        return missing;
    }

    @Override
    protected final void onPostExecute(final List<String> missing) {
        // The service field is read again here on the main thread. Only the uris collected in the
        // background are taken from the earlier pass.
        if (podcast.audioCacheService != null) {
            for (final String uri : missing) {
                podcast.audioCacheService.setAvailable(uri, false);
                podcast.audioCacheService.setStatus(uri, CacheStatus.READY);
            }
        }
        // Cleared before the redraw, so a null cacheLoadTask means no load is running.
        podcast.cacheLoadTask = null;
        final BaseAdapter adapter = (BaseAdapter) podcast.getListAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
