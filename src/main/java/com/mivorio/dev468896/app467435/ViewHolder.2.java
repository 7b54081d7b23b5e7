package com.mivorio.dev468896.app467435;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Caches a row's views and the id of the entry it shows; a null view means the layout lacks it or
 * it is hidden.
 */
public final class ViewHolder {
    TextView titleView = null;
    TextView descriptionView = null;
    TextView dateView = null;
    ImageView thumbView = null;
    int entryId = 0;

    protected ViewHolder() {}
}
