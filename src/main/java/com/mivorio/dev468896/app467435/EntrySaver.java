/*
 * Finishes a parsed feed item and writes it as one row through the item's content resolver. It
 * fills an empty description and content from the encoded text, settles the publication date,
 * chooses a thumbnail URL and builds a plain-text summary of at most 300 characters. When
 * thumbnails are loaded, it downloads and downsamples the image and stores it as JPEG at the
 * inserted row's URI. A start call only resets the item, and an end call saves only if the item's
 * shouldSave flag is set.
 */
package com.mivorio.dev468896.app467435;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

final class EntrySaver extends com.b.a.a.a
{
    EntrySaver(RuleBuilder ruleBuilder, com.b.a.a.c kind, String path, String... attributes)
    {
        super(kind, path, attributes);
        builder = ruleBuilder;
    }

    /**
     * When start is set the item is only reset; otherwise it is saved only if shouldSave is true.
     */
    @Override
    public final void a(boolean start, Object object)
    {
        RssItem item = (RssItem)object;
        if(start)
        {
            item.reset();
        } else
        if(item.shouldSave)
        {
            ContentValues values = new ContentValues();
            // Encoded text is the fallback for a null or empty description, and the next step
            // applies the same fallback to content.
            if((item.description == null || item.description.equals("")) && item.encoded != null && !item.encoded.equals(""))
                item.description = item.encoded;
            if((item.content == null || item.content.equals("")) && item.encoded != null && !item.encoded.equals(""))
                item.content = item.encoded;
            // When pubDate equals lastUpdate, a non-empty updated value replaces pubDate and marks
            // the date as present; with no updated value, has_date is stored false.
            if(item.pubDate.equals(item.lastUpdate))
            {
                if(item.updated == null || item.updated.equals(""))
                    item.hasDate = false;
                else
                {
                    item.pubDate = item.updated;
                    item.hasDate = true;
                }
            } else
            {
                item.hasDate = true;
            }
            // The thumbnail is chosen in order: an explicit thumb, then the media link, then the
            // HTML searches of description, content and encoded, tried in turn until one returns
            // true, and finally defaultThumb.
            if(item.loadThumbnails && (item.thumb == null || item.thumb.equals("")))
                item.thumb = item.mediaLink;
            if(item.loadThumbnails && (item.thumb == null || item.thumb.equals("")) && !item.findThumbInHtml(item.description) && !item.findThumbInHtml(item.content) && !item.findThumbInHtml(item.encoded))
                item.thumb = item.defaultThumb;
            // Switch the thumbnail URL to the larger image size for the media link
            if(item.enlargeImages)
            {
                String imageUrl = item.thumb;
                // Example: ".../192x/a.jpg" becomes ".../736x/a.jpg"; only mediaLink takes the
                // larger URL, thumb keeps the small one, and a non-empty title gets "..."
                // appended.
                if(imageUrl.contains("/192x/"))
                {
                    imageUrl = imageUrl.replace("/192x/", "/736x/");
                    if(imageUrl != null && !imageUrl.equals(""))
                    {
                        item.mediaLink = imageUrl;
                        if(item.title != null && !item.title.equals(""))
                            item.title = item.title + "...";
                    }
                }
            }
            values.put("title", item.title);
            values.put("guid", item.guid);
            values.put("link", item.link);
            values.put("media_link", item.mediaLink);
            values.put("description", item.description);
            values.put("content", item.content);
            values.put("channel_id", item.channelId);
            values.put("pubdate", item.pubDate);
            values.put("updated", item.updated);
            values.put("thumb", item.thumb);
            // The summary comes from the description, or from the content if the description is
            // empty; Jsoup parses it so only the body text remains, and it is then cut to its
            // first 300 characters.
            String summary = item.description;
            if(summary == null || summary.equals(""))
                summary = item.content;
            Document document = Jsoup.parse(summary);
            if(document == null)
                document = Jsoup.parseBodyFragment(summary);
            if(document != null)
                summary = document.body().text();
            if(summary.length() > 300)
                summary = summary.substring(0, 300);
            values.put("summary", summary);
            values.put("has_date", item.hasDate);
            values.put("last_update", item.lastUpdate);
            Bitmap bitmap = null;
            if(item.loadThumbnails && item.thumb != null && !item.thumb.equals(""))
            {
                try
                {
                    InputStream boundsStream = (InputStream)(new URL(item.thumb)).getContent();
                    BufferedInputStream bufferedBoundsStream = new BufferedInputStream(boundsStream, 4096);
                    FullySkippingInputStream imageStream = new FullySkippingInputStream(bufferedBoundsStream);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass only reads the image bounds to pick a sample size
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(imageStream, null, options);
                    // An outWidth or outHeight of -1 means the bounds decode failed; options then
                    // becomes null, so the second decode uses default settings.
                    if(options.outWidth == -1 || options.outHeight == -1)
                        options = null;
                    else
                    {
                        boolean useHeight;
                        // The dimension farther from 100 pixels sets the ratio; for 800x600 the
                        // width is farther (700 against 500), so the ratio is 800/100 = 8 and
                        // inSampleSize becomes 8.
                        if(Math.abs(options.outHeight - 100) < Math.abs(options.outWidth - 100))
                            useHeight = false;
                        else
                            useHeight = true;
                        // Images of 40,000 pixels or fewer, such as 200x200, are decoded at full
                        // size.
                        if(options.outHeight * options.outWidth > 40000)
                        {
                            double ratio;
                            if(useHeight)
                                ratio = options.outHeight / 100;
                            else
                                ratio = options.outWidth / 100;
                            // inSampleSize is the largest power of two not above the ratio, and
                            // the ratio uses integer division, so a side of 799 gives 7 and a
                            // sample size of 4.
                            options.inSampleSize = (int)Math.pow(2D, Math.floor(Math.log(ratio) / Math.log(2D)));
                        }
                        options.inJustDecodeBounds = false;
                    }
                    bufferedBoundsStream.close();
                    if(boundsStream != null)
                        boundsStream.close();
                    // The URL is opened a second time because the bounds pass has already consumed
                    // the first stream.
                    InputStream pixelStream = (InputStream)(new URL(item.thumb)).getContent();
                    BufferedInputStream bufferedPixelStream = new BufferedInputStream(pixelStream, 4096);
                    bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(bufferedPixelStream), null, options);
                    // A failed decode or any exception blanks the thumb column, but the row is
                    // still inserted.
                    if(bitmap == null)
                        values.put("thumb", "");
                    bufferedPixelStream.close();
                    if(pixelStream != null)
                        pixelStream.close();
                }
                catch(Exception e)
                {
                    values.put("thumb", "");
                }
            }
            // The bitmap can be written only after the insert, because the returned row URI is the
            // output target; it is compressed as JPEG at quality 50.
            Uri uri = item.contentResolver.insert(EntryColumns.CONTENT_URI, values);
            if(bitmap != null)
                try(OutputStream out = item.contentResolver.openOutputStream(uri, "w"))
                {
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 50, out);
                    out.flush();
                }
                catch(Exception e) { }
        }
    }

    final RuleBuilder builder;
}
