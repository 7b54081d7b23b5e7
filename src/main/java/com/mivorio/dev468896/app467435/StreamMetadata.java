package com.mivorio.dev468896.app467435;

/**
 * A SHOUTcast server's status line (the body of its 7.html page):
 * CURRENTLISTENERS,STREAMSTATUS,PEAK,MAX,UNIQUE,BITRATE,SONGTITLE.
 */
final class StreamMetadata {
    /**
     * Six zero values and an empty title: the stream status is 0, so isOnline() is false.
     */
    private static final StreamMetadata EMPTY = new StreamMetadata(new int[6], "");

    private final int[] values;
    private final String songTitle;

    private StreamMetadata(int[] values, String songTitle) {
        this.values = values;
        this.songTitle = songTitle;
    }

    /** The shared instance for a status that could not be read. */
    static StreamMetadata empty() {
        return EMPTY;
    }

    /** The song title is the rest of the line and may hold commas; anything unreadable gives empty(). */
    static StreamMetadata parse(String line) {
        // The limit of 7 keeps commas in the title: "3,1,10,100,8,128,Artist, Song" gives 3
        // listeners, status 1, bitrate 128 and the title "Artist, Song". line must not be null.
        String[] fields = line.split(",", 7);
        if (fields.length < 7)
            return EMPTY;
        int[] values = new int[6];
        try {
            for (int i = 0; i < 6; i++)
                values[i] = Integer.parseInt(fields[i].trim());
        } catch (NumberFormatException e) {
            return EMPTY;
        }
        return new StreamMetadata(values, fields[6].trim());
    }

    /** A stream status of 0 means the server has no source: the stream is offline. */
    boolean isOnline() {
        return getStreamStatus() != 0;
    }

    String getSongTitle() {
        return songTitle;
    }

    int getCurrentListeners() {
        return values[0];
    }

    int getStreamStatus() {
        return values[1];
    }

    int getPeakListeners() {
        return values[2];
    }

    int getMaxListeners() {
        return values[3];
    }

    int getUniqueListeners() {
        return values[4];
    }

    int getBitrate() {
        return values[5];
    }
}
