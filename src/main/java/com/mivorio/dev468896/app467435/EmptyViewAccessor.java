package com.mivorio.dev468896.app467435;

import android.view.View;

/**
 * Implemented by a refreshable view whose setEmptyView is passed on to its pull-to-refresh
 * container; setEmptyViewInternal sets the empty view on the view itself.
 */
interface EmptyViewAccessor {
    /**
     * Sets the empty view on this view itself, without forwarding it to the container.
     */
    void setEmptyViewInternal(View view);
}
