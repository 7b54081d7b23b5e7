package com.mivorio.dev468896.app467435;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One track of a playlist: where it is (its URI, read according to its type) and what the screens
 * show about it. Parcelable so it can ride in intents, e.g. to SetRingtoneService.
 */
public class AudioItem implements Parcelable {

	/**
	 * Where a track comes from; the names, in lower case, are the values of the _track_types arrays.
	 */
	enum TrackType {
		/**
		 * The parcel and fromName go by these names, so renaming a constant changes what they
		 * accept.
		 */
		ASSET, LOCAL, SAVED, REMOTE, STREAM, FEED;

		boolean isLiveStream() {
			return this == STREAM;
		}

		/** Unknown or empty names count as REMOTE. */
		static TrackType fromName(String name) {
			for (TrackType type : values()) {
				// A null name never matches, so it also gives REMOTE.
				if (type.name().equalsIgnoreCase(name)) return type;
			}
			return REMOTE;
		}
	}

	private final String uri;
	private final TrackType trackType;
	private final String title;
	private final String description;
	String date;
	int duration;
	String artist;
	String album;
	String year;

	public AudioItem(String uri, TrackType trackType, String title, String description) {
		this.uri = uri;
		this.trackType = trackType;
		this.title = title;
		this.description = description;
	}

	public String getUri() {
		return uri;
	}
	public TrackType getTrackType() {
		return trackType;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	/** Publication date as given by the feed (RSS pubDate form), or null. */
	public String getDate() {
		return date;
	}
	/** Length in seconds; 0 when unknown. */
	public int getDuration() {
		return duration;
	}
	public String getArtist() {
		return artist;
	}
	public String getAlbum() {
		return album;
	}
	public String getYear() {
		return year;
	}

	public boolean isAsset() {
		return trackType == TrackType.ASSET;
	}
	public boolean isLocal() {
		return trackType == TrackType.LOCAL;
	}
	public boolean isSaved() {
		return trackType == TrackType.SAVED;
	}
	public boolean isRemote() {
		// STREAM counts as remote but is not downloadable (see isDownloadable).
		return trackType == TrackType.REMOTE || trackType == TrackType.STREAM;
	}
	public boolean isStreamOnly() {
		return trackType == TrackType.STREAM;
	}
	public boolean isDownloadable() {
		return trackType == TrackType.REMOTE;
	}
	/** Only web addresses are worth sharing; device paths are not. */
	public boolean shouldShareUri() {
		return isRemote();
	}

	public boolean isSameAs(AudioItem other) {
		// Compares type, uri and title only. Description, date, duration and tags are ignored.
		return other != null && trackType == other.trackType && equal(uri, other.uri) && equal(title, other.title);
	}
	public static boolean isSameTrack(AudioItem a, AudioItem b) {
		// Two nulls count as the same track.
		return a == b || a != null && a.isSameAs(b);
	}
	/** True when the player's source (the URI or path it plays) is this track's. */
	public boolean matchesSource(String source) {
		return uri != null && uri.equals(source);
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(uri);
		// Read back with valueOf, so this exact constant name must come back. Keep the fields in
		// the same order as createFromParcel.
		out.writeString(trackType.name());
		out.writeString(title);
		out.writeString(description);
		out.writeString(date);
		out.writeInt(duration);
		out.writeString(artist);
		out.writeString(album);
		out.writeString(year);
	}

	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
		@Override
		public AudioItem createFromParcel(Parcel in) {
			AudioItem item = new AudioItem(in.readString(), TrackType.valueOf(in.readString()), in.readString(), in.readString());
			item.date = in.readString();
			item.duration = in.readInt();
			item.artist = in.readString();
			item.album = in.readString();
			item.year = in.readString();
			return item;
		}

		@Override
		public AudioItem[] newArray(int size) {
			return new AudioItem[size];
		}
	};
}
