/*
 * Opens Rss68225, the news list screen, against a feed on StandInServer and plays Android's part
 * for the RssService that the screen starts. runRefresh takes the started-service intent, runs the
 * service synchronously and checks that the refreshing header shows only while the refresh runs.
 * Tests read rows through the list adapter, whose position 0 is that header, so feed entries start
 * at position 1. Tests also refresh by pull and by menu, and tap rows to open
 * RSSClassicContentActivity pages. Other tests check the content modes, link handling in the entry
 * WebView and sharing on long press.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class NewsScreenTest {
    /**
     * runRefresh compares the started service's URL extra with this exact string.
     */
    private static final String FEED = "http://127.0.0.1:18435/feed/rss.xml";
    private StandInServer server;
    private Application app;
    private Rss68225 screen;
    private ListView list;

    @Before
    public void openScreen() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // setup() takes the screen through resume, where it asks for its first RssService start;
        // runRefresh consumes that intent later.
        screen = Robolectric.buildActivity(Rss68225.class).setup().get();
        list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    @After
    public void stopServer() {
        // The check is needed because one test stops the server itself and clears the field.
        if (server != null)
            server.stop();
    }

    /**
     * Plays Android's part for the RssService start the screen asked for, and checks the refreshing
     * header shows from FEED_STARTING until FEED_PROCESSED.
     */
    private void runRefresh() {
        // getNextStartedService removes the intent it returns, so each runRefresh consumes one
        // service start and fails if the screen did not ask for a new one.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(RssService.class.getName(), intent.getComponent().getClassName());
        assertEquals(FEED, intent.getStringExtra("URL"));
        Robolectric.buildIntentService(RssService.class, intent).create().get().onHandleIntent(intent);
        // The refreshing header is the first child of the adapter's row at position 0.
        View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
        shadowOf(Looper.getMainLooper()).runOneTask(); // FEED_STARTING reaches the screen
        assertEquals(View.VISIBLE, header.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, header.getVisibility());
    }

    private String rowText(int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /**
     * Sends DOWN at the first y, MOVE for the middle values and UP at the last, 20 ms apart at x =
     * 100. For 5, 30, 200, 300, 300 that is DOWN at 5, moves to 30, 200 and 300, then UP at 300.
     */
    private void pull(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
        }
    }

    @Test
    public void screenListsTheFeedAndRefreshesOnPullAndMenu() {
        runRefresh();
        // Robolectric delivers on the action alone; Android also wants the broadcast's category in the filter.
        IntentFilter filter = shadowOf(app).getRegisteredReceivers().get(0).getIntentFilter();
        // A match result of zero or more means the registered filter accepts that broadcast.
        for (Intent sent : shadowOf(app).getBroadcastIntents())
            assertTrue(filter.match(app.getContentResolver(), sent, false, "") >= 0);
        // Three rows: the header plus the feed's two entries.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("New lamps for the lighthouse", rowText(1, R.id.entry_title));
        assertTrue(rowText(1, R.id.entry_description).startsWith("Lighthouse keepers"));
        assertTrue(rowText(1, R.id.entry_date).length() > 0);
        assertEquals("Ferry timetable changes", rowText(2, R.id.entry_title));

        pull(screen.findViewById(R.id.pull_refresh_list), 5, 30, 200, 300, 300);
        runRefresh();
        shadowOf(screen).clickMenuItem(R.id.refresh);
        runRefresh();
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void unreachableFeedShowsItsStatusAndKeepsTheList() {
        runRefresh();
        server.stop();
        server = null;
        // With the server gone, the refresh shows the connection error text as a toast and the
        // entries already stored stay listed.
        screen.refresh();
        runRefresh();
        assertEquals("Connection refused", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Ferry timetable changes", rowText(2, R.id.entry_title));
    }

    /** Taps the list row and opens the entry pages with the intent that went out. */
    private RSSClassicContentActivity tap(int position) {
        runRefresh();
        list.performItemClick(null, position, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), intent.getComponent().getClassName());
        RSSClassicContentActivity pages = Robolectric.buildActivity(RSSClassicContentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return pages;
    }

    private View page(RSSClassicContentActivity pages, int index) {
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<index>", which this
        // lookup rebuilds.
        return pages.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":" + index).getView();
    }

    @Test
    public void tapOpensTheEntryPagesAtThatEntry() {
        RSSClassicContentActivity pages = tap(2);
        ViewPager pager = (ViewPager) pages.findViewById(R.id.pager);
        // List position 2 maps to page 1, because the header takes list position 0.
        assertEquals(1, pager.getCurrentItem());
        View page = page(pages, 1);
        assertEquals("Ferry timetable changes", ((TextView) page.findViewById(R.id.entry_title)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.entry_date)).getText().length() > 0);
        // The entry's summary is loaded as data, with the entry link as the base URL.
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf((WebView) page.findViewById(R.id.entry_content)).getLastLoadDataWithBaseURL();
        assertEquals("http://127.0.0.1:18435/feed/ferry.html", loaded.baseUrl);
        assertEquals("The summer timetable starts on Saturday.", loaded.data);

        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("New lamps for the lighthouse", ((TextView) page(pages, 0).findViewById(R.id.entry_title)).getText().toString());
    }

    @Test
    public void tapFollowsTheContentMode() {
        // contentMode is set directly on the screen before the tap, so the tap follows that mode.
        screen.contentMode = ClickAction.OPEN_LINK_IN_APP;
        WebView webView = (WebView) page(tap(1), 0).findViewById(R.id.entry_content);
        assertEquals("http://127.0.0.1:18435/feed/lamps.html", shadowOf(webView).getLastLoadedUrl());

        screen.contentMode = ClickAction.OPEN_LINK_IN_BROWSER;
        list.performItemClick(null, 1, 0);
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:18435/feed/lamps.html", browser.getDataString());
    }

    @Test
    public void entryLinksGoToOtherAppsOrTheWebView() {
        RSSClassicContentActivity pages = tap(1);
        WebView webView = (WebView) page(pages, 0).findViewById(R.id.entry_content);
        ShadowWebView shadow = shadowOf(webView);
        // Each pair is a link and the intent action expected when the link goes to another app.
        String[][] handedOff = { { "tel:555", Intent.ACTION_DIAL }, { "mailto:a@b.example", Intent.ACTION_VIEW },
                { "geo:1,2", Intent.ACTION_VIEW }, { "market://details?id=x", Intent.ACTION_VIEW } };
        for (String[] link : handedOff) {
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, link[0]));
            Intent intent = shadowOf(pages).getNextStartedActivity();
            assertEquals(link[1], intent.getAction());
            assertEquals(link[0], intent.getDataString());
        }

        String other = "http://127.0.0.1:18435/feed/ferry.html";
        // A plain http link with no hit-test result loads inside the WebView, and no activity is
        // started.
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, other);
        assertEquals(other, shadow.getLastLoadedUrl());
        assertNull(shadowOf(pages).getNextStartedActivity());

        // With an anchor hit-test result, as after a tap on a link, the same URL goes to the
        // browser instead.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, other));
        shadow.getWebViewClient().shouldOverrideUrlLoading(webView, other);
        Intent browser = shadowOf(pages).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
    }

    @Test
    public void longPressSharesTheEntryLink() {
        runRefresh();
        // A long press on the header returns true but starts nothing.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
        assertNull(shadowOf(screen).getNextStartedActivity());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the entry link, a colon and a space, then the title.
        assertEquals("http://127.0.0.1:18435/feed/lamps.html: New lamps for the lighthouse", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
