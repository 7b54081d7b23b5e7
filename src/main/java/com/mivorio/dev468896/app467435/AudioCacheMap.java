/*
 * Holds per-track cache state keyed by the track's URI string. Each setter copies the stored
 * CacheItem, or an empty one for an unknown URI, into a CacheItemBuilder, changes one or two
 * fields, then builds a new item and stores it. Reads never add entries: an unknown URI answers
 * with CacheItem.empty()'s values, and only a setter creates an entry. The parcel form is the
 * entry count followed by URI and item pairs, and the Parcel constructor reads them back in that
 * order. Only a change of status reaches the listener.
 */
package com.mivorio.dev468896.app467435;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache of one screen: a CacheItem per track uri. AudioCacheSaver and AudioCacheLoader
 * keep it in a file as a Parcel; the listener is not kept.
 */
public class AudioCacheMap implements Parcelable, CacheStateStore {
    /**
     * A single shared instance; any setter called on it changes it for every holder of EMPTY.
     */
    public static final AudioCacheMap EMPTY = new AudioCacheMap();

    public static final Parcelable.Creator<AudioCacheMap> CREATOR = new Parcelable.Creator<AudioCacheMap>() {
        @Override
        public AudioCacheMap createFromParcel(Parcel source) {
            return new AudioCacheMap(source);
        }

        @Override
        public AudioCacheMap[] newArray(int size) {
            return new AudioCacheMap[size];
        }
    };

    private final Map<String, CacheItem> items = new HashMap<>();
    private CacheListener listener;

    public AudioCacheMap() { }

    AudioCacheMap(Parcel source) {
        // Reads back as many URI and item pairs as writeToParcel counted; a count of 0 reads
        // nothing.
        for (int count = source.readInt(); count > 0; count--)
            items.put(source.readString(), new CacheItem(source));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> entry : items.entrySet()) {
            dest.writeString(entry.getKey());
            entry.getValue().writeToParcel(dest, flags);
        }
    }

    private CacheItemBuilder edit(String fromUri) {
        return new CacheItemBuilder(getItem(fromUri));
    }

    /** Stores the changed item and tells the listener when its status changed. */
    private void put(String fromUri, CacheItemBuilder builder) {
        // The old status is read before the put, so for a new URI it is the empty item's status,
        // and a first setter call with any other status fires the listener.
        final CacheStatus oldStatus = getItem(fromUri).status;
        items.put(fromUri, builder.build());
        if (builder.status != oldStatus && listener != null)
            listener.onStatusChanged(fromUri, builder.status);
    }

    @Override
    public void setAvailable(String fromUri, boolean available) {
        final CacheItemBuilder builder = edit(fromUri);
        builder.available = available;
        put(fromUri, builder);
    }

    @Override
    public String getCacheDirPath() {
        return Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev468896.app467435/cache/audio";
    }

    @Override
    public void setProgress(String fromUri, int progress, CacheStatus status) {
        final CacheItemBuilder builder = edit(fromUri);
        builder.position = progress;
        builder.status = status;
        put(fromUri, builder);
    }

    @Override
    public void setStatus(String fromUri, CacheStatus status) {
        final CacheItemBuilder builder = edit(fromUri);
        builder.status = status;
        put(fromUri, builder);
    }

    @Override
    public void setPath(String fromUri, String path) {
        final CacheItemBuilder builder = edit(fromUri);
        builder.path = path;
        put(fromUri, builder);
    }

    @Override
    public void setProgress(String fromUri, int progress) {
        final CacheItemBuilder builder = edit(fromUri);
        builder.position = progress;
        put(fromUri, builder);
    }

    @Override
    public CacheItem getItem(String fromUri) {
        final CacheItem item = items.get(fromUri);
        return item != null ? item : CacheItem.empty();
    }

    /**
     * A path in the cache folder named after the uri's last segment that no file uses yet.
     */
    @Override
    public String createPath(String fromUri) {
        // A URI with no last segment, or an empty one, uses audio as the name.
        String name = Uri.parse(fromUri).getLastPathSegment();
        if (name == null || name.length() == 0)
            name = "audio";
        // The URI's hashCode in hex is put in front of the name, so a URI ending in /ep1.mp3 gives
        // a name made of the hex digits, an underscore and ep1.mp3.
        name = Integer.toHexString(fromUri.hashCode()) + "_" + name;
        File file = new File(getCacheDirPath(), name);
        // If that file or its .tmp partner already exists, 1_, 2_ and so on are put in front of
        // the whole hashed name until neither file exists.
        for (int i = 1; file.exists() || new File(file.getPath() + ".tmp").exists(); i++)
            file = new File(getCacheDirPath(), i + "_" + name);
        return file.getPath();
    }

    @Override
    public CacheStatus getStatus(String fromUri) {
        return getItem(fromUri).status;
    }

    @Override
    public boolean isCached(String fromUri) {
        return getItem(fromUri).available;
    }

    @Override
    public String getPath(String fromUri) {
        return getItem(fromUri).path;
    }

    @Override
    public int getProgress(String fromUri) {
        return getItem(fromUri).position;
    }

    @Override
    public void setListener(CacheListener listener) {
        this.listener = listener;
    }

    /**
     * Where FileDownloader writes the track until it is complete.
     */
    @Override
    public String getTempPath(String fromUri) {
        return getPath(fromUri) + ".tmp";
    }

    @Override
    public boolean hasEntry(String fromUri) {
        // The getters answer for any URI through an empty item, whereas this tells whether a
        // setter has ever stored an entry for it.
        return items.containsKey(fromUri);
    }
}
