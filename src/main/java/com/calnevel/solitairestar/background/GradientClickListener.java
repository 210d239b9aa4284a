/*
 * Item click handler for the gradient grid. It keeps both current colours and changes only the
 * orientation.
 */
package com.calnevel.solitairestar.background;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

final class GradientClickListener implements AdapterView.OnItemClickListener {
	final BackgroundActivity activity;

	GradientClickListener(BackgroundActivity activity) {
		this.activity = activity;
	}

	/**
	 * invalidateViews redraws every cell, so the highlight moves to the new orientation.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The grid position is the orientation code, which is also its ordinal.
		activity.settings.setGradient(Orientation.values()[position],
				activity.settings.getColor1(), activity.settings.getColor2());
		((GridView) parent).invalidateViews();
	}
}
