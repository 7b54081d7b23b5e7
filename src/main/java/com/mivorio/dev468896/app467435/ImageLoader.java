package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads the dashboard icons on a background thread. The thread works through the pending requests
 * and ends when none are left; each loaded icon is handed to its target on the main thread.
 */
public final class ImageLoader {
    final ImageCacheStore cache;
    final LinkedBlockingQueue<ImageRequest> pendingRequests = new LinkedBlockingQueue<ImageRequest>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because refresh() swaps it on the caller's thread while loaderTask reads it on the
     * loader thread.
     */
    private volatile Resources resources;

    final Runnable loaderTask = new Runnable() {
        @Override
        public void run() {
            ImageRequest request;
            // poll() returns null at once on an empty queue, so the loop ends instead of waiting
            // for more requests.
            while ((request = pendingRequests.poll()) != null) {
                request.target.drawable = cache.load(resources, request.position);
                // The drawable is set on the target before it is posted, so run() on the main
                // thread sees it.
                handler.post(request.target);
            }
        }
    };

    /**
     * A Thread can be started only once.
     */
    Thread loaderThread = new Thread(loaderTask);

    public ImageLoader(ImageCacheStore cache, Context context) {
        this.cache = cache;
        this.resources = context.getResources();
    }

    /** Drops the queued requests and the loaded icons. */
    public final void release() {
        // The queue is cleared first so no more requests are taken while the loaded icons are
        // dropped.
        pendingRequests.clear();
        cache.clear();
    }

    /** Loads the icons again from the given resources. */
    public final void refresh(Resources res) {
        resources = res;
        // Clearing makes contains() false, so later requests load again with the new resources.
        cache.clear();
    }

    /** Sets the drawable resource on the image view. */
    public static void loadImage(ImageView view, Resources resources, int drawableId) {
        view.setImageDrawable(resources.getDrawable(drawableId));
    }
}
