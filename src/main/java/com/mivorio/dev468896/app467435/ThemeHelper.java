package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up, titles and the common menu items (home to the dashboard, about, settings)
 * that the audio screens share. A screen's "theme id" is the index of its class in the
 * dashboard's activity_000_classes, which also picks its title from activity_000_titles.
 */
public final class ThemeHelper {

    private ThemeHelper() {}

    /**
     * homeAsUp shows the up arrow; gridButton (the "button_grid" option) makes the app icon take
     * the user home to the dashboard.
     */
    public static void setupActionBar(ActionBar actionBar, boolean homeAsUp, boolean gridButton) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        // The home button has to be enabled for the grid option as well, or taps on the app icon
        // never reach handleMenuItem.
        actionBar.setHomeButtonEnabled(homeAsUp || gridButton);
    }

    public static void setActionBarTitle(ActionBar actionBar, CharSequence title) {
        actionBar.setTitle(title);
    }

    /**
     * The index of the activity's class in activity_000_classes, or -1 when it is not listed.
     */
    public static int getThemeId(Activity activity) {
        String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        String name = activity.getClass().getName();
        for (int i = 0; i < classes.length; i++) {
            // Entries are class names relative to the app package, so a subclass or a class from
            // another package never matches.
            if (name.equals(activity.getPackageName() + "." + classes[i])) {
                return i;
            }
        }
        // -1 makes getTitle fall back to the app name.
        return -1;
    }

    /**
     * The dashboard title of the screen with that theme id, or the app name for -1.
     */
    public static String getTitle(Context context, int themeId) {
        String[] titles = context.getResources().getStringArray(R.array.activity_000_titles);
        // Any id outside the titles array, -1 included, falls back to the app name.
        if (themeId >= 0 && themeId < titles.length) {
            return titles[themeId];
        }
        return context.getString(R.string.app_name);
    }

    public static void applyTheme(Activity activity, ActionBar actionBar, int themeId) {
        setActionBarTitle(actionBar, getTitle(activity, themeId));
    }

    /**
     * Called from onStart, so the title is right again when the screen comes back.
     */
    public static void updateActionBar(ActionBar actionBar, int themeId) {
        if (actionBar != null) {
            // A null action bar is skipped, so a screen without one can still call this from
            // onStart.
            setActionBarTitle(actionBar, getTitle(actionBar.getThemedContext(), themeId));
        }
    }

    /**
     * Adds home, about and, when preferences is true, the settings item.
     */
    public static void addCommonMenuItems(MenuInflater inflater, Menu menu, boolean preferences) {
        inflater.inflate(R.menu.audio_common_menu, menu);
        if (!preferences) {
            // The settings item comes from the shared menu resource, so it is removed after
            // inflating rather than never added.
            menu.removeItem(R.id.preferences);
        }
    }

    /**
     * Handles the common items; false for any other item.
     */
    public static boolean handleMenuItem(Activity activity, MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.button_grid || id == android.R.id.home) {
            Intent intent = new Intent(activity, Dashboard_000.class);
            // CLEAR_TOP closes the screens above a dashboard already in the task instead of
            // stacking another dashboard on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            return true;
        } else if (id == R.id.about) {
            // Id 0 has to match the id the activity uses for its about dialog.
            activity.showDialog(0);
            return true;
        }
        return false;
    }
}
