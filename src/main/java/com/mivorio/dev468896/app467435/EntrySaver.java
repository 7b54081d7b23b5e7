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

/**
 * Writes one parsed feed item to the entries provider, filling gaps from fallback fields first.
 */
final class EntrySaver extends com.b.a.a.a
{
    EntrySaver(RuleBuilder ruleBuilder, com.b.a.a.c c, String s, String... as)
    {
        super(c, s, as);
        rules = ruleBuilder;
    }

    /**
     * When flag is set the item is only reset; otherwise it is saved only if shouldSave is true.
     */
    @Override
    public final void a(boolean flag, Object obj)
    {
        RssItem rssitem = (RssItem)obj;
        if(flag)
        {
            rssitem.reset();
        } else
        if(rssitem.shouldSave)
        {
            ContentValues contentvalues = new ContentValues();
            // An empty description or content falls back to the encoded body when that is
            // non-empty.
            if((rssitem.description == null || rssitem.description.equals("")) && rssitem.encoded != null && !rssitem.encoded.equals(""))
                rssitem.description = rssitem.encoded;
            if((rssitem.content == null || rssitem.content.equals("")) && rssitem.encoded != null && !rssitem.encoded.equals(""))
                rssitem.content = rssitem.encoded;
            // A pubDate equal to lastUpdate is treated as no real date, so updated is used if
            // present, else has_date is false.
            if(rssitem.pubDate.equals(rssitem.lastUpdate))
            {
                if(rssitem.updated == null || rssitem.updated.equals(""))
                    rssitem.hasDate = false;
                else
                {
                    rssitem.pubDate = rssitem.updated;
                    rssitem.hasDate = true;
                }
            } else
            {
                rssitem.hasDate = true;
            }
            if(rssitem.loadThumbnails && (rssitem.thumb == null || rssitem.thumb.equals("")))
                rssitem.thumb = rssitem.mediaLink;
            // Thumbnail lookup order is thumb, then media link, then an image in description,
            // content or encoded HTML, then the default thumb.
            if(rssitem.loadThumbnails && (rssitem.thumb == null || rssitem.thumb.equals("")) && !rssitem.findThumbInHtml(rssitem.description) && !rssitem.findThumbInHtml(rssitem.content) && !rssitem.findThumbInHtml(rssitem.encoded))
                rssitem.thumb = rssitem.defaultThumb;
            // Switch the thumbnail URL to the larger image size for the media link
            if(rssitem.enlargeImages)
            {
                // This assumes thumb is non-null here; with enlargeImages on and no thumb at all,
                // contains throws.
                String s = rssitem.thumb;
                if(s.contains("/192x/"))
                {
                    // For example ".../192x/a.jpg" becomes ".../736x/a.jpg", stored as the media
                    // link.
                    s = s.replace("/192x/", "/736x/");
                    if(s != null && !s.equals(""))
                    {
                        rssitem.mediaLink = s;
                        if(rssitem.title != null && !rssitem.title.equals(""))
                            rssitem.title = rssitem.title + "...";
                    }
                }
            }
            contentvalues.put("title", rssitem.title);
            contentvalues.put("guid", rssitem.guid);
            contentvalues.put("link", rssitem.link);
            contentvalues.put("media_link", rssitem.mediaLink);
            contentvalues.put("description", rssitem.description);
            contentvalues.put("content", rssitem.content);
            contentvalues.put("channel_id", Long.valueOf(rssitem.channelId));
            contentvalues.put("pubdate", rssitem.pubDate);
            contentvalues.put("updated", rssitem.updated);
            contentvalues.put("thumb", rssitem.thumb);
            String summary = rssitem.description;
            String s1 = rssitem.content;
            if(summary == null || summary.equals(""))
                summary = s1;
            // The summary is plain text taken from the HTML body and cut to at most 300
            // characters.
            Document document = Jsoup.parse(summary);
            if(document == null)
                document = Jsoup.parseBodyFragment(summary);
            if(document != null)
                summary = document.body().text();
            if(summary.length() > 300)
                summary = summary.substring(0, 300);
            contentvalues.put("summary", summary);
            contentvalues.put("has_date", Boolean.valueOf(rssitem.hasDate));
            (new StringBuilder("Setting LAST_UPDATE for entry to: ")).append(rssitem.lastUpdate);
            // last_update is stored as given, even when pubDate was replaced above.
            contentvalues.put("last_update", rssitem.lastUpdate);
            Bitmap bitmap = null;
            if(rssitem.loadThumbnails && rssitem.thumb != null && !rssitem.thumb.equals(""))
            {
                try
                {
                    // The image is fetched twice, once for bounds and once to decode, because the
                    // first stream is used up.
                    InputStream inputstream = (InputStream)(new URL(rssitem.thumb)).getContent();
                    BufferedInputStream bufferedinputstream = new BufferedInputStream(inputstream, 4096);
                    FullySkippingInputStream imagestream = new FullySkippingInputStream(bufferedinputstream);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // First pass only reads the image bounds to pick a sample size
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(imagestream, null, options);
                    // A width or height of -1 means the bounds could not be read, so the second
                    // pass decodes at full size.
                    if(options.outWidth == -1 || options.outHeight == -1)
                        options = null;
                    else
                    {
                        Boolean useHeight;
                        // Scaling uses whichever side is further from 100 pixels.
                        if(Math.abs(options.outHeight - 100) < Math.abs(options.outWidth - 100))
                            useHeight = Boolean.valueOf(false);
                        else
                            useHeight = Boolean.valueOf(true);
                        // Only images over 40000 pixels, such as 200x200, are downsampled.
                        if(options.outHeight * options.outWidth > 40000)
                        {
                            double d;
                            if(useHeight.booleanValue())
                                d = options.outHeight / 100;
                            else
                                d = options.outWidth / 100;
                            options.inSampleSize = (int)Math.pow(2D, Math.floor(Math.log(d) / Math.log(2D)));
                        }
                        options.inJustDecodeBounds = false;
                    }
                    bufferedinputstream.close();
                    if(inputstream != null)
                        inputstream.close();
                    InputStream inputstream1 = (InputStream)(new URL(rssitem.thumb)).getContent();
                    BufferedInputStream bufferedinputstream1 = new BufferedInputStream(inputstream1, 4096);
                    bitmap = BitmapFactory.decodeStream(new FullySkippingInputStream(bufferedinputstream1), null, options);
                    // If the image cannot be decoded, an empty thumb is stored, and also on any
                    // fetch error.
                    if(bitmap == null)
                        contentvalues.put("thumb", "");
                    bufferedinputstream1.close();
                    if(inputstream1 != null)
                        inputstream1.close();
                }
                catch(Exception exception)
                {
                    contentvalues.put("thumb", "");
                }
            }
            // The bitmap is written as a JPEG at quality 50 to the new row's stream; write errors
            // are ignored and the row is kept.
            Uri uri = rssitem.contentResolver.insert(EntryColumns.CONTENT_URI, contentvalues);
            if(bitmap != null)
                try(OutputStream outputstream = rssitem.contentResolver.openOutputStream(uri, "w"))
                {
                    bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 50, outputstream);
                    outputstream.flush();
                }
                catch(Exception exception1) { }
        }
    }

    final RuleBuilder rules;
}
