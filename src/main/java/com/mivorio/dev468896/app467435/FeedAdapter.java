/*
 * Binds rows of an entry cursor to list item views. newView inflates the layout and keeps its
 * child views in a ViewHolder stored as the view's tag. bindView fills the title as HTML, the
 * summary, a relative date and a thumbnail. A thumbnail comes from a static soft-reference cache
 * keyed by entry URI, or from a ThumbnailLoader task that fills that cache and matches its view
 * through the view's tag. onContentChanged notes the entry id of the top visible row before the
 * cursor requeries, then scrolls so that same entry stays on top.
 */
package com.mivorio.dev468896.app467435;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class FeedAdapter extends CursorAdapter {
    protected boolean showThumbnails;
    protected int titleViewId;
    protected int descriptionViewId;
    protected int dateViewId;
    protected int thumbViewId;
    /**
     * Shared with EmptyImageGetter, which returns it for every image tag found in titles.
     */
    protected static ColorDrawable placeholder = new ColorDrawable(Color.TRANSPARENT);
    protected boolean hideDate;
    /**
     * When true, bindView tries the media_link column first and falls back to thumb if it is null
     * or empty.
     */
    protected boolean useMediaLink;
    protected int thumbWidth;
    protected int thumbHeight;
    protected int thumbGravity;
    protected final LayoutInflater inflater;
    protected Context context;
    protected int layoutId;
    protected int idColumn;
    protected int titleColumn;
    protected int summaryColumn;
    protected int linkColumn;
    protected int contentColumn;
    protected int pubDateColumn;
    protected int thumbColumn;
    protected int mediaLinkColumn;
    protected ListView listView;
    /**
     * When true, list position 0 is a header, so onContentChanged shifts list positions down by
     * one to get cursor positions.
     */
    protected boolean hasHeader;
    /**
     * Static, so every adapter shares it. The key is the entry content URI string. Soft references
     * let the garbage collector reclaim bitmaps, and bindView removes keys whose bitmap is gone.
     */
    protected static final ConcurrentHashMap<String, SoftReference<Bitmap>> bitmapCache = new ConcurrentHashMap(15);
    static Html.ImageGetter imageGetter = new EmptyImageGetter();

    /**
     * Builds an adapter without thumbnails: thumbViewId stays 0 and showThumbnails stays false.
     * getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of the eight
     * named columns.
     */
    public FeedAdapter(Context context, Cursor cursor, ListView listView, int layoutId)
    {
        // Passing true turns on auto-requery, so a change to the data makes CursorAdapter requery
        // and run onContentChanged below.
        super(context, cursor, true);
        this.useMediaLink = false;
        this.showThumbnails = false;
        this.thumbWidth = 0;
        this.thumbHeight = 0;
        this.thumbGravity = Gravity.CENTER;

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.idColumn = cursor.getColumnIndexOrThrow("_id");
        this.titleColumn = cursor.getColumnIndexOrThrow("title");
        this.summaryColumn = cursor.getColumnIndexOrThrow("summary");
        this.linkColumn = cursor.getColumnIndexOrThrow("link");
        this.contentColumn = cursor.getColumnIndexOrThrow("content");
        this.pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
        this.thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        this.mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");
        this.titleViewId = R.id.entry_title;
        this.descriptionViewId = R.id.entry_description;
        this.dateViewId = R.id.entry_date;
        this.listView = listView;
        this.hasHeader = false;
        this.hideDate = false;
    }

    /**
     * Same setup as the other constructor, but it turns on thumbnails using R.id.thumbnail. The
     * byte only picks this overload.
     */
    public FeedAdapter(Context context, Cursor cursor, ListView listView, int layoutId, byte dummy) {
        super(context, cursor, true);
        this.useMediaLink = false;
        this.showThumbnails = false;
        this.thumbWidth = 0;
        this.thumbHeight = 0;
        this.thumbGravity = Gravity.CENTER;

        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.idColumn = cursor.getColumnIndexOrThrow("_id");
        this.titleColumn = cursor.getColumnIndexOrThrow("title");
        this.summaryColumn = cursor.getColumnIndexOrThrow("summary");
        this.linkColumn = cursor.getColumnIndexOrThrow("link");
        this.contentColumn = cursor.getColumnIndexOrThrow("content");
        this.pubDateColumn = cursor.getColumnIndexOrThrow("pubdate");
        this.thumbColumn = cursor.getColumnIndexOrThrow("thumb");
        this.mediaLinkColumn = cursor.getColumnIndexOrThrow("media_link");
        this.titleViewId = R.id.entry_title;
        this.descriptionViewId = R.id.entry_description;
        this.dateViewId = R.id.entry_date;
        this.thumbViewId = R.id.thumbnail;
        this.showThumbnails = true;
        this.listView = listView;
        this.hasHeader = false;
        this.hideDate = false;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        if ((view == null) || (cursor == null))
            return;
        // The holder is set in newView. A view without one is left as it is.
        ViewHolder holder = (ViewHolder)view.getTag();
        if (holder != null) {
            // Recorded so onContentChanged can tell which entry sits in the top row.
            holder.entryId = cursor.getInt(this.idColumn);
            ImageView thumbView;
            Bitmap cachedBitmap;
            String thumbString;


            if ((this.showThumbnails) && (holder.thumbView != null) &&
                    ((thumbView = holder.thumbView) != null) && (cursor != null)){
                // A recycled view may still carry the loader of an earlier row. Clearing the tag
                // makes that loader's identity check fail, so it can't set a stale image.
                thumbView.setTag(null);
                try {
                    // For example, entry id 42 gives .../entries/42. This one URI is both the
                    // cache key and the address the loader opens.
                    Uri uri = ContentUris.withAppendedId(EntryColumns.CONTENT_URI, cursor.getInt(this.idColumn));
                    if (uri != null) {
                        SoftReference<Bitmap> reference = bitmapCache.get(uri.toString());
                        cachedBitmap = null;
                        if (reference != null) {
                            cachedBitmap = reference.get();
                            // The garbage collector has cleared the bitmap, so the dead key is
                            // dropped and the image is loaded again below.
                            if (cachedBitmap == null)
                                bitmapCache.remove(uri.toString());
                        }
                        if (cachedBitmap != null) {
                            thumbView.setImageBitmap(cachedBitmap);
                            thumbView.setTag(null);
                        }else {
                            // use the media link when enabled and present, else the thumb column
                            if (!this.useMediaLink || (thumbString = cursor.getString(this.mediaLinkColumn)) == null
                                    || thumbString.equals("")) {
                                thumbString = cursor.getString(this.thumbColumn);
                            }
                            // A row with no thumbnail link shows the default feed drawable, and no
                            // loader starts.
                            if ((thumbString == null) || (thumbString.equals(""))){
                                thumbView.setImageResource(R.drawable.rss_feed_default);
                            }else {
                                // Clears the recycled image so the previous row's picture doesn't
                                // show while loading.
                                thumbView.setImageBitmap(null);
                                ThumbnailLoader loader = new ThumbnailLoader(this, thumbView);
                                // The tag is set before execute so that only this newest loader
                                // passes the tag check in onPostExecute.
                                thumbView.setTag(loader);
                                loader.execute(new Uri[] { uri });
                            }
                        }
                    }
                } catch (Exception e){};
            }
            if (holder.titleView != null) {
                String title = cursor.getString(this.titleColumn);
                if (title != null) {
                    // Images in the title become the placeholder. Passing null as the tag handler
                    // means unknown tags get no extra handling.
                    CharSequence text = Html.fromHtml(title, imageGetter, null);
                    holder.titleView.setText(text);
                } else {
                    holder.titleView.setText("");
                }
            }
            if (holder.descriptionView != null) {
                String summary = cursor.getString(this.summaryColumn);
                if (summary != null) {
                    // A summary that repeats the title or is empty is hidden.
                    if ((summary.equals(cursor.getString(this.titleColumn))) || (summary.equals(""))) {
                        holder.descriptionView.setVisibility(View.GONE);
                    } else {
                        // Only leading whitespace is stripped.
                        String trimmedSummary = summary.replaceAll("^\\s+", "");

                        holder.descriptionView.setText(trimmedSummary);

                        // A recycled view may have been hidden for an earlier row, so it is shown
                        // again.
                        if (holder.descriptionView.getVisibility() != View.VISIBLE) {
                            holder.descriptionView.setVisibility(View.VISIBLE);
                        }
                    }
                }else {
                    holder.descriptionView.setVisibility(View.GONE);
                }
            }
            String pubDateStr;
            if (holder.dateView != null) {
                pubDateStr = cursor.getString(this.pubDateColumn);
                if ((pubDateStr != null) && (!pubDateStr.equals(""))) {
                    // A date string that DateParser can't parse gives null and leaves the date
                    // text empty.
                    Date pubDate = DateParser.parse(pubDateStr);
                    Date now = new Date();
                    if (pubDate != null) {
                        holder.dateView.setText(DateParser.formatRelative(pubDate, now));
                        holder.dateView.setVisibility(View.VISIBLE);
                    } else {
                        holder.dateView.setText("");
                    }
                } else {
                    holder.dateView.setText("");
                }
            }
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false because the ListView adds the returned view itself.
        View view = this.inflater.inflate(this.layoutId, parent, false);
        if (view != null) {
            ViewHolder holder = new ViewHolder();
            holder.titleView = ((TextView)view.findViewById(this.titleViewId));
            holder.descriptionView = ((TextView)view.findViewById(this.descriptionViewId));
            holder.dateView = ((TextView)view.findViewById(this.dateViewId));
            // With hideDate set, the date view is hidden and dropped from the holder, so bindView
            // never fills it.
            if (this.hideDate) {
                if (holder.dateView != null) {
                    holder.dateView.setVisibility(View.GONE);
                }
                holder.dateView = null;
            }
            // A null thumbView makes bindView skip all thumbnail work for this row.
            if (this.showThumbnails)
                holder.thumbView = ((ImageView)view.findViewById(this.thumbViewId));
            else
                holder.thumbView = null;
            // Only when both width and height are set are the thumbnail and its selector overlay
            // given that same fixed size, centred.
            if ((this.thumbWidth != 0) && (this.thumbHeight != 0) && (holder.thumbView != null)) {
                holder.thumbView.setLayoutParams(new FrameLayout.LayoutParams(this.thumbWidth, this.thumbHeight, Gravity.CENTER));

                ImageView selector = (ImageView)view.findViewById(R.id.thumbnail_selector);
                if (selector != null)
                    selector.setLayoutParams(new FrameLayout.LayoutParams(this.thumbWidth, this.thumbHeight, Gravity.CENTER));
            }
            view.setTag(holder);
        }
        return view;
    }

    @Override
    protected void onContentChanged() {
        // -1 means no position or entry was found, and then nothing is restored.
        int currentIndex = -1;
        int targetId = -1;

        if (this.listView != null) {
            // For example, with a header, a first visible position of 3 becomes cursor position 2.
            currentIndex = this.listView.getFirstVisiblePosition();
            if (this.hasHeader) {
                currentIndex--;
            }

            // A negative index means the header itself is on top, so no entry is tracked.
            if (currentIndex >= 0) {
                View firstView = this.listView.getChildAt(0);
                if (firstView != null) {
                    ViewHolder holder = (ViewHolder)firstView.getTag();
                    if (holder != null) {
                        targetId = holder.entryId;
                    }
                }
            }
        }

        // This requery can add or remove rows, which moves the tracked entry to a new position.
        super.onContentChanged();

        if ((targetId != -1) && (this.listView != null)) {
            Cursor cursor = getCursor();
            if ((cursor != null) && (!cursor.isClosed()) &&
                    (cursor.moveToFirst())) {
                // Walks the refreshed cursor, counting positions, until it finds the tracked entry
                // id.
                int position = 0;
                do {
                    if (cursor.getInt(this.idColumn) == targetId) {
                        // If the entry kept its position, the list is already right and no scroll
                        // is needed.
                        if (position != currentIndex) {
                            // Shifts the list by how far the entry moved. Say it was at 5, is now
                            // at 8, and the first visible position is 6: then 8 - 5 + 6 = 9. The
                            // top view's pixel offset is kept as well.
                            int adjustedPosition = position - currentIndex + this.listView.getFirstVisiblePosition();
                            int offset = 0;
                            View firstView = this.listView.getChildAt(0);
                            if (firstView != null)
                                offset = firstView.getTop();
                            this.listView.setSelectionFromTop(adjustedPosition, offset);
                        }
                        break;
                    }

                    position++;
                }while (cursor.moveToNext());
            }
        }
    }
}
