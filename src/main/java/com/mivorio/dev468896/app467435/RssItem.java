package com.mivorio.dev468896.app467435;

import android.content.ContentResolver;

import java.net.URI;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

/**
 * The feed item being parsed: the parse rules set its fields by name, EntrySaver resets it at the
 * start of each item and writes it to the channel's entries at the end.
 */
final class RssItem {
    final ContentResolver contentResolver;
    final long channelId;
    /** Thumbnails are looked for, fetched and stored. */
    final boolean loadThumbnails;
    /** Thumbnail URLs of the small image size (Pinterest) give the larger one as media link. */
    final boolean enlargeImages;

    /** Set once a rule gave this item a field; an item with none is not saved. */
    boolean shouldSave;
    String title;
    String guid;
    String link;
    String description;
    String content;
    String encoded;
    String pubDate;
    String updated;
    String lastUpdate;
    boolean hasDate;
    String thumb;
    String mediaLink;
    String xmlBase;
    String feedXmlBase;
    /** The channel's image, the thumbnail of items that have none of their own. */
    String defaultThumb = "";

    RssItem(ContentResolver contentResolver, long channelId, boolean loadThumbnails, boolean enlargeImages) {
        this.contentResolver = contentResolver;
        this.channelId = channelId;
        this.loadThumbnails = loadThumbnails;
        this.enlargeImages = enlargeImages;
        reset();
    }

    /**
     * Empties the item's fields; pubDate and lastUpdate become now, so a pubDate still equal to
     * lastUpdate at the end means the feed gave no date.
     */
    void reset() {
        shouldSave = false;
        // feedXmlBase and defaultThumb are left alone: they come from the channel and hold for
        // every item.
        title = guid = link = description = content = encoded = updated = thumb = mediaLink = xmlBase = "";
        lastUpdate = DateParser.getCurrentDateString();
        pubDate = lastUpdate;
        hasDate = false;
    }

    /**
     * Sets the named field: dates are stored in the app's date format when they can be read, a
     * relative link or image address is resolved against the xml:base in force.
     */
    void setField(String name, String value) {
        // Channel-level names return before shouldSave is set, so on their own they never cause an
        // item to be saved.
        if (name.equals("channel_image")) {
            defaultThumb = value;
            return;
        }
        if (name.equals("feed_xmlbase")) {
            feedXmlBase = value;
            return;
        }
        // Any other name marks the item for saving, even one that matches no branch below.
        shouldSave = true;
        if (name.equals("title")) title = value;
        else if (name.equals("guid")) guid = value;
        else if (name.equals("link")) link = resolve(value);
        else if (name.equals("description")) description = value;
        else if (name.equals("content")) content = value;
        else if (name.equals("encoded")) encoded = value;
        else if (name.equals("pubdate")) pubDate = dateOf(value);
        else if (name.equals("updated")) updated = dateOf(value);
        else if (name.equals("thumb")) thumb = resolve(value);
        else if (name.equals("media_link")) mediaLink = resolve(value);
        else if (name.equals("xmlbase")) xmlBase = value;
    }

    /**
     * Sets thumb to the first image in the HTML; false when it has none.
     */
    boolean findThumbInHtml(String html) {
        if (html == null || html.equals(""))
            return false;
        Element img = Jsoup.parse(html).selectFirst("img[src]");
        if (img == null)
            return false;
        // The src is stored as written. Unlike thumb set through setField, a relative address is
        // not resolved here.
        thumb = img.attr("src");
        return true;
    }

    private static String dateOf(String value) {
        String date = DateParser.format(value);
        // A date DateParser cannot read is stored unchanged, as the feed gave it.
        return date != null ? date : value;
    }

    private String resolve(String value) {
        // The item's own xml:base wins over the feed's, and an empty string means not set.
        // feedXmlBase stays null until the feed sets it.
        String base = !xmlBase.equals("") ? xmlBase : feedXmlBase;
        if (base == null || base.equals(""))
            return value;
        try {
            // The value is trimmed before resolving. With a base that ends in a slash, the value
            // is appended after that slash.
            return new URI(base).resolve(value.trim()).toString();
        } catch (Exception e) {
            // A malformed base or value falls back to the raw, untrimmed text.
            return value;
        }
    }
}
