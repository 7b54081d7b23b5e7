package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/** Represents a class to populate the button grid on the main screen. */
public final class DashboardGridAdapter extends BaseAdapter {
    protected final LayoutInflater inflater;
    private String[] titles;
    protected int rowLayoutId;
    protected int titleId;
    protected int subtitleId;
    protected int thumbnailId;
    private String[] subtitles;
    private final boolean showSubtitles;
    private ImageLoader imageLoader = null;
    private Bitmap placeholder = null;
    private final Context context;
    private TypedArray styles;
    private int accentColor;

    /**
     * Instantiates a new DashboardGridAdapter instance.
     * @param context The application context.
     */
    public DashboardGridAdapter(Context context) {
        // Titles and subtitles are parallel arrays indexed by grid position, so they must be the
        // same length.
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rowLayoutId = R.layout.mivorio_dashboard_buttongrid_row;
        this.thumbnailId = R.id.dashboard_thumbnail;
        this.titleId = R.id.dashboard_title;
        this.subtitleId = R.id.dashboard_subtitle;
        this.showSubtitles = true;

        // Loads the titles and subtitles.
        Resources res = context.getResources();
        boolean loadedColor = false;
        if (res != null) {
            titles = res.getStringArray(R.array.activity_000_titles);
            subtitles = res.getStringArray(R.array.activity_000_subtitles);

            imageLoader = new ImageLoader(new ImageCacheStore(context), context);

            // Load the styles.
            try
            {
                // If the colour resource is missing, the fallback colour below is used.
                accentColor = res.getColor(R.color.secondary_color);
                loadedColor = true;
            }
            catch (Resources.NotFoundException ex)
            {
                // Swallow the NotFoundException, use the default theme color
            }
        }

        if (!loadedColor)
        {
            accentColor = 0xff0084c1;
        }
    }

    /**
     * Releases resources used by the DashboardGridAdapter. This method should be called when
     * this object is no longer needed.
     */
    public final void release() {
        // Should be called only once, because a recycled TypedArray must not be recycled again.
        if (this.styles != null)
            this.styles.recycle();

        if (this.imageLoader != null)
            this.imageLoader.release();
    }

    /**
     * Refreshes the resources of the DashboardGridAdapter.
     */
    public final void refresh(Context context) {
        if (context != null && this.imageLoader != null) {
            Resources res = context.getResources();
            if (res != null) {
                this.imageLoader.refresh(res);
            }
        }
    }

    @Override
    public final int getCount() {
        // Throws if no resources were available in the constructor, because titles would still be
        // null.
        return titles.length;
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        // The position is used as the id; hasStableIds holds only because the resource arrays
        // never change.
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final View getView(int position, View view, final ViewGroup viewGroup) {
        View newView = view;
        DashboardViewHolder holder = null;

        if (newView == null) {
            newView = inflater.inflate(rowLayoutId, viewGroup, false);
            if (newView != null) {
                holder = new DashboardViewHolder();
                holder.title = (TextView) newView.findViewById(titleId);
                holder.subtitle = (TextView) newView.findViewById(subtitleId);
                holder.thumbnail = (ImageView) newView.findViewById(thumbnailId);
                newView.setTag(holder);
            }
        }

        // Assign the item to the view.
        if (newView != null) {
            holder = (DashboardViewHolder) newView.getTag();
            if (holder != null) {
                if (holder.thumbnail != null) {
                    // The view tag stores the position so the async loader can detect a recycled
                    // view and skip the update.
                    ImageTarget target = new ImageTarget(holder.thumbnail, position);

                    // Assign the value to the view object so we can determine if it has been recycled
                    // when we load it asynchronously.
                    holder.thumbnail.setTag(Integer.valueOf(position));

                    ImageLoader loader = this.imageLoader;
                    Drawable drawable;
                    cached: {
                        // The cache is checked first; a hit is shown right away and no request is
                        // queued.
                        if (loader.cache.contains(position)) {
                            drawable = loader.cache.get(position);
                            if (drawable != null) {
                                break cached;
                            }
                        }
                        // Queue the image and make sure the loader thread is running.
                        ImageRequest request = new ImageRequest(loader);
                        request.position = position;
                        request.target = target;
                        loader.pendingRequests.add(request);
                        // A Thread can be started only once, so a terminated loader thread is
                        // replaced with a new one.
                        if (loader.loaderThread.getState() == Thread.State.NEW) {
                            loader.loaderThread.start();
                        } else if (loader.loaderThread.getState() == Thread.State.TERMINATED) {
                            loader.loaderThread = new Thread(loader.loaderTask);
                            loader.loaderThread.start();
                        }
                        drawable = null;
                    }
                    if (drawable != null) {
                        // Assign the drawable to the image view.
                        holder.thumbnail.setImageDrawable(drawable);

                        // Remove the tag. Assigning here will not impact the asynchronous loader
                        // since any threads will fail the comparison above.
                        holder.thumbnail.setTag(null);
                    }
                    else {
                        // We need to explicitly set the image to null or the old one will remain.
                        holder.thumbnail.setImageBitmap(null);
                    }
                }
                if (holder.subtitle != null) {
                    // Write the subtitle and hide it when it is empty.
                    String subtitle = subtitles[position];
                    holder.subtitle.setText(subtitle);

                    // An empty subtitle is hidden, so the title takes the space.
                    if (showSubtitles && !subtitle.equals(""))
                        holder.subtitle.setVisibility(View.VISIBLE);
                    else
                        holder.subtitle.setVisibility(View.GONE);
                }
                if (holder.title != null) {
                    holder.title.setText(titles[position]);
                }
            }
        }
        return newView;
    }
}
