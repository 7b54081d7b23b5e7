package com.mivorio.dev468896.app467435;

/**
 * Receives a track's tags from AssetLoadTask or UrlLoadTask on the main thread; a tag that is
 * missing or could not be read is null.
 */
public interface TrackTagListener {
    /**
     * The arguments follow the order of UrlLoadTask.readTags: title, artist, album, year.
     */
    void onTagsLoaded(String title, String artist, String album, String year);
}
