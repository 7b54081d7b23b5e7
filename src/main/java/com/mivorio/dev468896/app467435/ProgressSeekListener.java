/*
 * Seek bar handler for the episode screen. A user drag seeks the playback service only when the
 * service holds this screen's play list at currentTrack. The time text and the cached position of
 * the current file follow the drag in either case. The touch start and stop callbacks do nothing.
 */
package com.mivorio.dev468896.app467435;

import android.widget.SeekBar;

/**
 * Listener for seek bar.
 */
final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Podcast12043_Episode episode;

    ProgressSeekListener(final Podcast12043_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar,
                                        final int progress,
                                        final boolean fromUser) {
        // Calls to setProgress from code, such as those from the progress updater, arrive with
        // fromUser false and are ignored, so they never cause a seek.
        if (fromUser && episode.audioService != null) {
            boolean playListMatches = (episode.playlist != null &&
                    episode.playlist.matches(episode.audioService.getPlaylist()));
            boolean trackMatches = (playListMatches &&
                    (episode.audioService.getCurrentTrackIndex() ==
                            episode.currentTrack));
            if (trackMatches) {
                episode.audioService.seekTo(progress);
            }
            episode.setCurrentTimeText(TimeFormatter.formatTime(progress));

            // The cached position is updated even when the service plays
            // another play list or track.
            if (episode.audioCache != null) {
                episode.audioCache.setProgress(episode.getCurrentFile(),
                        progress);
            }
        }
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }
}
