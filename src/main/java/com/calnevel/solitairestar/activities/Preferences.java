/*
 * Displays the user settings screen built from the preferences XML resource, loaded after the base
 * activity has been created.
 */
package com.calnevel.solitairestar.activities;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.calnevel.solitairestar.R;

/**
 * Activity for user settings
 */
@SuppressWarnings("deprecation")
public class Preferences extends PreferenceActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
