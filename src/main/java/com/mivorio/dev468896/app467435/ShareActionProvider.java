/*
 * Share action for the action bar. The share targets come from a ScoreSource looked up by history
 * file name on every call. onCreateActionView builds an ActivityChooserView over that model, and
 * onPrepareSubMenu fills the overflow submenu from the same model.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

public class ShareActionProvider extends ActionProvider {
	
	ShareTargetListener changeListener;
	
	final Context context;
	
	private ActivityChooseListener historyObserver;
	
	/**
	 * The submenu shows at most this many targets directly; the rest go into a see-all submenu.
	 */
	private int maxVisibleActivities = 4;	
	
	private final ShareMenuItemClickListener menuItemClickListener = new ShareMenuItemClickListener(this, (byte) 0);
	
	String historyFileName;

	public ShareActionProvider(Context context) {
		super(context);
		this.historyFileName = "share_history.xml";
		this.context = context;
	}
	
	public final void setShareIntent(Intent shareIntent) {		
		ScoreSource dataModel = ScoreSource.get(context, 
				historyFileName);
		dataModel.setIntent(shareIntent);
	}
	
	public final void setHistoryFileName(String historyFileName) {
		this.historyFileName = historyFileName;
		// The observer is attached only when a change listener exists; it is created once and
		// reused for later name changes.
		if (changeListener != null) {
			if (historyObserver == null)
				historyObserver = new ShareActivityChooseListener(this, (byte) 0);
			final ScoreSource dataModel = ScoreSource.get(context, 
					this.historyFileName);
			dataModel.setListener(historyObserver);
		}
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public View onCreateActionView() {
		// Create the view and set its data model.
		final ScoreSource dataModel = ScoreSource.get(context, 
				historyFileName);
		final ActivityChooserView activityChooserView = new ActivityChooserView(context);
		activityChooserView.setDataModel(dataModel);
		
		// Look up and set the share icon.
		TypedValue outTypedValue = new TypedValue();
		// Resolves the theme's share drawable attribute to a resource id before the drawable is
		// loaded.
		context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, 
				outTypedValue, true);
		Drawable drawable = context.getResources().getDrawable(
				outTypedValue.resourceId);
		activityChooserView.setShareDrawable(drawable);
	
		activityChooserView.setProvider(this);
	
		activityChooserView.updateLayout();
	
		// Set content description.
		activityChooserView.updateContentDescription();

		return activityChooserView;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		
		// Cleared first because the submenu may be prepared more than once, and stale items would
		// otherwise pile up.
		subMenu.clear();

		final ScoreSource dataModel = ScoreSource.get(context, 
				historyFileName);

		PackageManager packageManager = context.getPackageManager();
		
		final int activityCount = dataModel.getActivityCount();

		int maxActivityCount = Math.min(activityCount, maxVisibleActivities);

		// Populate the sub-menu with a sub set of the activities.
		for (int i = 0; i < maxActivityCount; i++) {
			ResolveInfo activity = dataModel.getActivity(i);
			// The item id and order equal the model index i, so a clicked item's id identifies its
			// activity in the model.
			subMenu.add(0, i, i, activity.loadLabel(packageManager))
				.setIcon(activity.loadIcon(packageManager))
				.setOnMenuItemClickListener(menuItemClickListener);
		}
		
		// Example: 6 targets with a limit of 4 give items 0 to 3, then a see-all submenu with id 4
		// that lists all 6 targets under ids 0 to 5.
		if (maxActivityCount < activityCount) {
			// Add a sub-menu for showing all activities as a list item.
			SubMenu expandedSubMenu = subMenu.addSubMenu(0, maxActivityCount, 
					maxActivityCount, context.getString(
							R.string.activity_chooser_view_see_all));
			for (int i = 0; i < activityCount; i++) {
				ResolveInfo activity = dataModel.getActivity(i);
				expandedSubMenu.add(0, i, i, activity.loadLabel(packageManager))
					.setIcon(activity.loadIcon(packageManager))
					.setOnMenuItemClickListener(menuItemClickListener);
			}
		}
	}

}
