/*
 * Click handler that starts playback on the episode screen with that screen's current playMode on
 * each click; the package constructor ignores its byte argument.
 */
package com.mivorio.dev468896.app467435;

import android.view.View;

/**
 * Listener for clicking on an episode.
 */
final class EpisodeClickListener implements View.OnClickListener {
    final Podcast12043_Episode episode;

    private EpisodeClickListener(final Podcast12043_Episode episode) {
        this.episode = episode;
    }

    EpisodeClickListener(final Podcast12043_Episode episode, final byte unused) {
        this(episode);
    }

    @Override
    public final void onClick(final View view) {
        episode.startPlayback(episode.playMode);
    }
}
