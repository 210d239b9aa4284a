/*
 * Receives the colour chosen in the picker started by the secondary colour button. It stores that
 * colour as the gradient's second colour, then redraws the gradient grid so the previews show it.
 */
package com.calnevel.solitairestar.background;

import android.widget.GridView;

import com.calnevel.solitairestar.R;

final class SecondaryColorCallback implements SelectionCallback {
	final SecondaryColorClickListener listener;

	SecondaryColorCallback(SecondaryColorClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onSelected(int color) {
		// Only the colour is changed; the background type is left as is.
		listener.activity.settings.setColor2(color);
		((GridView) listener.activity
				.findViewById(R.id.GradientChooser)).invalidateViews();
	}
}
