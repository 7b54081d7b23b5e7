package com.mivorio.dev468896.app467435;

/**
 * How a remote episode that is not cached yet is played: streamed at once, or downloaded first.
 * Stored by name under DEFAULT_PLAY_MODE (see PodcastPreferences).
 */
public enum PlayerType {
    /**
     * Names are saved as preference values, so renaming a constant leaves saved settings
     * unmatched.
     */
    STREAM,
    DOWNLOAD
}
