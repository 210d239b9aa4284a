/*
 * Pairs an icon resource with the work run when its button is clicked.
 */
package com.calnevel.solitairestar;

/**
 * An action shown on an ActionButton, with its icon.
 */
public interface SolitaireAction {
	int getIconResource();

	void perform();
}
