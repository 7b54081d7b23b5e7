/*
 * Pairs each cache status with a string resource id fixed per constant, so getDescription returns
 * that status's text in the context's current language.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;

/**
 * Status of a track in the audio cache, with the text a screen shows for it.
 */
public enum CacheStatus {
    NONE(R.string.cache_status_none),
    QUEUED(R.string.cache_status_queued),
    DOWNLOADING(R.string.cache_status_downloading),
    DOWNLOADED(R.string.cache_status_downloaded),
    READY(R.string.cache_status_ready),
    CANCELLED(R.string.cache_status_cancelled),
    ERROR(R.string.cache_status_error),
    PLAYING(R.string.cache_status_playing),
    PAUSED(R.string.cache_status_paused),
    STOPPED(R.string.cache_status_stopped),
    STREAMING(R.string.cache_status_streaming);

    private final int descriptionId;

    CacheStatus(int descriptionId) {
        this.descriptionId = descriptionId;
    }

    /**
     * Looks the text up on every call, so a change of locale shows at once; the context must not
     * be null.
     */
    public String getDescription(Context context) {
        return context.getString(descriptionId);
    }
}
