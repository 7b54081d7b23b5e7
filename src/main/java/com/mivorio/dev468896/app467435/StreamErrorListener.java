/*
 * Handles loaded stream metadata for an AudioService. Null or empty metadata, or an online stream
 * on a released service, reports an access error. An offline stream reports the offline error.
 * Otherwise it posts the delayed task, starts the timer, sets playback to Stopped and prepares the
 * player.
 */
package com.mivorio.dev468896.app467435;

final class StreamErrorListener implements MetadataListener {
    final AudioService service;
    
    StreamErrorListener(AudioService service) {
        this.service = service;
    }
    
    @Override
    public final void onMetadataLoaded(StreamMetadata metadata) {
        // Empty is detected by reference to StreamMetadata.empty(), so only that exact instance
        // counts as empty.
        if(metadata != null && metadata != StreamMetadata.empty()) {
            // Offline is checked before released, so an offline stream reports the offline error
            // even after release.
            if(!metadata.isOnline()) {
                service.reportError(service.getString(R.string.shoutcast_stream_offline));
            } else if(!service.released) {
                service.handler.postDelayed(service.delayedTask, 100L);
                service.timer.start();
                service.playbackState = PlaybackState.Stopped;
                service.preparePlayer();
            } else {
                service.reportError(service.getString(R.string.error_accessing_audio_file));
            } 
        } else {
            service.reportError(service.getString(R.string.error_accessing_audio_file));
        } 
    }
}
