/*
 * Shows the preferences from res/xml/preferences.xml; their values go to the default
 * SharedPreferences, where MainActivity's listener sees each change.
 */
package com.miletor.hi;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Shows res/xml/preferences.xml: the text-size slider.
 */
public class SettingsActivity extends PreferenceActivity {

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
