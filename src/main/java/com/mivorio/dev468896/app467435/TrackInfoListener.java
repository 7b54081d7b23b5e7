/*
 * Fills the podcast screen's track info fields from a loaded stream status, then opens dialog 2.
 * With no usable status, the item's title stands alone and the status text is empty. Otherwise the
 * song title is placed below the item title, and a multi-line status text lists online state,
 * current and unique listeners, peak, maximum and bitrate.
 */
package com.mivorio.dev468896.app467435;

/**
 * The podcast list's stream-status listener: builds the track info text from the stream's
 * metadata after dismissing dialog 3, then shows dialog 2.
 */
final class TrackInfoListener implements MetadataListener {
    final Podcast12043 podcast;
    final AudioItem item;

    TrackInfoListener(final Podcast12043 podcast, final AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(final StreamMetadata metadata) {
        podcast.removeDialog(3);
        // empty() returns one shared instance, so this identity check catches every status that
        // could not be read.
        if (metadata == null || metadata == StreamMetadata.empty()) {
            podcast.trackInfoTitle = item.getTitle();
            podcast.trackInfoShoutcast = "";
        } else {
            final String lineSeparator = System.getProperty("line.separator");
            // An empty song title keeps only the item title. For example, item "Morning Show" and
            // song "Tune" give the two texts separated by a blank line.
            podcast.trackInfoTitle = metadata.getSongTitle().length() > 0
                    ? item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle() : item.getTitle();
            podcast.trackInfoShoutcast = podcast.getString(metadata.getStreamStatus() != 0
                    ? R.string.metadata_status_online : R.string.metadata_status_offline)
                    + lineSeparator + podcast.getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners())
                    + lineSeparator + podcast.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners())
                    + lineSeparator + podcast.getString(R.string.metadata_max_listeners, metadata.getMaxListeners())
                    + lineSeparator + podcast.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        // The stream supplies no artist, album or year, so these fields are blanked rather than
        // left with an earlier track's values.
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.showingTrackInfo = true;
        // showingTrackInfo is set before the dialog opens; the OK and cancel listeners reset it.
        podcast.showDialog(2);
    }
}
