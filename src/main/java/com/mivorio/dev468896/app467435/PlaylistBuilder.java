package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a Playlist from settings and tracks. Tracks given as the screens' resource arrays are
 * taken as they are, except a track whose type is FEED: it is expanded into the feed's episodes,
 * read over HTTP. The expansion can be cancelled from another thread.
 */
public class PlaylistBuilder {
	/**
	 * Namespace of the iTunes podcast extension; only its duration element is read.
	 */
	private static final String ITUNES = "http://www.itunes.com/dtds/podcast-1.0.dtd";
	private String id;
	private String folder;
	private String description;
	private String imageUrl;
	private String category;
	private long lastUpdated;
	private String owner;
	private ExpandReason expandReason = ExpandReason.AUTOMATIC;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private final List<AudioItem> tracks = new ArrayList<AudioItem>();
	/**
	 * Volatile so cancel() from another thread is seen by the loops that check isCancelled().
	 */
	private volatile TaskState state = TaskState.PENDING;

	/** A new playlist owned by the given screen; its id is its folder. */
	public PlaylistBuilder(Context context) {
		// id stays null, so build() uses the folder as the id.
		owner = context.getClass().getName();
	}

	/** A new version of the playlist with this id and folder. */
	public PlaylistBuilder(String id, String folder) {
		// owner stays null unless setOwner() is called.
		this.id = id;
		this.folder = folder;
	}

	public PlaylistBuilder setFolder(String folder) {
		this.folder = folder;
		return this;
	}
	public PlaylistBuilder setDescription(String description) {
		this.description = description;
		return this;
	}
	public PlaylistBuilder setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}
	public PlaylistBuilder setCategory(String category) {
		this.category = category;
		return this;
	}
	public PlaylistBuilder setLastUpdated(long lastUpdated) {
		this.lastUpdated = lastUpdated;
		return this;
	}
	public PlaylistBuilder setOwner(String className) {
		this.owner = className;
		return this;
	}
	public PlaylistBuilder setExpandReason(ExpandReason reason) {
		this.expandReason = reason;
		return this;
	}
	public PlaylistBuilder setShuffleMode(ShuffleMode mode) {
		this.shuffleMode = mode;
		return this;
	}
	public PlaylistBuilder setRepeatMode(RepeatMode mode) {
		this.repeatMode = mode;
		return this;
	}

	public PlaylistBuilder addTracks(List<AudioItem> items) {
		tracks.addAll(items);
		return this;
	}

	/** The tracks become those of the four parallel string arrays. */
	public PlaylistBuilder setTracks(Context context, int filesRes, int titlesRes, int descriptionsRes, int typesRes) {
		Resources r = context.getResources();
		// Replaces any earlier tracks; addResourceTracks alone appends.
		tracks.clear();
		return addResourceTracks(r.getStringArray(filesRes), r.getStringArray(titlesRes),
				r.getStringArray(descriptionsRes), r.getStringArray(typesRes));
	}

	/**
	 * Adds one track per entry of the parallel arrays; a FEED entry adds the feed's episodes. A
	 * feed that cannot be read fails the build.
	 */
	public PlaylistBuilder addResourceTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		// files sets the count, so the other arrays must be at least as long. A cancel stops
		// before the next entry and keeps the tracks added so far.
		for (int i = 0; i < files.length && !isCancelled(); i++) {
			AudioItem.TrackType type = AudioItem.TrackType.fromName(types[i]);
			if (type == AudioItem.TrackType.FEED) {
				expandFeed(files[i]);
			} else {
				tracks.add(new AudioItem(files[i], type, titles[i], descriptions[i]));
			}
		}
		return this;
	}

	private void expandFeed(String feedUrl) {
		// Only the first feed moves PENDING to RUNNING; FAILED and CANCELLED are kept for later
		// feeds.
		if (state == TaskState.PENDING) state = TaskState.RUNNING;
		InputStream in = null;
		try {
			in = new URL(feedUrl).openStream();
			XmlPullParser parser = Xml.newPullParser();
			// Namespaces must be on for getNamespace() to tell the iTunes duration from any other
			// duration element.
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			// A null encoding lets the parser take it from the document.
			parser.setInput(in, null);
			boolean inItem = false;
			String title = null, description = null, date = null, uri = null;
			int duration = 0;
			// Cancelling is checked between events; the stream is still closed in finally.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT && !isCancelled(); event = parser.next()) {
				String name = parser.getName();
				if (event == XmlPullParser.START_TAG) {
					// Elements outside an item, such as the channel's own title, are skipped
					// because inItem is false.
					if ("item".equals(name)) {
						// Reset for each item so values from one episode never carry into the
						// next.
						title = description = date = uri = null;
						duration = 0;
						inItem = true;
					} else if (inItem && "enclosure".equals(name)) {
						// The url attribute is read without a namespace.
						uri = parser.getAttributeValue(null, "url");
					} else if (inItem && "title".equals(name)) {
						// nextText() moves the parser to the closing tag, so the loop's next()
						// carries on after it.
						title = parser.nextText();
					} else if (inItem && "description".equals(name)) {
						description = parser.nextText();
					} else if (inItem && "pubDate".equals(name)) {
						date = parser.nextText();
					} else if (inItem && "duration".equals(name) && ITUNES.equals(parser.getNamespace())) {
						duration = parseDuration(parser.nextText());
					}
				} else if (event == XmlPullParser.END_TAG && "item".equals(name)) {
					// An item without an enclosure has nothing to play.
					if (uri != null && uri.length() > 0) {
						AudioItem episode = new AudioItem(uri, AudioItem.TrackType.REMOTE, title, description);
						episode.date = date;
						episode.duration = duration;
						tracks.add(episode);
					}
					inItem = false;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// A cancel wins over a failure: a cancelled build stays CANCELLED.
			if (!isCancelled()) state = TaskState.FAILED;
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			if (!isCancelled()) state = TaskState.FAILED;
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
		}
	}

	/** "1:02:03", "02:03" or "123" seconds; 0 when unreadable. */
	private static int parseDuration(String text) {
		int seconds = 0;
		try {
			// Each colon part multiplies the total so far by 60: "1:02:03" gives (1*60+2)*60+3 =
			// 3723. An empty or non-numeric part gives 0.
			for (String part : text.trim().split(":")) seconds = seconds * 60 + Integer.parseInt(part.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
		return seconds;
	}

	/** Null when a feed could not be read. */
	public Playlist build() {
		// One failed feed makes the whole build null, even when other tracks were read.
		if (state == TaskState.FAILED) return null;
		// Playlist copies the tracks, so later changes to this builder don't reach it.
		Playlist playlist = new Playlist(id != null ? id : folder, folder, description, imageUrl, category,
				lastUpdated, owner, tracks);
		playlist.setShuffleMode(shuffleMode);
		playlist.setRepeatMode(repeatMode);
		// Only RUNNING becomes FINISHED. A build with no feeds stays PENDING, and a cancelled one
		// stays CANCELLED yet still returns the tracks gathered so far.
		if (state == TaskState.RUNNING) state = TaskState.FINISHED;
		return playlist;
	}

	public boolean isPending() {
		return state == TaskState.PENDING;
	}
	public boolean isRunning() {
		return state == TaskState.RUNNING;
	}
	public boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}
	public void cancel() {
		// Seen by the parse loop at its next event and by addResourceTracks before its next entry;
		// no method here resets it.
		state = TaskState.CANCELLED;
	}
}
