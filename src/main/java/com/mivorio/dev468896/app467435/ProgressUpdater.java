package com.mivorio.dev468896.app467435;

/**
 * Updates the radio's time text while playing; refreshPlaybackState posts it again one second
 * ahead for as long as the service plays.
 */
final class ProgressUpdater implements Runnable {
    final Radio96159 radio;

    ProgressUpdater(final Radio96159 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.refreshPlaybackState();
    }
}
