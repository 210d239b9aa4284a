/*
 * Item click handler for the builtin image grid. It records the clicked index in the activity's
 * settings.
 */
package com.calnevel.solitairestar.background;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

class ImageSelectionListener implements AdapterView.OnItemClickListener {
	final BackgroundActivity activity;

	ImageSelectionListener(BackgroundActivity activity) {
		this.activity = activity;
	}

	/**
	 * After storing the index, every cell is redrawn so the selected mark moves.
	 */
	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The grid position is the builtin image index.
		activity.settings.setBuiltin(position);
		((GridView) parent).invalidateViews();
	}
}
