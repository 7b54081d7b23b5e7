package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ListView;

/**
 * ListView used within the PullToRefreshListView class; setEmptyView is passed on to
 * the PullToRefreshListView and the context menu info is made public.
 */
final class RefreshListView extends ListView implements EmptyViewAccessor {

	final PullToRefreshListView pullToRefresh;

    public RefreshListView(PullToRefreshListView pullToRefresh, Context context, AttributeSet attrs) {
        super(context, attrs);
		this.pullToRefresh = pullToRefresh;
    }

	/**
	 * Sets the empty view on the ListView itself.
	 */
	@Override
	public final void setEmptyViewInternal(View emptyView) {
		super.setEmptyView(emptyView);
	}

	@Override
	public final ContextMenu.ContextMenuInfo getContextMenuInfo() {
		return super.getContextMenuInfo();
	}

	/**
	 * Sets the empty view.
	 */
	public final void setEmptyView(View emptyView) {
		this.pullToRefresh.setEmptyView(emptyView);
	}
}
