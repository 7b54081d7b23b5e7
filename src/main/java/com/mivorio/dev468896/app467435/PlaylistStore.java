/*
 * A store is made either around a playlist to save, or empty to load one and then read it through
 * toPlaylist. Each load or save moves state from PENDING to LOADING or SAVING. It then ends at
 * FINISHED or FAILED, or stays CANCELLED when a load is stopped. Both set timestamp, and the is*
 * methods only read state.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Saves one playlist, with the time it was saved, as a JSON file in the app's private storage,
 * and loads it back. state may be set to CANCELLED from another thread; a cancelled load keeps no
 * playlist.
 */
public class PlaylistStore {
	volatile TaskState state = TaskState.PENDING;
	/** When the loaded file was saved, in milliseconds since the epoch. */
	long timestamp;
	private Playlist playlist;

	public PlaylistStore() {
	}

	public PlaylistStore(Playlist playlist) {
		this.playlist = playlist;
	}

	/** Throws FileNotFoundException when there is no such file. */
	public void load(Context context, String filename) throws IOException {
		state = TaskState.LOADING;
		InputStream in = context.openFileInput(filename);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[8192];
			// State is checked after each 8 KB chunk, so a cancel stops reading early, and the
			// finally still closes the stream.
			for (int n; (n = in.read(buffer)) != -1 && state != TaskState.CANCELLED; ) bytes.write(buffer, 0, n);
		} finally {
			in.close();
		}
		if (state == TaskState.CANCELLED) return;
		try {
			JSONObject json = new JSONObject(bytes.toString("UTF-8"));
			JSONArray items = json.getJSONArray("tracks");
			List<AudioItem> tracks = new ArrayList<AudioItem>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject o = items.getJSONObject(i);
				// A key missing from an entry gives a null string field and, two lines on, a
				// duration of 0; this matches save, where org.json drops keys whose value is null.
				AudioItem item = new AudioItem(o.optString("uri", null), AudioItem.TrackType.fromName(o.optString("type")),
						o.optString("title", null), o.optString("description", null));
				item.date = o.optString("date", null);
				item.duration = o.optInt("duration");
				item.artist = o.optString("artist", null);
				item.album = o.optString("album", null);
				item.year = o.optString("year", null);
				tracks.add(item);
			}
			Playlist loaded = new Playlist(json.optString("id", null), json.optString("folder", null),
					json.optString("description", null), json.optString("imageUrl", null), json.optString("category", null),
					json.optLong("lastUpdated"), json.optString("owner", null), tracks);
			// Checked again after parsing, so a cancel during parsing leaves both timestamp and
			// playlist as they were.
			if (state == TaskState.CANCELLED) return;
			// A file without a timestamp fails the whole load here with FAILED, before playlist is
			// replaced.
			timestamp = json.getLong("timestamp");
			playlist = loaded;
			state = TaskState.FINISHED;
		} catch (JSONException e) {
			state = TaskState.FAILED;
			// Malformed JSON or a missing tracks array lands here, so callers see one IOException
			// type for both read and parse failures.
			throw new IOException("Unreadable playlist file " + filename, e);
		}
	}

	/** Writes the playlist, stamped with the current time. */
	public void save(Context context, String filename) throws IOException {
		// Save never checks for CANCELLED, so once started it ends at FINISHED or FAILED.
		state = TaskState.SAVING;
		try {
			JSONArray items = new JSONArray();
			for (AudioItem item : playlist.getTracks()) {
				items.put(new JSONObject().put("uri", item.getUri()).put("type", item.getTrackType().name())
						.put("title", item.getTitle()).put("description", item.getDescription()).put("date", item.getDate())
						.put("duration", item.getDuration()).put("artist", item.getArtist()).put("album", item.getAlbum())
						.put("year", item.getYear()));
			}
			// The stamp is taken before the write, so a failed write still leaves timestamp
			// changed.
			timestamp = System.currentTimeMillis();
			JSONObject json = new JSONObject().put("timestamp", timestamp).put("id", playlist.getId())
					.put("folder", playlist.getFolder()).put("description", playlist.getDescription())
					.put("imageUrl", playlist.getImageUrl()).put("category", playlist.getCategory())
					.put("lastUpdated", playlist.getLastUpdated()).put("owner", playlist.getOwnerClassName())
					.put("tracks", items);
			// MODE_PRIVATE replaces any earlier file of that name.
			OutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
			try {
				out.write(json.toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
			state = TaskState.FINISHED;
		} catch (JSONException e) {
			state = TaskState.FAILED;
			throw new IOException("Playlist not saved to " + filename, e);
		} catch (IOException e) {
			state = TaskState.FAILED;
			throw e;
		}
	}

	/** The loaded playlist; null before a load finishes. */
	public Playlist toPlaylist(Context context) {
		return playlist;
	}

	public boolean isPending() {
		return state == TaskState.PENDING;
	}
	public boolean isRunning() {
		// Covers both directions; isLoading and isSaving tell them apart.
		return state == TaskState.LOADING || state == TaskState.SAVING;
	}
	public boolean isLoading() {
		return state == TaskState.LOADING;
	}
	public boolean isSaving() {
		return state == TaskState.SAVING;
	}
	public boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}
	public boolean isFailed() {
		return state == TaskState.FAILED;
	}
}
