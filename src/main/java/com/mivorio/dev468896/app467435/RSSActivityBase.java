package com.mivorio.dev468896.app467435;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * Base of a feed screen: finds or creates the channel row of the feed, lists its entries, runs
 * RssService for the feed and shows the refresh from FEED_STARTING until FEED_PROCESSED.
 */
public abstract class RSSActivityBase extends SherlockActivity implements Refreshable {

    /**
     * Broadcast by the feed service; the receiver acts only on those whose URL extra is this
     * screen's feed.
     */
    static final String FEED_STARTING = "com.mivorio.dev468896.app467435.intent.action.FEED_STARTING";
    static final String FEED_PROCESSED = "com.mivorio.dev468896.app467435.intent.action.FEED_PROCESSED";

    /**
     * The entries of the channel, newest first.
     */
    protected Cursor cursor;
    private long channelId;

    private final BroadcastReceiver feedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with no URL extra never matches, since equals(null) is false.
            if (getFeedUrl().equals(intent.getStringExtra("URL"))) {
                // The filter takes only these two actions, so anything else here is
                // FEED_PROCESSED.
                if (FEED_STARTING.equals(intent.getAction()))
                    beginRefresh();
                else
                    completeRefresh();
            }
        }
    };

    protected abstract ClickAction getContentMode();

    protected abstract void setListAdapter(FeedAdapter adapter);

    protected abstract String getFeedUrl();

    protected abstract boolean isTextShown();

    /**
     * Media rows show thumbnails, and the feed is refreshed with media support.
     */
    protected abstract boolean isMediaShown();

    protected abstract int getRowLayoutId();

    protected abstract ListView getListView();

    protected abstract FeedAdapter getListAdapter();

    protected abstract void beginRefresh();

    protected abstract void completeRefresh();

    protected abstract Class<?> getDetailActivityClass();

    protected abstract boolean isGridButtonEnabled();

    protected abstract Intent createHomeIntent();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(isGridButtonEnabled());

        // The channel row must exist before the entries query and refresh, which both use its id.
        channelId = findChannel(getFeedUrl());
        cursor = queryEntries(this, channelId);
        // The extra argument selects the adapter's media-row form.
        if (isMediaShown())
            setListAdapter(new FeedAdapter(this, cursor, getListView(), getRowLayoutId(), (byte) 0));
        else
            setListAdapter(new FeedAdapter(this, cursor, getListView(), getRowLayoutId()));

        IntentFilter filter = new IntentFilter(FEED_STARTING);
        filter.addAction(FEED_PROCESSED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Registered before refresh, so the service's FEED_STARTING for this feed is not missed.
        registerReceiver(feedReceiver, filter);
        refresh();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(feedReceiver);
        // The adapter shares this cursor, so the list must not be used after this point.
        cursor.close();
        super.onDestroy();
    }

    /**
     * Starts RssService on the feed.
     */
    public void refresh() {
        Intent intent = new Intent(this, RssService.class);
        intent.putExtra("URL", getFeedUrl());
        // Gives the service the channel row to write entries to.
        intent.putExtra("CHANNEL_ID", channelId);
        intent.putExtra("MEDIA_SUPPORT", isMediaShown());
        startService(intent);
    }

    /**
     * Opens the entry at this cursor position as getContentMode() says: in the entry pages, which
     * show its content or open its link, or its link in the browser. A position off the cursor,
     * such as the header row's -1, opens nothing.
     */
    protected final void openEntry(int position) {
        // moveToPosition is false for -1 or a position past the end, so those open nothing.
        if (!cursor.moveToPosition(position))
            return;
        int mode = ActionSwitchMap.map[getContentMode().ordinal()];
        // Mode 3 opens the link in the browser; otherwise the pages show the content when the mode
        // is 1 and load the link in the app for any other mode.
        if (mode == 3) {
            StoreHelper.openLink(this, cursor.getString(cursor.getColumnIndexOrThrow("link")));
        } else {
            Intent intent = new Intent(this, getDetailActivityClass());
            intent.putExtra("CHANNEL_ID", channelId);
            // The pages run the same query in the same order, so this cursor position names the
            // same entry there.
            intent.putExtra("POSITION", position);
            intent.putExtra("OPEN_LINKS_IN_BROWSER", mode == 1);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            startActivity(createHomeIntent());
            return true;
        }
        if (item.getItemId() == R.id.refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the id of the channel row whose link is the feed URL, adding the row if there is none.
     */
    private long findChannel(String url) {
        long id;
        Cursor c = getContentResolver().query(ChannelColumns.CONTENT_URI, new String[] { "_id" },
                "link=?", new String[] { url }, null);
        // A null cursor or no matching row both lead to inserting a new channel row.
        if (c != null && c.moveToFirst()) {
            id = c.getLong(0);
        } else {
            ContentValues values = new ContentValues();
            values.put("link", url);
            // The provider returns the new row's URI with its id appended.
            id = ContentUris.parseId(getContentResolver().insert(ChannelColumns.CONTENT_URI, values));
        }
        if (c != null)
            c.close();
        return id;
    }

    static Cursor queryEntries(Context context, long channelId) {
        return context.getContentResolver().query(EntryColumns.CONTENT_URI, null, "channel_id=?",
                new String[] { String.valueOf(channelId) }, "pubdate DESC");
    }
}
