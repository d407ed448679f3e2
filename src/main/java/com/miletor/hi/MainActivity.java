/*
 * Hosts the lesson UI in one Activity: a tab root manager with the lesson index as its root fills
 * the content view, and resume, configuration changes, preference changes and back presses are
 * passed on to it. It owns the database helper and the text sizes the screens read; the single
 * menu item opens the settings, whose changes return through the preference listener.
 */
package com.miletor.hi;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.android.utils.Constants;
import com.android.utils.Utils;
import com.custom.tab.AbstractTabRootManager;
import com.custom.tab.AbstractViewController;
import com.miletor.viewcontrollers.LessonIndexViewController;

/**
 * The start: one tab root manager whose root is the lesson index.
 */
public class MainActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

	private DatabaseAccessor databaseAccessor;
	private AbstractTabRootManager tabRootManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before anything reads preferences through Utils, such as
		// getOtherTextFontSizeFactor.
		Utils.setContext(this);
		// Set before the manager, because the manager's constructor builds the root
		// LessonIndexViewController at once and that constructor calls getDatabaseAccessor();
		// tabRootManager is still null during it.
		databaseAccessor = new DatabaseAccessor(this);
		tabRootManager = new AbstractTabRootManager(this) {

			@Override
			protected AbstractViewController createRootViewController() {
				// Here this is the anonymous manager, which the view controller takes, not the
				// Activity.
				return new LessonIndexViewController(this);
			}
		};
		setContentView(tabRootManager.getContainer());
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		tabRootManager.onResume();
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		databaseAccessor.close();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		tabRootManager.onConfigurationChanged(newConfig);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		tabRootManager.onSharedPreferenceChanged(sharedPreferences, key);
	}

	@Override
	public void onBackPressed() {
		// back(1) returns false when only the root is left; then the default back handling runs.
		if (!tabRootManager.back(1)) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(R.string.settings);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		startActivity(new Intent(this, SettingsActivity.class));
		return true;
	}

	public float getTextSize1() {
		return getResources().getDimension(R.dimen.text_size_1);
	}

	public float getTextSize2() {
		return getResources().getDimension(R.dimen.text_size_2);
	}

	public float getTextSize3() {
		return getResources().getDimension(R.dimen.text_size_3);
	}

	public float getTextSizeButtonDefault() {
		return getResources().getDimension(R.dimen.text_size_button_default);
	}

	/** The slider's percent as a factor: 100 gives 1. */
	public float getOtherTextFontSizeFactor() {
		// Dividing by 100f keeps the fraction: 150 gives 1.5, 87 gives 0.87, and nothing stored
		// gives 100 / 100 = 1.
		return Utils.getValue(Constants.KEY_FONT_FACTOR_OTHERS, 100) / 100f;
	}

	public AbstractTabRootManager getTabRootManager() {
		return tabRootManager;
	}

	public DatabaseAccessor getDatabaseAccessor() {
		return databaseAccessor;
	}
}
