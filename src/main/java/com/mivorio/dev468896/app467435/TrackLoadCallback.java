package com.mivorio.dev468896.app467435;

/**
 * The radio's tag listener: fills the track info from the track's tags after dismissing the
 * getting-track-info dialog, then shows the track info dialog.
 */
final class TrackLoadCallback implements TrackTagListener {
    final Radio96159 radio;
    final AudioItem item;

    TrackLoadCallback(final Radio96159 radio, final AudioItem item) {
        this.radio = radio;
        this.item = item;
    }

    @Override
    public final void onTagsLoaded(final String title, final String artist, final String album, final String year) {
        // The waiting dialog is dismissed before the info dialog is shown, so both are never open
        // together.
        radio.removeDialog(Radio96159.DIALOG_GETTING_TRACK_INFO);
        // A track without a title tag shows the playlist's title for it.
        radio.trackInfoTitle = title != null && title.length() > 0 ? title : item.getTitle();
        // Artist, album and year may be null for a missing tag and are stored as given.
        radio.trackInfoArtist = artist;
        radio.trackInfoAlbum = album;
        radio.trackInfoYear = year;
        // A track has no stream status, so a status block left from a stream is cleared.
        radio.trackInfoShoutcast = "";
        radio.trackInfoDescription = item.getDescription();
        radio.showingTrackInfo = true;
        radio.showDialog(Radio96159.DIALOG_TRACK_INFO);
    }
}
