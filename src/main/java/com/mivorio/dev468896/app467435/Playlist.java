package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * An ordered list of tracks with a current index, the player's state and the repeat and shuffle
 * modes. Built by PlaylistBuilder, saved and loaded by PlaylistStore, shared by the audio screens
 * and AudioService.
 */
public class Playlist {
	/** Picks shuffled tracks; made by initialize(). */
	private static Random random;

	private final String id;
	private final String folder;
	final String description;
	final String imageUrl;
	final String category;
	final long lastUpdated;
	final String ownerClassName;
	private final List<AudioItem> tracks;
	/**
	 * -1 means no current track; isCurrentIndex never matches it.
	 */
	private int currentIndex = -1;
	private PlaybackState playbackState = PlaybackState.Stopped;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;

	Playlist(String id, String folder, String description, String imageUrl, String category,
			long lastUpdated, String ownerClassName, List<AudioItem> tracks) {
		this.id = id;
		this.folder = folder;
		this.description = description;
		this.imageUrl = imageUrl;
		this.category = category;
		this.lastUpdated = lastUpdated;
		this.ownerClassName = ownerClassName;
		// The list is copied, so later changes to the caller's list don't reach the playlist;
		// getTracks() returns this copy itself.
		this.tracks = new ArrayList<AudioItem>(tracks);
	}

	static synchronized void initialize() {
		// Created once on first use; synchronized so two threads cannot each create one.
		if (random == null) random = new Random();
	}

	/**
	 * True when a track of the arrays names a feed, so the list must be expanded by a playlist
	 * manager rather than built straight from the arrays.
	 */
	static boolean isExpandable(Context context, int typesRes, int filesRes) {
		Resources r = context.getResources();
		String[] types = r.getStringArray(typesRes);
		String[] files = r.getStringArray(filesRes);
		// Stops at the shorter array; a FEED entry with an empty file name does not count.
		for (int i = 0; i < types.length && i < files.length; i++) {
			if (AudioItem.TrackType.fromName(types[i]) == AudioItem.TrackType.FEED && files[i].length() > 0) return true;
		}
		return false;
	}

	public String getId() {
		return id;
	}
	/** The playlist's folder path; asset tracks live under it. */
	public String getFolder() {
		return folder;
	}
	public String getDescription() {
		return description;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public String getCategory() {
		return category;
	}
	public long getLastUpdated() {
		return lastUpdated;
	}
	/** Class name of the screen that may take this playlist over from the service. */
	public String getOwnerClassName() {
		return ownerClassName;
	}
	public List<AudioItem> getTracks() {
		return tracks;
	}

	public int size() {
		return tracks.size();
	}
	public boolean isValidIndex(int index) {
		return index >= 0 && index < tracks.size();
	}
	/** Null when index is out of range. */
	public AudioItem getItem(int index) {
		return isValidIndex(index) ? tracks.get(index) : null;
	}
	public String getItemUri(int index) {
		AudioItem item = getItem(index);
		return item != null ? item.getUri() : null;
	}
	public int getCurrentIndex() {
		return currentIndex;
	}
	public void setCurrentIndex(int index) {
		currentIndex = index;
	}
	public boolean isCurrentIndex(int index) {
		return index != -1 && index == currentIndex;
	}
	public AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}
	public int indexOfItem(AudioItem item) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).isSameAs(item)) return i;
		}
		return -1;
	}
	public int indexOfUri(String uri) {
		for (int i = 0; i < tracks.size(); i++) {
			if (tracks.get(i).matchesSource(uri)) return i;
		}
		return -1;
	}
	public boolean contains(AudioItem item) {
		return indexOfItem(item) != -1;
	}

	/** Same playlist: the same id, whatever its tracks are now. */
	public boolean isSamePlaylist(Playlist other) {
		// A null id never matches, not even itself.
		return other != null && id != null && id.equals(other.id);
	}
	/** The same playlist with the same tracks in the same order. */
	public boolean matches(Playlist other) {
		if (!isSamePlaylist(other) || other.size() != size()) return false;
		for (int i = 0; i < tracks.size(); i++) {
			if (!tracks.get(i).isSameAs(other.tracks.get(i))) return false;
		}
		return true;
	}

	public PlaybackState getPlaybackState() {
		return playbackState;
	}
	public void setPlaybackState(PlaybackState state) {
		playbackState = state;
	}
	public RepeatMode getRepeatMode() {
		return repeatMode;
	}
	public void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
	}
	public ShuffleMode getShuffleMode() {
		return shuffleMode;
	}
	public void setShuffleMode(ShuffleMode mode) {
		shuffleMode = mode;
	}

	/**
	 * Moves to the next track: the player (AUTOMATIC) stays on the track when repeating one track;
	 * shuffle picks another track at random; past the end it wraps to the first track for the user
	 * or when repeating all, and otherwise stays and returns false.
	 */
	public boolean moveNext(AdvanceMode mode) {
		if (tracks.isEmpty()) return false;
		// Repeating one track holds only for player advances with a valid current index; a manual
		// skip moves on.
		if (mode == AdvanceMode.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) return true;
		// Shuffle never reaches an end, so it returns true whatever the repeat mode; one track
		// falls through to the sequential steps.
		if (shuffleMode == ShuffleMode.SHUFFLE && tracks.size() > 1) {
			initialize();
			// With a current track there are size - 1 choices, and picks at or past it shift up by
			// one, so it is never picked again. For example size 4, current 1: picks 0, 1, 2
			// become 0, 2, 3.
			int next = random.nextInt(currentIndex >= 0 ? tracks.size() - 1 : tracks.size());
			currentIndex = currentIndex >= 0 && next >= currentIndex ? next + 1 : next;
			return true;
		}
		if (currentIndex + 1 < tracks.size()) {
			currentIndex++;
			return true;
		}
		// A manual skip wraps even with repeat off.
		if (mode == AdvanceMode.MANUAL || repeatMode == RepeatMode.ALL_TRACKS) {
			currentIndex = 0;
			return true;
		}
		return false;
	}

	/** Moves to the previous track, wrapping from the first to the last. */
	public boolean movePrevious() {
		if (tracks.isEmpty()) return false;
		// From no current track (-1) or from the first, it goes to the last.
		currentIndex = currentIndex > 0 ? currentIndex - 1 : tracks.size() - 1;
		return true;
	}
}
