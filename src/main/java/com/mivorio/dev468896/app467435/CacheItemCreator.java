/*
 * Parcelable creator that rebuilds CacheItem objects from a Parcel and allocates CacheItem arrays
 * of the requested size.
 */
package com.mivorio.dev468896.app467435;

import android.os.Parcel;
import android.os.Parcelable;

final class CacheItemCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new CacheItem(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new CacheItem[size];
    }
}
