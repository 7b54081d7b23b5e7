/*
 * Gives every image in HTML text FeedAdapter's shared transparent placeholder drawable.
 */
package com.mivorio.dev468896.app467435;

import android.graphics.drawable.Drawable;
import android.text.Html;

final class EmptyImageGetter implements Html.ImageGetter {

    public Drawable getDrawable(String source) {
        return FeedAdapter.placeholder;
    }
}
