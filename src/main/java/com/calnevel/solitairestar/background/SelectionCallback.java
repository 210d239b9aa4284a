// Stand-in, written to match what the background classes call.
package com.calnevel.solitairestar.background;

/**
 * Receives the colour picked in the colour picker dialog.
 */
interface SelectionCallback {
	void onSelected(int color);
}
