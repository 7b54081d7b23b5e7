/*
 * Turns one metadata result into the activity's track info fields: the item supplies the title and
 * description, the metadata may add a song title line and a block of status and listener lines,
 * and artist, album and year are always cleared.
 */
package com.mivorio.dev468896.app467435;

/**
 * Builds the track info text from stream metadata after dismissing the getting-track-info dialog,
 * then shows the track info dialog.
 */
final class MetadataLoadedListener
    implements MetadataListener
{

    MetadataLoadedListener(Radio96159 radio, AudioItem item)
    {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata metadata)
    {
        radio.removeDialog(Radio96159.DIALOG_GETTING_TRACK_INFO);
        // When the metadata is null or the same object as StreamMetadata.empty(), only the item's
        // title is shown, with no status text.
        if(metadata == null || metadata == StreamMetadata.empty())
        {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        } else
        {
            String lineSeparator = System.getProperty("line.separator");
            // The song title goes two line separators below the item title, so "Station" is
            // followed by a blank line and then the song, and an empty song title leaves the title
            // alone.
            if(metadata.getSongTitle().length() > 0)
                radio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            else
                radio.trackInfoTitle = item.getTitle();
            // Five lines built from string resources: online or offline depending on whether the
            // stream status is non-zero, then current and unique listeners, peak listeners,
            // maximum listeners and bitrate.
            radio.trackInfoShoutcast = (metadata.getStreamStatus() != 0 ? radio.getString(R.string.metadata_status_online) : radio.getString(R.string.metadata_status_offline)) + lineSeparator
                + radio.getString(R.string.metadata_current_listeners, metadata.getCurrentListeners(), metadata.getUniqueListeners()) + lineSeparator
                + radio.getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()) + lineSeparator
                + radio.getString(R.string.metadata_max_listeners, metadata.getMaxListeners()) + lineSeparator
                + radio.getString(R.string.metadata_bitrate, metadata.getBitrate());
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        radio.showingTrackInfo = true;
        radio.showDialog(Radio96159.DIALOG_TRACK_INFO);
    }

    final Radio96159 radio;
    final AudioItem item;
}
