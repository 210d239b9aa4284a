/*
 * Single-method callback, so a lambda can serve as the colour picker's receiver.
 */
package com.calnevel.solitairestar.background;

/**
 * Receives the colour picked in the colour picker dialog.
 */
interface SelectionCallback {
	void onSelected(int color);
}
