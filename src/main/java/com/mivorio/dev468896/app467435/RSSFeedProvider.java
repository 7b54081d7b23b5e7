/*
 * Maps four URI shapes onto two SQLite tables of FeedDatabaseHelper: channels onto
 * rssfeed_channel, and entries, entries/# and entrieslist onto rssfeed_entry. The helpers table,
 * where and args turn a matched URI into table, selection and arguments, so query, update and
 * delete treat entries/# as the general query narrowed to one _id. Update, delete and a successful
 * insert call notifyChange on the URI they were given, reaching cursors that query registered
 * there. Insert records each new entry's thumbnail path, and delete removes those files before the
 * rows.
 */
package com.mivorio.dev468896.app467435;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The feed database's content provider: channels, entries and the entries list (entries/# for
 * one row). Inserting an entry the channel already has (same guid, else link,
 * else title) updates it; an entry's thumbnail is a file named in its _data column, opened with
 * openFile on entries/#.
 */
public final class RSSFeedProvider extends ContentProvider {

    public static final String AUTHORITY = "com.mivorio.dev468896.app467435.provider.RSSFeed";

    private static final int CHANNELS = 1;
    private static final int ENTRIES = 3;
    private static final int ENTRY_ID = 4;
    private static final int ENTRIES_LIST = 5;

    /**
     * A URI with no registered pattern gives NO_MATCH, for which table returns null; # matches
     * only a numeric segment, so entries/abc is unknown.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        MATCHER.addURI(AUTHORITY, "channels", CHANNELS);
        MATCHER.addURI(AUTHORITY, "entries", ENTRIES);
        MATCHER.addURI(AUTHORITY, "entries/#", ENTRY_ID);
        MATCHER.addURI(AUTHORITY, "entrieslist", ENTRIES_LIST);
    }

    private FeedDatabaseHelper helper;

    @Override
    public boolean onCreate() {
        helper = new FeedDatabaseHelper(getContext());
        return true;
    }

    /**
     * Null for any unmatched code; query, update and delete use that as their test for an unknown
     * URI.
     */
    private static String table(int match) {
        switch (match) {
            case CHANNELS:
                return "rssfeed_channel";
            case ENTRIES:
            case ENTRY_ID:
            case ENTRIES_LIST:
                return "rssfeed_entry";
            default:
                return null;
        }
    }

    /** The selection, narrowed to the row's _id for entries/#. */
    private static String where(int match, String selection) {
        if (match != ENTRY_ID)
            return selection;
        // The caller's selection is wrapped in parentheses so an OR inside it cannot escape the
        // _id test: entries/7 with "a=1 OR b=2" becomes "_id=? AND (a=1 OR b=2)".
        return selection == null || selection.equals("") ? "_id=?" : "_id=? AND (" + selection + ")";
    }

    /** The selection's arguments, led by the row's _id for entries/#. */
    private static String[] args(Uri uri, int match, String[] selectionArgs) {
        if (match != ENTRY_ID)
            return selectionArgs;
        ArrayList<String> args = new ArrayList<String>();
        // The _id comes first to fill the first ? that where puts first; entries/7 with arguments
        // ["5"] gives ["7", "5"].
        args.add(String.valueOf(ContentUris.parseId(uri)));
        if (selectionArgs != null)
            args.addAll(Arrays.asList(selectionArgs));
        return args.toArray(new String[args.size()]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (table(match) == null)
            throw new IllegalArgumentException("Unknown URI " + uri);
        // Entry lists come newest first unless the caller orders them; channel lists keep the
        // database's order.
        if (sortOrder == null && match != CHANNELS)
            sortOrder = "pubdate DESC";
        Cursor c = helper.getReadableDatabase().query(table(match), projection, where(match, selection),
                args(uri, match, selectionArgs), null, null, sortOrder);
        // Lets this cursor hear the changes that update, delete or insert announce on the same
        // URI.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        int match = MATCHER.match(uri);
        // Only channels gets the channel type; every other match gets the entry type, and only
        // entries/# is a single item.
        String type = match == CHANNELS ? "rssfeed.channel" : "rssfeed.entry";
        return (match == ENTRY_ID ? "vnd.android.cursor.item/vnd." : "vnd.android.cursor.dir/vnd.") + type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        // Rows are added only through the two collection URIs; entries/# and entrieslist are
        // refused.
        if (match != CHANNELS && match != ENTRIES)
            throw new IllegalArgumentException("Unknown URI " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        if (match == CHANNELS) {
            id = db.insert("rssfeed_channel", null, values);
        } else {
            // EntrySaver also tells whether the feed dated the entry; the schema keeps no such column.
            values.remove("has_date");
            // A repeated entry is updated in place, so refreshing a feed does not duplicate rows
            // already stored.
            id = existingEntry(db, values);
            if (id == -1) {
                id = db.insert("rssfeed_entry", null, values);
                ContentValues file = new ContentValues();
                // The path needs the new row's _id, which exists only after the insert, hence the
                // second write.
                file.put("_data", thumbnailFile(id).getPath());
                db.update("rssfeed_entry", file, "_id=?", new String[] {String.valueOf(id)});
            } else {
                // The row keeps its _id and therefore its thumbnail file name.
                db.update("rssfeed_entry", values, "_id=?", new String[] {String.valueOf(id)});
            }
        }
        if (id == -1)
            return null;
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** The _id of the channel's entry with the same guid, else link, else title; -1 when none. */
    private static long existingEntry(SQLiteDatabase db, ContentValues values) {
        // Only the first key with a non-empty value is compared: an item whose guid is set but
        // matches no row yields -1 even if its link matches a row.
        for (String key : new String[] {"guid", "link", "title"}) {
            String value = values.getAsString(key);
            if (value == null || value.equals(""))
                continue;
            Cursor c = db.query("rssfeed_entry", new String[] {"_id"}, "channel_id=? AND " + key + "=?",
                    new String[] {values.getAsString("channel_id"), value}, null, null, null);
            try {
                return c.moveToFirst() ? c.getLong(0) : -1;
            } finally {
                c.close();
            }
        }
        return -1;
    }

    /** Where an entry's thumbnail is kept: the cache folder that FeedDatabaseHelper clears. */
    private static File thumbnailFile(long id) {
        // The folder is built and created on every call, so it exists on first use; entry 42 gets
        // entry_42.jpg.
        File dir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev468896.app467435/cache");
        dir.mkdirs();
        return new File(dir, "entry_" + id + ".jpg");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (table(match) == null)
            throw new IllegalArgumentException("Unknown URI " + uri);
        int count = helper.getWritableDatabase().update(table(match), values, where(match, selection),
                args(uri, match, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (table(match) == null)
            throw new IllegalArgumentException("Unknown URI " + uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Entry deletes read the _data paths through the same selection first, while the rows
        // still exist; channel deletes remove rows only.
        if (match != CHANNELS) {
            // The deleted entries' thumbnail files go with them.
            Cursor c = db.query("rssfeed_entry", new String[] {"_data"}, where(match, selection),
                    args(uri, match, selectionArgs), null, null, null);
            while (c.moveToNext()) {
                if (c.getString(0) != null)
                    new File(c.getString(0)).delete();
            }
            c.close();
        }
        int count = db.delete(table(match), where(match, selection), args(uri, match, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != ENTRY_ID)
            throw new FileNotFoundException(uri.toString());
        // openFileHelper reads the _data column of the row through query on this URI and opens
        // that file, so only entries/# can name a file.
        return openFileHelper(uri, mode);
    }
}
