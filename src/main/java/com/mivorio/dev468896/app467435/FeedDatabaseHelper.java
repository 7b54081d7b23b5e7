/*
 * Opens the SQLite file rssfeed.db at schema version 4, with a channel table and an entry table.
 * The constructor at once gets a writable database, which runs onCreate or onUpgrade as needed,
 * then trims oversized channels. Trimming deletes the image files named in _data before it deletes
 * the rows. onUpgrade adds missing columns in place when coming from versions 1 to 3. Any other
 * old version drops both tables, deletes the files in the external cache directory and recreates
 * the schema.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Environment;

import java.io.File;

final class FeedDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Uses RSSFeedProvider's assertion status. The check in onUpgrade throws only when assertions
     * are enabled for that class.
     */
    private static final boolean assertionsDisabled = !RSSFeedProvider.class.desiredAssertionStatus();

    FeedDatabaseHelper(Context context) {
        super(context, "rssfeed.db", null, 4);
        // Runs on every construction, so each opening pays for one pass over all channels.
        trimOldEntries();
    }

    private static void clearCache() {
        // The path is built from the external storage root plus the app's cache folder.
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/com.mivorio.dev468896.app467435/cache");
        if (cacheDir.isDirectory()) {
            String[] children = cacheDir.list();
            // Deletes only the direct children. File.delete fails on a subdirectory that isn't
            // empty, and that directory stays.
            for (int i = 0; i < children.length; i++)
                new File(cacheDir, children[i]).delete();
        }
    }

    // Keeps the newest 100 entries of every channel that has more than 200.
    private void trimOldEntries() {

        SQLiteDatabase db = getWritableDatabase();
        Cursor channelCursor = db.rawQuery("SELECT * FROM rssfeed_channel", null);
        Cursor imageCursor = null;
        if ((channelCursor != null) && (channelCursor.moveToFirst())) {
            do {
                // Column 0 of SELECT * is _id, by the column order in onCreate.
                long channel_id = channelCursor.getLong(0);
                SQLiteStatement statement = db.compileStatement("SELECT COUNT(*) FROM rssfeed_entry WHERE channel_id=" + channel_id);
                long count = statement.simpleQueryForLong();
                statement.close();

                if (count > 200L) {
                    // Example: a channel with 250 entries. ORDER BY pubdate DESC with OFFSET 100
                    // selects the 150 oldest, and LIMIT -1 means no upper bound. pubdate is TEXT,
                    // so this is string order.
                    String query = "SELECT * FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channel_id + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)";

                    if (imageCursor != null)
                        imageCursor.close();
                    imageCursor = db.rawQuery(query, null);
                    // Files are removed first because the rows deleted below hold their paths.
                    if (imageCursor.moveToFirst()) {
                        do {
                            // Guards against a cursor without a _data column, or rows where it is
                            // NULL.
                            int index = imageCursor.getColumnIndex("_data");
                            if (index != -1 && !imageCursor.isNull(index)){
                                String filename = imageCursor.getString(index);
                                File imgFile = new File(filename);
                                if (imgFile.exists()){
                                    imgFile.delete();
                                }
                            }
                        }while (imageCursor.moveToNext());
                    }
                    // Repeats the same subquery, so the same 150 rows in the example are deleted.
                    db.execSQL("DELETE FROM rssfeed_entry WHERE _id in( SELECT _id FROM rssfeed_entry WHERE channel_id=" + channel_id + " ORDER BY pubdate DESC LIMIT -1 OFFSET 100)");
                }
            }while (channelCursor.moveToNext());
        }
        if (channelCursor != null)
            channelCursor.close();
        // Each earlier image cursor was closed before the next query; the last one is closed here.
        if (imageCursor != null)
            imageCursor.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // title and link are UNIQUE, so inserting a second channel with either value already
        // present fails.
        String channelsQuery = "CREATE TABLE rssfeed_channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT UNIQUE,link TEXT UNIQUE,last_update TEXT);";

        db.execSQL(channelsQuery);

        String entryQuery = "CREATE TABLE rssfeed_entry (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER,title TEXT,description TEXT,summary TEXT,content TEXT,link TEXT,pubdate TEXT,updated TEXT,author TEXT,thumb TEXT,has_been_read boolean,media_link TEXT,guid TEXT,last_update TEXT,_data TEXT);";
        db.execSQL(entryQuery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (assertionsDisabled || newVersion == 4) {
        } else {
            throw new AssertionError();
        }
        // Only old versions 1 to 4 migrate in place. Any other old version, or another target,
        // rebuilds from scratch and loses all data.
        if (newVersion == 4 && oldVersion > 0 && oldVersion <= 4) {
            // each case falls through to add the columns of the later versions
            switch (oldVersion) {
                // The check above limits oldVersion to 1 to 4, and each of those has its own case.
                default:
                    return;

                case 1:
                    // SQLException is ignored so that a column already present doesn't stop the
                    // later steps. Example: from version 2, guid and then last_update are added.
                    try {
                        db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN media_link TEXT");
                    } catch (SQLException ex) {

                    }

                case 2:
                    try {
                        db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN guid TEXT");
                    } catch (SQLException ex) {

                    }
                case 3:
                    try {
                        db.execSQL("ALTER TABLE rssfeed_entry ADD COLUMN last_update TEXT");
                    } catch (SQLException ex) {

                    }
                case 4:
                    break;
            }
        } else {
            // Dropping both tables throws away every stored channel and entry before onCreate
            // rebuilds them.
            db.execSQL("DROP TABLE IF EXISTS rssfeed_channel");
            db.execSQL("DROP TABLE IF EXISTS rssfeed_entry");
            clearCache();
            onCreate(db);
        }
    }

}
