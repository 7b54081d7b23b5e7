/*
 * Shows the podcast preference screen from the podcast_prefs XML and keeps each list preference's
 * summary showing its selected entry. The summary of DEFAULT_PLAY_MODE is refreshed on every
 * resume, and later changes reach onSharedPreferenceChanged through a listener registered only
 * between onResume and onPause. A static helper reads that same play-mode key.
 */
package com.mivorio.dev468896.app467435;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;

public class PodcastPreferences extends SherlockPreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ListPreference _playModePreference;

    /**
     * A stored value that names no PlayerType constant makes valueOf throw; a missing value falls
     * back to STREAM.
     */
    public static PlayerType getDefaultPlayMode(Context context) {
        PlayerType playMode = PlayerType.STREAM;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs != null) {
            playMode = PlayerType.valueOf(prefs.getString("DEFAULT_PLAY_MODE", PlayerType.STREAM.name()));
        }
        return playMode;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.podcast_prefs);

        ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ThemeHelper.setupActionBar(ab, true, false);
			ThemeHelper.setActionBarTitle(ab, getString(R.string.app_name));
			ab.setHomeButtonEnabled(false);
		}

        // The cast requires "DEFAULT_PLAY_MODE" to be a ListPreference in podcast_prefs; the
        // reference is kept for onResume.
        _playModePreference = (ListPreference) getPreferenceScreen().findPreference("DEFAULT_PLAY_MODE");
	}

	@Override
	protected void onResume() {
		super.onResume();

        // Set on every resume because the change listener covers only changes made while it is
        // registered.
        _playModePreference.setSummary(_playModePreference.getEntry().toString());

        // Register to receive notice of preference change
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (prefs!=null) {
            prefs.registerOnSharedPreferenceChangeListener(this);
        }
	}

	@Override
	protected void onPause() {
		super.onPause();

        // Pairs with the registration in onResume, so the listener is active only while the screen
        // is in the foreground.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Preferences that are not list preferences keep their summary unchanged.
        Preference preference = findPreference(key);
        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference)preference;
            preference.setSummary(listPreference.getEntry());
        }
    }

    @Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();

        AdTracker.onStop(this);
	}
}
