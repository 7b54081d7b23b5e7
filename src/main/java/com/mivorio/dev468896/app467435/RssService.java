/*
 * Refreshes one feed channel per incoming intent on the IntentService worker thread. It broadcasts
 * a starting notice, stamps the channel's refresh time in preferences, downloads the URL, picks
 * parse rules from the document's root element and feeds the stream into an RssItem bound to the
 * channel. The static serviceCount and parser are shared across intents: the processed broadcast
 * goes out only when serviceCount is back to zero, and onDestroy reaches the current parser
 * through the static field. Network and parse failures caught here are posted as status messages
 * through a Handler rather than thrown.
 */
package com.mivorio.dev468896.app467435;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.b.a.a_2;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {

    /**
     * Defaults to -1 until the first intent arrives; Bundle.getLong yields 0 when CHANNEL_ID is
     * absent, so a missing id becomes 0, not -1.
     */
    private long channelId = -1;
    private String url = "";
    /**
     * Static, so it counts across service instances: it goes up when a refresh starts and down
     * once its fetch ends, and FEED_PROCESSED fires only at zero.
     */
    private static int serviceCount = 0;

    /**
     * Held weakly so the service does not keep the Handler alive; it is set in onCreate.
     */
    private WeakReference<Handler> handler;

    private RssItem feedItem = null;
    /**
     * Static so onDestroy can reach the parser of a refresh in progress; each refresh replaces it
     * and clears it when done.
     */
    private static a_2<RssItem> parser = null;
    private RuleBuilder parserRegistry = new RuleBuilder();

    public RssService() {
        super("RssService");

        handler = null;
    }

    /**
     * Posts a StatusMessageRunnable carrying the text to the Handler made in onCreate; if that
     * Handler is not set or has been collected, the message is dropped silently.
     */
    private void postStatusMessage(String message) {
        if (handler != null) {
            Handler h = handler.get();
            if (h != null)
                h.post(new StatusMessageRunnable(this, message));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();            // if you override onCreate(), make sure to call super().

        // onCreate runs on the main thread, so this Handler is tied to the main looper and posts
        // made from the worker thread run there.
        handler = new WeakReference<Handler>(new Handler());
    }

    @Override
    public void onDestroy() {

        // Null-checked because no refresh may have started, or the last one already cleared the
        // field.
        if (parser != null) {
            parser.a();
            parser = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final Bundle extras = intent.getExtras();

        // Reset per intent so a previous URL is not reused; with no extras nothing is fetched and
        // no broadcast is sent.
        url = "";
        if (extras != null) {
            channelId = extras.getLong("CHANNEL_ID");
            url = extras.getString("URL");
            boolean bMediaSupport = extras.getBoolean("MEDIA_SUPPORT");
            boolean bFlickr = extras.getBoolean("FLICKR_ACTIVITY", false);
            boolean bYouTubeFeed = extras.getBoolean("YOU_TUBE_FEED", false);

            // For YouTube feeds the media flag passed to the rule builders is false, while RssItem
            // below still receives true through bMediaSupport || bYouTubeFeed.
            if (bYouTubeFeed)
                bMediaSupport = false;

            Intent starting = new Intent();
            starting.setAction("com.mivorio.dev468896.app467435.intent.action.FEED_STARTING");
            starting.addCategory(Intent.CATEGORY_DEFAULT);
            starting.putExtra("URL", url);
            starting.putExtra("STARTING", true);
            sendBroadcast(starting);

            serviceCount++;

            // Must be taken before the download starts, because it is both the value saved for the
            // channel and the cutoff for the removal query after the parse.
            String strDateBeforeRefresh = DateParser.getCurrentDateString();

            final String strChannelId = String.valueOf(channelId);
            SharedPreferences pref = getSharedPreferences(
                    "com.mivorio.dev468896.app467435.RssRefreshDates", MODE_PRIVATE);
            if (pref != null) {
                SharedPreferences.Editor e = pref.edit();
                if (e != null) {
                    // Keyed by the channel id as a string, e.g. channel 12 is stored under "12";
                    // commit writes synchronously, which is acceptable on this worker thread.
                    e.putString(strChannelId, strDateBeforeRefresh);
                    e.commit();
                }
            }

            if (bFlickr) {
                feedItem = new RssItem(getContentResolver(), channelId, true, false);
            } else {
                feedItem = new RssItem(getContentResolver(), channelId,
                        (bMediaSupport || bYouTubeFeed), url != null && !url.equals("") &&
                        url.contains("www.pinterest.com"));
            }

            // Flickr requests use the bare package name as user agent; every other feed also sets
            // the browser-like agent as a client parameter below.
            if (!bFlickr)
                System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev468896.app467435)");
            else
                System.setProperty("httpclient.useragent", "com.mivorio.dev468896.app467435");

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpParams params = httpClient.getParams();
            // Set once the feed is parsed; a failed refresh removes no entries.
            boolean refreshed = false;
            try {
                HttpGet get = new HttpGet(url);

                // Socket reads time out after 10000 ms, that is 10 seconds without data.
                params.setParameter("http.socket.timeout", 10000);
                if (!bFlickr)
                    params.setParameter("http.useragent", "Mozilla/5.0 (com.mivorio.dev468896.app467435)");
                // Redirect following is on; any status of 300 or more that still reaches the check
                // below is treated as a failure.
                HttpClientParams.setRedirecting(params, true);

                HttpResponse response = httpClient.execute(get);
                // An error status's body is no feed: it is reported like a network error.
                if (response.getStatusLine().getStatusCode() >= 300)
                    throw new IOException(response.getStatusLine().toString());
                InputStream is = response.getEntity().getContent();
                byte[] buffer;
                int read;
                PushbackInputStream pis = null;

                Header contentEncoding = response.getFirstHeader("Content-Encoding");
                // Only a gzip Content-Encoding is unwrapped, compared case-insensitively; any
                // other encoding passes through as raw bytes.
                if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                    is = new GZIPInputStream(is);
                }

                try {
                    if (!bFlickr) {
                        String strHeader = "";
                        read = 0;
                        // The pushback capacity matches the 1024-byte sniff buffer so everything
                        // read for detection can be pushed back.
                        pis = new PushbackInputStream(new FeedInputStream(is), 0x400);

                        buffer = new byte[0x400];
                        // A single read may return fewer than 1024 bytes, or -1 on an empty body,
                        // so the root checks only see what this one read returned.
                        read = pis.read(buffer);
                        // The whole buffer is decoded, so unfilled slots become trailing NUL
                        // characters, which do not change the contains checks on the text before
                        // them.
                        strHeader = new String(buffer);

                        boolean bRDF = strHeader.contains("<rdf:RDF");
                        boolean bAtom = strHeader.contains("<feed");
                        boolean bRSS = strHeader.contains("<rss");

                        // Pushing the sniffed bytes back lets the parser start from the first
                        // byte; on -1 nothing is unread.
                        if (read > 0)
                            pis.unread(buffer, 0, read);

                        if (!bRDF && !bAtom && !bRSS) {
                            // No known root element found: try both RSS and Atom rules
                            bRSS = true;
                            bAtom = true;
                        }

                        Object parent = a_2.a;

                        RuleBuilder builder = parserRegistry;
                        ArrayList rules = new ArrayList();
                        // Several flags can be true at once, so rules accumulate: RDF adds
                        // RdfRules and Rss10Rules, RSS adds Rss20Rules and Atom adds ChannelRules,
                        // e.g. an unrecognized header gets Rss20Rules plus ChannelRules.
                        if (bRDF) {
                            builder.addRules(rules, new RdfRules(), bMediaSupport, bYouTubeFeed, true);
                            builder.addRules(rules, new Rss10Rules(), bMediaSupport, bYouTubeFeed, true);
                        }
                        if (bRSS)
                            builder.addRules(rules, new Rss20Rules(bMediaSupport), bMediaSupport, bYouTubeFeed, true);
                        if (bAtom)
                            builder.addRules(rules, new ChannelRules(), bMediaSupport, bYouTubeFeed, true);

                        a_2<RssItem> feedParser = new a_2<RssItem>(
                                (com.b.a.a.b[]) rules.toArray(new com.b.a.a.b[rules.size()]));

                        // Published to the static field before parsing so onDestroy can reach it
                        // while the parse runs.
                        parser = feedParser;
                        feedParser.a(pis, feedItem);
                    } else {
                        // Flickr streams skip FeedInputStream and root sniffing and always use
                        // Rss20Rules with media on.
                        pis = new PushbackInputStream(is, 0x400);

                        Object parent = a_2.a;

                        RuleBuilder builder = parserRegistry;
                        ArrayList rules = new ArrayList();
                        builder.addRules(rules, new Rss20Rules(true), true, false, false);

                        a_2<RssItem> feedParser = new a_2<RssItem>(
                                (com.b.a.a.b[]) rules.toArray(new com.b.a.a.b[rules.size()]));

                        parser = feedParser;
                        feedParser.a(pis, feedItem);
                    }
                    // Reached only if the parse returned without throwing; this flag gates the
                    // removal of stale entries below.
                    refreshed = true;
                } catch (com.b.a.d e) {
                    postStatusMessage(getString(R.string.error_parsing_xml));

                    e.getMessage();
                } catch (Exception e) {
                    // Any other failure during parsing gets the same XML error message, so
                    // refreshed stays false.
                    postStatusMessage(getString(R.string.error_parsing_xml));
                } finally {
                    // Closes both streams on every outcome; an IOException thrown by close reaches
                    // the outer catch.
                    if (pis != null)
                        pis.close();
                    is.close();
                }
            } catch (UnknownHostException e) {
                // UnknownHostException is an IOException, so its catch must come before the
                // IOException one to get the host-specific message.
                postStatusMessage(getString(R.string.unable_to_resolve_host));
            } catch (IOException e) {
                // Covers network failures and the status error thrown above, whose message is the
                // status line, e.g. "HTTP/1.1 404 Not Found".
                postStatusMessage(e.getMessage());
            } catch (IllegalArgumentException ex) {
                // HttpGet throws this for a URL it cannot parse into a URI.
                postStatusMessage(ex.getMessage());
            } catch (IllegalStateException e) {
                postStatusMessage(getString(R.string.invalid_url_unable_to_process_data));
            }

            // Decremented on every path that gets this far, failed or not, so the processed
            // broadcast can still fire after an error.
            serviceCount--;

            final boolean bRemoveItemsNotInFeed = extras.getBoolean(
                    "REMOVE_ITEMS_NOT_IN_FEED", false);
            if (bRemoveItemsNotInFeed && refreshed) {
                String[] args = {String.valueOf(channelId), strDateBeforeRefresh};
                // After a completed parse, deletes this channel's entries with last_update older
                // than the pre-refresh stamp, meaning entries the parse did not touch.
                int count = getContentResolver().delete(EntryColumns.CONTENT_URI,
                        "channel_id= ? AND last_update < ?", args);
            }

            // While any refresh is still counted as running, the processed broadcast is held back;
            // the URL it carries is this intent's.
            if (serviceCount == 0) {
                Intent done = new Intent();
                done.setAction("com.mivorio.dev468896.app467435.intent.action.FEED_PROCESSED");
                done.addCategory(Intent.CATEGORY_DEFAULT);
                done.putExtra("URL", url);
                done.putExtra("STARTING", false);
                sendBroadcast(done);
            }

            // Clears the static reference once this refresh is done.
            if (parser != null) {
                parser = null;
            }
        }
    }
}
