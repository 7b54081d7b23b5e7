package com.mivorio.dev468896.app467435;

/**
 * Used to construct a CacheItem object.
 */
public final class CacheItemBuilder {
    int position;
    CacheStatus status;
    boolean available;
    /**
     * The path starts out empty rather than null, so a builder with no path set still produces a
     * non-null path.
     */
    String path = "";

    public CacheItemBuilder() { }

    /**
     * Copies every field of an existing item so that a changed copy can be built from it.
     */
    public CacheItemBuilder(CacheItem item) {
        position = item.position;
        status = item.status;
        available = item.available;
        path = item.path;
    }

    /**
     * Builds a CacheItem with the given parameters.
     * @return A CacheItem instance.
     */
    public final CacheItem build() {
        return new CacheItem(this);
    }
}
