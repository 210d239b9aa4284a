/*
 * Sets AnchorPile's codes for a FreeCell column and adds a run-length check to drops.
 */
package com.calnevel.solitairestar;

/**
 * A FreeCell column: builds down in alternate colours, takes any card when empty, and moves a run
 * as long as the empty cells and columns allow.
 */
final class FreecellStackPile extends AnchorPile {
	FreecellStackPile() {
		setCapacity(4);
		setDropLimit(2);
		setStepLimit(5);
		setMaxCards(3);
		setSlideLimit(3);
	}

	@Override
	public boolean acceptDrag(CardSelection selection, int slop) {
		// maxRun leaves out this column and the source even when they are empty, so a run dropped
		// into an empty column counts only the other free piles.
		return super.acceptDrag(selection, slop)
				&& selection.getCount() <= ((FreeCellGame) game).maxRun(selection.getSourcePile(), this);
	}
}
