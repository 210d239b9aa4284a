/*
 * Setting direction to -1 makes AnchorPile's layout subtract each card's offset from originX, in
 * quarter-card steps that are never squeezed.
 */
package com.calnevel.solitairestar;

/** A tableau pile whose cards fan to the left, as on the left side of a castle. */
final class RtlSequencePile extends AnchorPile {
	RtlSequencePile() {
		direction = -1;
	}
}
