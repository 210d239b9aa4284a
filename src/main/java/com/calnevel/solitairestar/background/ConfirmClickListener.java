/*
 * Click handler for the background screen's confirm button, reaching the activity's settings field
 * directly.
 */
package com.calnevel.solitairestar.background;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
	final BackgroundActivity activity;

	ConfirmClickListener(BackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Done saves the settings and closes the screen.
		activity.settings.saveToPreferences();
		activity.finish();
	}
}
