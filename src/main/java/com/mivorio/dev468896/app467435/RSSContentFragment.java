/*
 * Builds one entry page from values packed into the fragment's argument Bundle by newInstance.
 * onCreateView fills in the title and date, then either renders the entry's HTML content or loads
 * the entry's link in the WebView. onLoadStarted and onLoadFinished toggle the progress view,
 * which exists only after onCreateView has run.
 */
package com.mivorio.dev468896.app467435;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * One entry page: title, date and the entry's content in a WebView, or the entry's link loaded in
 * the WebView when links are not opened in the browser.
 */
public final class RSSContentFragment extends Fragment {

    /**
     * True while the WebView loads a page; LinkHandlingClient keeps it.
     */
    boolean loading;
    private View progress;

    /**
     * Every value travels in the arguments rather than in fields, because a fragment's arguments
     * are kept when the system recreates it.
     */
    static RSSContentFragment newInstance(String title, String link, String content, String date,
            boolean openLinksInBrowser) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("link", link);
        args.putString("content", content);
        args.putString("date", date);
        args.putBoolean("openLinksInBrowser", openLinksInBrowser);
        RSSContentFragment fragment = new RSSContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.rss_content_page, container, false);
        String title = args.getString("title");
        ((TextView) view.findViewById(R.id.entry_title)).setText(
                title == null ? "" : Html.fromHtml(title, FeedAdapter.imageGetter, null));
        ((TextView) view.findViewById(R.id.entry_date)).setText(args.getString("date"));
        progress = view.findViewById(R.id.progress);
        WebView webView = (WebView) view.findViewById(R.id.entry_content);
        webView.setWebViewClient(new LinkHandlingClient(this, (byte) 0));
        // With openLinksInBrowser true, the content is shown as HTML with the link as base URL, so
        // relative images and links in it resolve against the entry's page; otherwise the page
        // itself is fetched.
        if (args.getBoolean("openLinksInBrowser"))
            webView.loadDataWithBaseURL(args.getString("link"), args.getString("content"), "text/html", "utf-8", null);
        else
            webView.loadUrl(args.getString("link"));
        return view;
    }

    final void onLoadStarted() {
        progress.setVisibility(View.VISIBLE);
    }

    final void onLoadFinished() {
        progress.setVisibility(View.GONE);
    }
}
