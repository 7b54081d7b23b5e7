/*
 * A background task that decodes an entry's thumbnail through the content resolver. A decoded
 * bitmap is put in FeedAdapter's shared soft cache. It is then set on the ImageView only if that
 * view's tag is still this task, so a view recycled meanwhile keeps its new row's image. A weak
 * reference to the view lets a discarded view be collected while the task runs.
 */
package com.mivorio.dev468896.app467435;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

final class ThumbnailLoader extends AsyncTask {
    final FeedAdapter adapter;
    private final WeakReference<ImageView> thumbRef;
    private android.net.Uri uri;

    public ThumbnailLoader(FeedAdapter adapter, ImageView thumbView) {
        this.adapter = adapter;
        this.thumbRef = new WeakReference(thumbView);
    }

    protected Bitmap loadBitmap(Uri... urls) {
        Bitmap result = null;
        // The URI is kept for onPostExecute, which uses its string as the cache key.
        this.uri = urls[0];
        try {
            InputStream is = this.adapter.context.getContentResolver().openInputStream(this.uri);
            BufferedInputStream bis = new BufferedInputStream(is, 4096);
            // decodeStream returns null for data it can't decode. Any exception also leaves the
            // result null.
            result = BitmapFactory.decodeStream(bis);

            bis.close();
            is.close();
        }catch (Exception e){
        }
        return result;
    }

    @Override
    protected Object doInBackground(Object[] uris) {
        return loadBitmap((android.net.Uri[]) uris);
    }

    @Override
    protected void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap) result;

        if (bitmap != null){
            // The cache is filled even when the view has moved on, so the next bind of this entry
            // finds the bitmap.
            FeedAdapter.bitmapCache.put(this.uri.toString(), new SoftReference<Bitmap>(bitmap));
        }
        if (this.thumbRef != null) {
            ImageView thumbView = this.thumbRef.get();
            // FeedAdapter retags a recycled view, so a stale loader fails this identity check and
            // leaves the view alone.
            if ((thumbView != null) && (this == thumbView.getTag())) {
                if (bitmap != null) {
                    thumbView.setImageBitmap(bitmap);
                }else {
                    // A failed load shows the default feed drawable.
                    thumbView.setImageResource(R.drawable.rss_feed_default);
                }
                // Clearing the tag marks the view as no longer waiting on any loader.
                thumbView.setTag(null);
            }

        }
    }
}
