package com.mivorio.dev468896.app467435;

/**
 * Builds the track info text from stream metadata after dismissing dialog 3, then shows dialog 2.
 */
final class MetadataLoadedListener
    implements MetadataListener
{

    MetadataLoadedListener(Radio96159 radio96159, AudioItem audioitem)
    {
        radio = radio96159;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(StreamMetadata streammetadata)
    {
        radio.removeDialog(3);
        // Null or empty metadata shows only the item title with no status lines.
        if(streammetadata == null || streammetadata == StreamMetadata.empty())
        {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        } else
        {
            String s = System.getProperty("line.separator");
            // The song title follows a blank line after the item title only if it is non-empty.
            if(streammetadata.getSongTitle().length() > 0)
                radio.trackInfoTitle = item.getTitle() + s + s + streammetadata.getSongTitle();
            else
                radio.trackInfoTitle = item.getTitle();
            // A stream status of 0 counts as offline; any other value counts as online.
            radio.trackInfoShoutcast = (streammetadata.getStreamStatus() != 0 ? radio.getString(R.string.metadata_status_online) : radio.getString(R.string.metadata_status_offline)) + s + radio.getString(R.string.metadata_current_listeners, new Object[] {
                Integer.valueOf(streammetadata.getCurrentListeners()), Integer.valueOf(streammetadata.getUniqueListeners())
            }) + s + radio.getString(R.string.metadata_peak_listeners, new Object[] {
                Integer.valueOf(streammetadata.getPeakListeners())
            }) + s + radio.getString(R.string.metadata_max_listeners, new Object[] {
                Integer.valueOf(streammetadata.getMaxListeners())
            }) + s + radio.getString(R.string.metadata_bitrate, new Object[] {
                Integer.valueOf(streammetadata.getBitrate())
            });
        }
        // Artist, album and year are cleared because stream metadata has none.
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        radio.trackInfoDescription = item.getDescription();
        radio.showingTrackInfo = true;
        radio.showDialog(2);
    }

    final Radio96159 radio;
    final AudioItem item;
}
