/*
 * After the first global layout in which the dashboard grid is found, sets that grid to three
 * columns if it is wider than 1000 pixels and to two columns otherwise.
 */
package com.mivorio.dev468896.app467435;

import android.view.ViewTreeObserver;
import android.widget.GridView;

final class GridColumnsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Dashboard_000 activity;

    GridColumnsLayoutListener(Dashboard_000 activity) {
        this.activity = activity;
    }

    @Override
    public final void onGlobalLayout() {
        GridView gridview = (GridView)activity.findViewById(R.id.gridview);
        if(gridview != null) {
            String log = "Aprox width is " + gridview.getWidth();
            // The listener removes itself, so the column count is chosen once and not on every
            // later layout pass.
            gridview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            // For example, a width of 1080 gives three columns, while 720 or exactly 1000 gives
            // two.
            if(gridview.getWidth() > 1000)
                gridview.setNumColumns(3);
            else
                gridview.setNumColumns(2);
        }
    }
}
