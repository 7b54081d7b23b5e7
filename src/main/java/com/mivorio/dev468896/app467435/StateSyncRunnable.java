/*
 * UI task run for a cache-service receiver that sets the episode screen's status text in order of
 * priority. A playing or paused playback service wins; otherwise the cache status of the current
 * file is shown. The menu items are refreshed in every case.
 */
package com.mivorio.dev468896.app467435;

/**
 * Helper runnable for updating UI.
 */
final class StateSyncRunnable implements Runnable {
    final Podcast12043_Episode$AudioCacheServiceReceiver receiver;

    StateSyncRunnable(final Podcast12043_Episode$AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // The cache status is used both when the playback service is bound but neither playing nor
        // paused and when it is not bound; with neither service bound, the status text is left
        // unchanged.
        if (receiver.activity.audioService != null) {
            if (receiver.activity.audioService.isPlaying()) {
                receiver.activity.setStatusText(
                        CacheStatus.PLAYING);
            } else if (receiver.activity.audioService.isPaused()) {
                receiver.activity.setStatusText(
                        CacheStatus.PAUSED);
            } else if (receiver.activity.audioCache != null) {
                // Update cache progress text to show the audio cache status
                receiver.activity.setStatusText(
                        receiver.activity.audioCache.getStatus(
                                receiver.activity.getCurrentFile()));

            }
        } else if (receiver.activity.audioCache != null) {
            // Update cache progress text to show the audio cache status
            receiver.activity.setStatusText(
                    receiver.activity.audioCache.getStatus(
                            receiver.activity.getCurrentFile()));
        }
        receiver.activity.updateMenuItems();
    }
}
