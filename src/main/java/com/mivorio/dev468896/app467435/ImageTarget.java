package com.mivorio.dev468896.app467435;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * The image view a loaded icon goes to. Run on the main thread, it sets the icon only if the view's
 * tag still holds the position, so a recycled view is left alone.
 */
final class ImageTarget implements Runnable {
    final ImageView view;
    final int position;
    Drawable drawable;

    ImageTarget(ImageView view, int position) {
        this.view = view;
        this.position = position;
    }

    @Override
    public final void run() {
        // Only an Integer tag equal to position passes; a null or other tag skips the set. A null
        // drawable clears the view.
        if (Integer.valueOf(position).equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
