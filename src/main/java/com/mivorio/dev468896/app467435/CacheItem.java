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
    final int position;
    /** Cache status. */
    final CacheStatus status;
    /** True while the downloaded file is available. */
    final boolean available;
    /** Path of the downloaded file. */
    final String path;

    CacheItem(CacheItemBuilder builder) {
        position = builder.position;
        status = builder.status;
        available = builder.available;
        path = builder.path;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one method without
     * the other misreads every parcel.
     */
    CacheItem(Parcel source) {
        position = source.readInt();
        // The status travels as its constant name. valueOf throws IllegalArgumentException for a
        // name that matches no constant.
        status = CacheStatus.valueOf(source.readString());
        available = source.readInt() != 0;
        path = source.readString();
    }

    /** An item with no position, status NONE, no file and an empty path. */
    public static CacheItem empty() {
        final CacheItemBuilder builder = new CacheItemBuilder();
        builder.status = CacheStatus.NONE;
        return builder.build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeString(status.name());
        // The boolean is written as 1 or 0 and read back as non-zero.
        dest.writeInt(available ? 1 : 0);
        dest.writeString(path);
    }
}
