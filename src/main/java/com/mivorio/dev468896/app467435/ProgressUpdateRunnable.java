/*
 * Periodic task that copies the playback service's position into the episode screen's seek bar and
 * time text while the service is playing or paused. The position is copied only when the service
 * holds this screen's play list at currentTrack. The task reposts itself through the seek bar one
 * second later as long as playback continues.
 */
package com.mivorio.dev468896.app467435;

/**
 * Runnable for updating the playback progress time while playing.
 */
final class ProgressUpdateRunnable implements Runnable {
    final Podcast12043_Episode episode;

    ProgressUpdateRunnable(final Podcast12043_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        // If any of these checks fails, the task ends without reposting, which stops the loop.
        if (episode.seekBar != null && episode.audioService != null &&
                (episode.audioService.isPlaying() ||
                        episode.audioService.isPaused())) {
            final boolean requestedPlaylist =
                    (episode.playlist != null &&
                            episode.playlist.matches(
                                    episode.audioService.getPlaylist()));

            if (requestedPlaylist && (episode.audioService.getCurrentTrackIndex() ==
                    episode.currentTrack)) {
                int serviceTime = episode.audioService.getCurrentPosition();
                if (serviceTime > 0) {
                    episode.seekBar.setProgress(serviceTime);
                    episode.setCurrentTimeText(TimeFormatter.
                            formatTime(serviceTime));
                } else {
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTimeText("0:00");
                }
            }

            // While paused the task refreshes once and does not repost, so updates resume only
            // when progressUpdater is posted again.
            if (episode.audioService.isPlaying()) {
                // Post identical callback after 1 second to keep updating.
                episode.seekBar.postDelayed(episode.
                        progressUpdater, 1000);
            }
        }
    }
}
