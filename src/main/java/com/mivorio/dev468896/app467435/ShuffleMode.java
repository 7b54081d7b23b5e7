package com.mivorio.dev468896.app467435;

/**
 * Playlist order: in sequence or random.
 */
enum ShuffleMode {
	/**
	 * Reordering these constants changes their ordinal() and compareTo results.
	 */
	SEQUENTIAL, SHUFFLE
}
