/*
 * Shows an RSS feed, whose URL is a string resource, in a pull-to-refresh list, and supplies the
 * hooks RSSActivityBase calls: feed URL, row layout, adapter access, refresh start and end, and
 * the detail activity. onCreate sets the layout and wires the listeners before calling
 * super.onCreate, so the base class finds the list ready. Clicks open an entry and long clicks
 * share its link and title. Both shift list positions by the header offset. The inner ListView's
 * scroll state goes into the instance state and is reapplied on the next onResume.
 */
package com.mivorio.dev468896.app467435;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

/**
 * An activity showing an RSS feed in a pull-to-refresh list.
 */
public class Rss68225 extends RSSActivityBase implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	ClickAction contentMode = ClickAction.SHOW_RSS_CONTENT;
	private boolean showText = true;
	private boolean showMedia = false;
	/**
	 * Static, so every instance of this activity shares one resolver.
	 */
	private static ConfigResolver preferences = new ConfigResolver();
	private PullToRefreshListView pullRefreshListView;
	private Parcelable listState = null;
	/**
	 * Starts at 0 and is set to -1 in onCreate to skip the pull-to-refresh header row.
	 */
	private int positionOffset = 0;
	/**
	 * 0 selects plain rows with a coloured divider, 1 selects card rows with no divider.
	 */
	private int layoutStyle = 0;
	
	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#getContentMode()
	 */
	@Override
	protected final ClickAction getContentMode() {
		return this.contentMode;
	}

	@Override
	protected final void setListAdapter(FeedAdapter adapter) {
		if (pullRefreshListView != null) {
			ListView lv = pullRefreshListView.getRefreshableView();
			if (lv != null) {
				lv.setAdapter(adapter);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#getFeedUrl()
	 */
	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Rss68225_rss_feed_url);
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#isTextShown()
	 */
	@Override
	protected final boolean isTextShown() {
		return showText;
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#isMediaShown()
	 */
	@Override
	protected final boolean isMediaShown() {
		return showMedia;
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#getRowLayoutId()
	 */
	@Override
	protected final int getRowLayoutId() {
		final int result;
		// The plain row is used only when neither text nor media is shown. With the defaults
		// (showText true), the result is rss_media_entry_row, or its card form under style 1.
		if (!showText && !showMedia) {
			if (layoutStyle == 1) {
				result = R.layout.rss_entry_row_card;
			} else {
				result = R.layout.rss_entry_row;
			}
		} else {
			if (layoutStyle == 1) {
				result = R.layout.rss_media_entry_row_card;
			} else {
				result = R.layout.rss_media_entry_row;
			}
		}
		return result;
	}

	@Override
	protected final android.widget.ListView getListView() {
		final ListView result;
		if (pullRefreshListView != null) {
			result = pullRefreshListView.getRefreshableView();
		} else {
			result = null;
		}
		return  result;
	}


	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#getListAdapter()
	 */
	@Override
	protected final com.mivorio.dev468896.app467435.FeedAdapter getListAdapter() {
		FeedAdapter result = null;
		if (pullRefreshListView != null) {
			ListView lv = pullRefreshListView.getRefreshableView();
			if (lv != null) {
				// ListView wraps an adapter in HeaderViewListAdapter when the list has header or
				// footer views, as here, so the FeedAdapter passed to setListAdapter is the
				// wrapped one.
				result = (FeedAdapter)((HeaderViewListAdapter)lv.getAdapter()).getWrappedAdapter();
			}
		}
		return result;
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#beginRefresh()
	 */
	@Override
	protected final void beginRefresh() {
		if (pullRefreshListView != null) {
			pullRefreshListView.setRefreshing();
		}
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#completeRefresh()
	 */
	@Override
	protected final void completeRefresh() {
		if (pullRefreshListView != null) {
			pullRefreshListView.onRefreshComplete();
		}
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#getDetailActivityClass()
	 */
	@Override
	protected final Class<?> getDetailActivityClass() {
		return RSSClassicContentActivity.class;
	}

	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#isGridButtonEnabled()
	 */
	@Override
	protected final boolean isGridButtonEnabled() {
		return preferences.isEnabled(this, "button_grid");
	}
	
	/* (non-Javadoc)
	 * @see com.mivorio.dev468896.app467435.RSSActivityBase#createHomeIntent()
	 */
	@Override
	protected final Intent createHomeIntent() {
		Intent intent = new Intent(this, Rss68225.class);
		// CLEAR_TOP brings an existing instance of this activity forward and closes any activities
		// above it, instead of stacking a second list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("HomeAsUp", true);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.rss_list_rss68225);
		
        pullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);


        // Offset list positions by the header view of the pull-to-refresh list.
        positionOffset--;
        
        if (pullRefreshListView != null) {

        	// Set a listener to be invoked when the list should be refreshed.
        	RefreshListener listener = new RefreshListener(this);
        	pullRefreshListView.setOnRefreshListener(listener);

        	ListView lv = pullRefreshListView.getRefreshableView();
        	if (lv != null) {
        		lv.setFooterDividersEnabled(false);
        		if (layoutStyle == 0) {
            		Resources resources = getResources();
            		// A 2-pixel line in list_divider_color separates plain rows; card rows have no
            		// divider.
            		Drawable divider = new ColorDrawable(resources.getColor(R.color.list_divider_color));
            		lv.setDivider(divider);
            		lv.setDividerHeight(2);
        		} else if (layoutStyle == 1) {
               		lv.setDivider(null);
               		lv.setDividerHeight(0);
        		}
            	
        		lv.setOnItemLongClickListener(this);
            	lv.setOnItemClickListener(this);
        	}

        }
		
		// super runs last so the base class can use the list view and listeners set up above.
		super.onCreate(savedInstanceState);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflator = getSupportMenuInflater();
		inflator.inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		// The header row gives -1 here, and openEntry receives that value as it is.
		openEntry(positionOffset + position);
	}

	/*
	 * Shares the link of the long-clicked entry.
	 *
	 * (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemLongClickListener#onItemLongClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> list, View view, int position, long id) {
		// Example: the first feed entry sits at list position 1 behind the header and maps to
		// cursor row 0. The header at position 0 maps to -1 and is skipped, but the click is still
		// consumed.
		position += positionOffset;
		if (position >= 0) {
			// The cursor is inherited from the base class and is assumed to be open and holding
			// link and title columns; getColumnIndexOrThrow throws if either is missing.
			Cursor cursor = this.cursor;
			cursor.moveToPosition(position);
			Intent share = new Intent(android.content.Intent.ACTION_SEND);
			share.setType("text/plain");
			String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
			// The title follows the link, after a ": " separator only when a link is present.
			if (!link.equals("")) {
				link += ": ";
			}
			link += cursor.getString(cursor.getColumnIndexOrThrow("title"));
			share.putExtra(android.content.Intent.EXTRA_TEXT, link);
			startActivity(Intent.createChooser(share, getString(R.string.share_using)));			
		}
		return true;  // consume the long click
	}

	@Override
	protected void onRestoreInstanceState(Bundle b) {
		// Kept aside because the list may not be filled yet; it is applied in onResume.
		listState = b.getParcelable("listState");
		super.onRestoreInstanceState(b);
	}
	
	@Override
	protected void onResume() {
		if (listState != null) {
			if (pullRefreshListView != null) {
				ListView lv = pullRefreshListView.getRefreshableView();
				// Cleared afterwards so later resumes do not jump back to this old position.
				lv.onRestoreInstanceState(listState);
			}
			listState = null;
		}

		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		if (pullRefreshListView != null) {
			ListView lv = pullRefreshListView.getRefreshableView();
			// Also kept in the field so the same state goes into the bundle along with the base
			// class's state.
			listState = lv.onSaveInstanceState();
		}
		b.putParcelable("listState", listState);
	}

}
