package com.mivorio.dev468896.app467435;

/**
 * Told by an AudioCacheMap when the status of one of its items changes.
 */
public interface CacheListener {
    /**
     * Gets the uri whose status changed and the status it now has.
     */
    void onStatusChanged(String fromUri, CacheStatus status);
}
