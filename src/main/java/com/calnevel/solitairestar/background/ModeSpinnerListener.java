/*
 * Reacts to the background-type spinner in the background screen by switching the shared settings
 * to that mode and showing the matching panel. Position 0 re-applies the current gradient values
 * and position 1 re-applies the current image index; both clear the cached bitmap.
 */
package com.calnevel.solitairestar.background;

import android.view.View;
import android.widget.AdapterView;

final class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {
	final BackgroundActivity activity;

	ModeSpinnerListener(BackgroundActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		switch (position) {
		case 0:
			// Passing back the current orientation and colours only changes the type to gradient
			// and clears the cached bitmap.
			activity.settings.setGradient(activity.settings.getOrientation(),
					activity.settings.getColor1(),
					activity.settings.getColor2());
			break;
		case 1:
			// Re-applying the stored index switches the type to image. A value outside the image
			// list would be rejected and leave the type unchanged.
			activity.settings.setBuiltin(activity.settings.getBuiltinIndex());
			break;
		}

		activity.showPanel(position);
	}

	@Override
	public final void onNothingSelected(AdapterView<?> parent) {

	}
}
