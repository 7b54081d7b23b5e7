package com.mivorio.dev468896.app467435;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns and URI of the channels in the RSS feed content provider.
 */
public final class ChannelColumns implements BaseColumns {

    /**
     * Content URI of channels in the provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev468896.app467435.provider.RSSFeed/channels");

}
