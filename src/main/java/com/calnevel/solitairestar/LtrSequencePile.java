/*
 * Setting direction to 1 makes AnchorPile's layout add each card's offset to originX, in
 * quarter-card steps that are never squeezed.
 */
package com.calnevel.solitairestar;

/** A tableau pile whose cards fan to the right, as on the right side of a castle. */
final class LtrSequencePile extends AnchorPile {
	LtrSequencePile() {
		direction = 1;
	}
}
