/*
 * Click handler that calls the episode screen's pausePlayback on every click; the package
 * constructor ignores its byte argument and only stores the episode.
 */
package com.mivorio.dev468896.app467435;

import android.view.View;

/**
 * Listener for clicking on an action button.
 */
final class ActionClickListener implements View.OnClickListener {
    final Podcast12043_Episode episode;

    private ActionClickListener(final Podcast12043_Episode episode) {
        this.episode = episode;
    }

    ActionClickListener(final Podcast12043_Episode episode, final byte unused) {
        this(episode);
    }

    @Override
    public final void onClick(final View view) {
        episode.pausePlayback();
    }
}
