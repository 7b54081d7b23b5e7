package com.mivorio.dev468896.app467435;

/**
 * The podcast list's tag listener: fills the track info from the track's tags after dismissing
 * dialog 3, then shows dialog 2.
 */
final class AssetInfoListener implements TrackTagListener {
    final Podcast12043 podcast;
    final AudioItem item;

    AssetInfoListener(final Podcast12043 podcast, final AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void onTagsLoaded(final String title, final String artist, final String album, final String year) {
        // Dialog 3 is closed before dialog 2 opens, so the two never show together.
        podcast.removeDialog(3);
        // A track without a title tag shows the playlist's title for it.
        podcast.trackInfoTitle = title != null && title.length() > 0 ? title : item.getTitle();
        podcast.trackInfoArtist = artist;
        podcast.trackInfoAlbum = album;
        podcast.trackInfoYear = year;
        // File tags carry no Shoutcast data, so any value left from an earlier track is cleared.
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getDescription();
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);
    }
}
