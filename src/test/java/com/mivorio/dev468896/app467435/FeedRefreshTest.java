/*
 * Runs RssService's onHandleIntent on the test thread against feeds served by StandInServer, then
 * reads the stored entries back through the EntryColumns content provider. Each test writes into
 * its own channel id. The tests cover parsing of RSS and Atom into entries, and no duplicates when
 * the same feed is refreshed again. They also cover removal of entries missing from a later feed,
 * keeping all entries when a refresh fails, following a moved feed, the 100-entry trim, and the
 * error toasts.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FeedRefreshTest {
    private static final String FEEDS = "http://127.0.0.1:" + StandInServer.PORT + "/feed/";
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one refresh as Android runs the IntentService, then lets the main thread run. */
    private void refresh(String feed, long channelId, boolean removeItemsNotInFeed) {
        // These are the extras RssService reads: the feed address, the channel to store into,
        // media support, and whether to delete entries that are absent from the feed.
        Intent intent = new Intent(app, RssService.class)
                .putExtra("URL", FEEDS + feed)
                .putExtra("CHANNEL_ID", channelId)
                .putExtra("MEDIA_SUPPORT", true)
                .putExtra("REMOVE_ITEMS_NOT_IN_FEED", removeItemsNotInFeed);
        // onHandleIntent is called directly and synchronously; the idle step afterwards delivers
        // the toasts and broadcasts that the service posted to the main thread.
        Robolectric.buildIntentService(RssService.class, intent).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The channel's entries as "title|link|pubdate|thumb|summary length" and whether each has a thumbnail file. */
    private List<String> entries(long channelId) throws Exception {
        List<String> rows = new ArrayList<>();
        // Rows are ordered by _id, which is the order they were inserted.
        Cursor c = app.getContentResolver().query(EntryColumns.CONTENT_URI, null, "channel_id=?",
                new String[] {String.valueOf(channelId)}, "_id");
        while (c.moveToNext()) {
            String thumb = c.getString(c.getColumnIndexOrThrow("thumb"));
            // Opening the entry's own URI reads its stored thumbnail file; the flag is true when
            // the stream yields at least one byte.
            InputStream in = app.getContentResolver().openInputStream(
                    ContentUris.withAppendedId(EntryColumns.CONTENT_URI, c.getLong(c.getColumnIndexOrThrow("_id"))));
            boolean file = in.read() != -1;
            in.close();
            rows.add(c.getString(c.getColumnIndexOrThrow("title")) + "|" + c.getString(c.getColumnIndexOrThrow("link"))
                    + "|" + c.getString(c.getColumnIndexOrThrow("pubdate")) + "|" + thumb
                    + "|" + c.getString(c.getColumnIndexOrThrow("summary")).length() + "|" + file);
        }
        c.close();
        return rows;
    }

    @Test
    public void rssFeedBecomesEntriesOnceAndBroadcastsItsEnd() throws Exception {
        refresh("rss.xml", 1, false);
        // The second refresh of the same feed adds nothing, so the channel still holds 2 entries.
        refresh("rss.xml", 1, false);

        List<String> rows = entries(1);
        assertEquals(2, rows.size());
        // Each row holds the link and thumbnail made absolute against the feed's folder, the date
        // stored as UTC with milliseconds, and the summary length (300 here).
        assertEquals("New lamps for the lighthouse|" + FEEDS + "lamps.html|2024-06-04T09:30:00.000Z|"
                + FEEDS + "thumb.png|300|true", rows.get(0));
        assertEquals("Ferry timetable changes|" + FEEDS + "ferry.html|2024-06-03T18:00:00.000Z|"
                + FEEDS + "thumb.png|40|true", rows.get(1));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Both broadcasts come from the first refresh: FEED_STARTING before FEED_PROCESSED.
        assertEquals("com.mivorio.dev468896.app467435.intent.action.FEED_STARTING", sent.get(0).getAction());
        assertEquals("com.mivorio.dev468896.app467435.intent.action.FEED_PROCESSED", sent.get(1).getAction());
    }

    @Test
    public void atomFeedBecomesEntriesWithLinksResolvedAgainstXmlBase() throws Exception {
        refresh("atom.xml", 2, false);

        List<String> rows = entries(2);
        assertEquals(1, rows.size());
        assertEquals("Storm warning lifted|" + FEEDS + "storm.html|2024-06-05T09:15:00.000Z|"
                + FEEDS + "thumb.png|34|true", rows.get(0));
    }

    @Test
    public void removeItemsNotInFeedDropsTheEntryNoLongerInIt() throws Exception {
        refresh("rss.xml", 3, false);
        // Keeps the two refreshes at least 5 ms apart in wall-clock time.
        Thread.sleep(5);
        refresh("rss-later.xml", 3, true);

        List<String> rows = entries(3);
        assertEquals(1, rows.size());
        assertTrue(rows.get(0).startsWith("Ferry timetable changes|"));
    }

    @Test
    public void failedRefreshRemovesNoEntries() throws Exception {
        refresh("rss.xml", 5, false);
        Thread.sleep(5);
        // A feed that fails to parse deletes nothing, even with removal turned on.
        refresh("broken.xml", 5, true);
        assertEquals(2, entries(5).size());
        refresh("missing.xml", 5, true);
        // A 404 answer is shown as its HTTP status line in a toast, and the entries stay.
        assertEquals("HTTP/1.1 404 Not Found", ShadowToast.getTextOfLatestToast());
        assertEquals(2, entries(5).size());
    }

    @Test
    public void movedFeedIsFollowedToItsNewLocation() throws Exception {
        refresh("moved/rss.xml", 6, false);
        assertEquals(2, entries(6).size());
    }

    @Test
    public void trimKeepsTheNewest100EntriesAlsoWithoutAStoredFile() {
        // Rows go straight into rssfeed_entry without RssService and without any thumbnail file.
        // Of 201 inserts only 100 remain, so the database enforces the limit by itself.
        SQLiteDatabase db = new FeedDatabaseHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO rssfeed_channel (_id, title) VALUES (?, ?)", new Object[] {7, "Busy"});
        for (int i = 0; i < 201; i++)
            db.execSQL("INSERT INTO rssfeed_entry (channel_id) VALUES (?)", new Object[] {7});
        assertEquals(100, DatabaseUtils.queryNumEntries(new FeedDatabaseHelper(app).getReadableDatabase(), "rssfeed_entry"));
    }

    @Test
    public void malformedFeedPostsTheParseError() throws Exception {
        refresh("broken.xml", 4, false);

        assertEquals(app.getString(R.string.error_parsing_xml), ShadowToast.getTextOfLatestToast());
    }
}
