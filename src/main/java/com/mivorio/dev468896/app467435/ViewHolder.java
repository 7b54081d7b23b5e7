package com.mivorio.dev468896.app467435;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the row's child views so recycled rows skip findViewById; any field may be null if the
 * layout lacks that id.
 */
final class ViewHolder {
    TextView titleView;
    TextView descriptionView;
    TextView statusView;
    TextView dateView;
    ImageView playMarkerView;
}
