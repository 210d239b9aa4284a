/*
 * Opens the colour picker when the secondary colour button is tapped. It passes a
 * SecondaryColorCallback that reaches the background screen back through this listener's activity
 * field.
 */
package com.calnevel.solitairestar.background;

import android.view.View;

final class SecondaryColorClickListener implements View.OnClickListener {
	final BackgroundActivity activity;

	SecondaryColorClickListener(BackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		ColorPickerDialog.show(activity, new SecondaryColorCallback(this));
	}
}
