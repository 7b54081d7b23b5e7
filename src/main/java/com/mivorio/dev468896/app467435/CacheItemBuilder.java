package com.mivorio.dev468896.app467435;

/**
 * Used to construct a CacheItem object.
 */
public final class CacheItemBuilder {
    int id;
    CacheSource source;
    boolean pinned;
    /**
     * The name starts out empty rather than null, so a builder with no name set still produces a
     * non-null name.
     */
    String name = "";

    public CacheItemBuilder() { }

    /**
     * Copies every field of an existing item so that a changed copy can be built from it.
     */
    public CacheItemBuilder(CacheItem item) {
        id = item.id;
        source = item.source;
        pinned = item.pinned;
        name = item.name;
    }

    /**
     * Builds a CacheItem with the given parameters.
     * @return A CacheItem instance.
     */
    public final CacheItem build() {
        return new CacheItem(this);
    }
}
