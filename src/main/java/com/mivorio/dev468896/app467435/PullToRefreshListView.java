package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull-to-refresh ListView. Its first row is a header that shows while refreshing, so list
 * positions are one ahead of the adapter's.
 */
public final class PullToRefreshListView extends PullToRefreshBase<ListView> {

    // Set while the base constructor makes the list, so it takes no initializer.
    private TextView refreshingView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView lv = new RefreshListView(this, context, attrs);
        // The header's frame wraps to nothing while the text inside is gone.
        FrameLayout frame = new FrameLayout(context);
        refreshingView = new TextView(context);
        refreshingView.setGravity(Gravity.CENTER);
        refreshingView.setText(R.string.news_refreshing);
        // The same 48 dp as the base class's pull header.
        refreshingView.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        refreshingView.setVisibility(View.GONE);
        frame.addView(refreshingView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Added unselectable, so the header row never takes clicks as an item.
        lv.addHeaderView(frame, null, false);
        return lv;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView lv = getRefreshableView();
        // Ready only when the first row is at the top and not scrolled partly out; an empty list
        // is always ready.
        return lv.getFirstVisiblePosition() == 0
                && (lv.getChildCount() == 0 || lv.getChildAt(0).getTop() >= 0);
    }

    @Override
    protected void setRefreshingShown(boolean shown) {
        refreshingView.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    public void setEmptyView(View view) {
        ((EmptyViewAccessor) getRefreshableView()).setEmptyViewInternal(view);
    }
}
