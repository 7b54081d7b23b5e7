package com.mivorio.dev468896.app467435;

import android.media.MediaPlayer;

/**
 * AudioService's player: a MediaPlayer that knows whether its prepared source can seek.
 */
class AudioPlayer extends MediaPlayer {
    /** Set by AudioService once prepared with a source that is not a live stream. */
    boolean seekable;

    final boolean supports(PlayerFeature feature) {
        // SEEK_TO is the only feature, and it stays off until seekable is set.
        return feature == PlayerFeature.SEEK_TO && seekable;
    }
}
