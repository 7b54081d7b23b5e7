package com.mivorio.dev468896.app467435;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Columns and URIs of the entries in the RSS feed content provider.
 */
public final class EntryColumns implements BaseColumns {

    /**
     * Content URI of entries in the provider.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.mivorio.dev468896.app467435.provider.RSSFeed/entries");

    /**
     * Content URI of the entries list.
     */
    public static final Uri LIST_CONTENT_URI = Uri.parse("content://com.mivorio.dev468896.app467435.provider.RSSFeed/entrieslist");

}
