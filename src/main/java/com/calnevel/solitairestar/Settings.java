/*
 * Reads the auto finish mode from the app's default shared preferences each time it is asked,
 * keeping only the context.
 */
package com.calnevel.solitairestar;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's settings, as the Preferences screen stores them.
 */
final class Settings {
	private final Context context;

	Settings(Context context) {
		this.context = context;
	}

	/** The auto finish mode chosen under the key "AutoMove"; FLING until one is chosen. */
	AutoFinishMode getAutoFinishMode() {
		// Enum.valueOf throws IllegalArgumentException when the stored string names no
		// AutoFinishMode constant.
		return AutoFinishMode.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
				.getString("AutoMove", AutoFinishMode.FLING.name()));
	}
}
