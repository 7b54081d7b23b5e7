package com.mivorio.dev468896.app467435;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row's child views so recycled rows skip findViewById, and the id of the feed entry it
 * shows; any view may be null if the layout lacks that id or it is hidden.
 */
final class ViewHolder {
    TextView titleView;
    TextView descriptionView;
    TextView statusView;
    TextView dateView;
    ImageView playMarkerView;
    ImageView thumbView;
    int entryId;
}
