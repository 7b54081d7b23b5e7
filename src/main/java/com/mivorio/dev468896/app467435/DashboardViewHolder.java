/*
 * Holds the title, subtitle and thumbnail views of one dashboard grid row for reuse.
 */
package com.mivorio.dev468896.app467435;

import android.widget.ImageView;
import android.widget.TextView;

final class DashboardViewHolder {
    TextView title = null;
    TextView subtitle = null;
    ImageView thumbnail = null;
    int position = 0;
}
