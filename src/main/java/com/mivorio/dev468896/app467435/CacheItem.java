package com.mivorio.dev468896.app467435;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the audio cache keeps for one track uri. Built by CacheItemBuilder; a change is a new item
 * built from a copy.
 */
public final class CacheItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new CacheItemCreator();

    /** Saved play position in ms. */
    final int id;
    /** Cache status. */
    final CacheSource source;
    /** True while the downloaded file is available. */
    final boolean pinned;
    /** Path of the downloaded file. */
    final String name;

    CacheItem(CacheItemBuilder builder) {
        id = builder.id;
        source = builder.source;
        pinned = builder.pinned;
        name = builder.name;
    }

    CacheItem(Parcel source) {
        id = source.readInt();
        this.source = CacheSource.valueOf(source.readString());
        pinned = source.readInt() != 0;
        name = source.readString();
    }

    /** An item with no position, status NONE, no file and an empty path. */
    public static CacheItem empty() {
        final CacheItemBuilder builder = new CacheItemBuilder();
        builder.source = CacheSource.NONE;
        return builder.build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(source.name());
        dest.writeInt(pinned ? 1 : 0);
        dest.writeString(name);
    }
}
