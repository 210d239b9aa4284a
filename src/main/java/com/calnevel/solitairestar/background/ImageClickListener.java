/*
 * Click listener for the builtin image grid; ImageSelectionListener supplies all its behaviour.
 */
package com.calnevel.solitairestar.background;

/**
 * Picks the clicked image, exactly as ImageSelectionListener does.
 */
final class ImageClickListener extends ImageSelectionListener {
	ImageClickListener(BackgroundActivity activity) {
		super(activity);
	}
}
