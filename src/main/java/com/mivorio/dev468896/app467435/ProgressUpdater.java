package com.mivorio.dev468896.app467435;

/**
 * Updates the radio's time text while playing; refreshPlaybackState posts it again one second
 * ahead for as long as the service plays. The podcast list's form moves its seek bar and time
 * text to the service's position while the service plays the list's play list.
 */
final class ProgressUpdater implements Runnable {
    /**
     * Exactly one of radio and podcast is set, decided by the constructor used.
     */
    final Radio96159 radio;
    final Podcast12043 podcast;

    ProgressUpdater(final Radio96159 radio) {
        this.radio = radio;
        this.podcast = null;
    }

    ProgressUpdater(final Podcast12043 podcast) {
        this.radio = null;
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        if (radio != null) {
            // The radio form reposts itself through refreshPlaybackState; the podcast form runs
            // once per post.
            radio.refreshPlaybackState();
        } else if (podcast.progressBar != null && podcast.isPlayingPlaylist()) {
            final int position = podcast.audioService.getCurrentPosition();
            podcast.progressBar.setProgress(position);
            if (podcast.currentTimeView != null)
                podcast.currentTimeView.setText(TimeFormatter.formatTime(position));
        }
    }
}
