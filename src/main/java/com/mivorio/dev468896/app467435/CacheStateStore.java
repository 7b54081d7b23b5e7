package com.mivorio.dev468896.app467435;

/**
 * Per-uri cache state: status, saved position, availability and path of each track. Implemented
 * by AudioCacheMap and, forwarding to its current map, by AudioCacheService.
 */
public interface CacheStateStore {
    void setAvailable(String fromUri, boolean available);

    /**
     * The folder downloaded tracks are kept in. Not getCacheDir(), which Context already has with
     * another return type.
     */
    String getCacheDirPath();

    /**
     * Like setProgress(String, int), but the status is set in the same call.
     */
    void setProgress(String fromUri, int progress, CacheStatus status);

    void setStatus(String fromUri, CacheStatus status);

    void setPath(String fromUri, String path);

    void setProgress(String fromUri, int progress);

    CacheItem getItem(String fromUri);

    String createPath(String fromUri);

    CacheStatus getStatus(String fromUri);

    /**
     * CacheLoadTask uses this test before it looks on disk. A tracked file that is gone gets
     * status READY.
     */
    boolean isCached(String fromUri);

    String getPath(String fromUri);

    int getProgress(String fromUri);

    void setListener(CacheListener listener);

    String getTempPath(String fromUri);

    boolean hasEntry(String fromUri);
}
