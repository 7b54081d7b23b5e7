package com.mivorio.dev468896.app467435;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * The entry pages: one page per entry of the channel (extra CHANNEL_ID), opened at the entry of
 * extra POSITION; swiping moves between entries.
 */
public class RSSClassicContentActivity extends SherlockFragmentActivity {

    /**
     * True when the pages show the entries' content, whose links leave for other apps; false when
     * they open the entries' links in the app.
     */
    boolean openLinksInBrowser;
    private Cursor cursor;

    /**
     * The entry's content, or its description when it has none.
     */
    static String getEntryContent(Cursor cursor) {
        String content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
        // An empty content string counts as missing, just like null.
        if (content == null || content.equals(""))
            content = cursor.getString(cursor.getColumnIndexOrThrow("description"));
        return content;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_content_pager);
        // With the extra missing, the pages show the entry's content.
        openLinksInBrowser = getIntent().getBooleanExtra("OPEN_LINKS_IN_BROWSER", true);
        // Same query as the list screen, so POSITION picks the same entry here.
        cursor = RSSActivityBase.queryEntries(this, getIntent().getLongExtra("CHANNEL_ID", -1));
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new RssPagerAdapter(this, this, getSupportFragmentManager(), cursor));
        pager.setCurrentItem(getIntent().getIntExtra("POSITION", 0));
    }

    @Override
    protected void onDestroy() {
        // The pager's adapter reads this cursor until the activity is destroyed.
        cursor.close();
        super.onDestroy();
    }
}
