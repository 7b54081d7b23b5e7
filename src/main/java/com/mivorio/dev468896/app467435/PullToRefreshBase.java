package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout holding a pull header above a refreshable view. The header sits above the
 * top edge; pulling the view down at its top scrolls the header in, and letting go once it is fully
 * shown starts refreshing and calls the refresh listener.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private final T refreshableView;
    private final TextView header;
    private final int headerHeight;
    private final int touchSlop;
    private final Handler handler = new Handler();
    private SmoothScroller scroller;
    private RefreshListener listener;
    private boolean refreshing;
    private boolean dragging;
    private float startY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // 48 dp in pixels; at density 2.0 this is 96 px.
        headerHeight = (int) (48 * getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setText(R.string.news_pull_to_refresh);
        addView(header, LayoutParams.MATCH_PARENT, headerHeight);
        // Negative top padding puts the header just above the top edge; a scroll of -headerHeight
        // shows all of it.
        setPadding(0, -headerHeight, 0, 0);
        refreshableView = createRefreshableView(context, attrs);
        // The view is made from this layout's attributes: it gets its own id so the two don't
        // share saved state.
        refreshableView.setId(android.R.id.list);
        // Height 0 with weight 1 lets the view fill everything below the header.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the view shows its top, so a downward pull shows the header.
     */
    protected abstract boolean isReadyForPull();

    /**
     * Shows or hides the view's own refreshing indicator.
     */
    protected abstract void setRefreshingShown(boolean shown);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Starts showing that a refresh runs.
     */
    public final void setRefreshing() {
        refreshing = true;
        // Hides the pull header; while refreshing, the view's own indicator shows instead.
        smoothScrollTo(0);
        setRefreshingShown(true);
    }

    /**
     * Ends showing that a refresh runs.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        setRefreshingShown(false);
    }

    final void setHeaderScroll(int y) {
        scrollTo(0, y);
    }

    private void smoothScrollTo(int y) {
        // Stops a running scroll so two scrollers never fight over the position.
        if (scroller != null) {
            scroller.stop();
        }
        // Nothing to animate when the layout is already there.
        if (getScrollY() != y) {
            scroller = new SmoothScroller(this, handler, getScrollY(), y);
            handler.post(scroller);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Every gesture measures its pull from its own down point.
            startY = event.getY();
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing
                && event.getY() - startY > touchSlop && isReadyForPull()) {
            // From here on the gesture's events come to onTouchEvent instead of the child view.
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragging) {
            return false;
        }
        // Halved and clamped at 0: with a 96 px header the finger travels 192 px to
        // release-to-refresh, and dragging up never scrolls past the top.
        int pull = Math.max(Math.round((event.getY() - startY) / 2), 0);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            setHeaderScroll(-pull);
            header.setText(pull >= headerHeight ? R.string.news_release_to_refresh : R.string.news_pull_to_refresh);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            header.setText(R.string.news_pull_to_refresh);
            // With no listener, a full pull only scrolls back.
            if (pull >= headerHeight && listener != null) {
                setRefreshing();
                listener.onRefresh();
            } else {
                smoothScrollTo(0);
            }
        }
        // Consumes every event of a drag this layout took over.
        return true;
    }
}
