package com.mivorio.dev468896.app467435;

/**
 * What a playlist does at the end of a track: nothing, repeat the track, or wrap to the first.
 */
enum RepeatMode {
	/**
	 * Reordering these constants changes their ordinal() and compareTo results.
	 */
	OFF, ONE_TRACK, ALL_TRACKS
}
