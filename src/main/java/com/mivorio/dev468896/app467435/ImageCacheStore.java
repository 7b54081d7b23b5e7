package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

/**
 * Holds the dashboard icons by grid position; the icons are the drawables named in
 * R.array.activity_000_icons.
 */
final class ImageCacheStore {
    /**
     * Resource ids by grid position; 0 means the position has no icon.
     */
    private final int[] iconIds;
    private final SparseArray<Drawable> drawables = new SparseArray<Drawable>();

    ImageCacheStore(Context context) {
        TypedArray icons = context.getResources().obtainTypedArray(R.array.activity_000_icons);
        iconIds = new int[icons.length()];
        for (int i = 0; i < iconIds.length; i++) {
            // An entry that is not a resource reference reads as 0, which load() treats as no
            // icon.
            iconIds[i] = icons.getResourceId(i, 0);
        }
        // Only the int ids are kept, so the TypedArray can be recycled here.
        icons.recycle();
    }

    synchronized boolean contains(int position) {
        return drawables.indexOfKey(position) >= 0;
    }

    synchronized Drawable get(int position) {
        return drawables.get(position);
    }

    /** Loads the icon for the position from the resources and keeps it. */
    synchronized Drawable load(Resources res, int position) {
        Drawable drawable = null;
        if (position < iconIds.length && iconIds[position] != 0) {
            drawable = res.getDrawable(iconIds[position]);
        }
        // A null drawable is stored too, so contains() turns true and the position is not loaded
        // again until clear().
        drawables.put(position, drawable);
        return drawable;
    }

    synchronized void clear() {
        drawables.clear();
    }
}
