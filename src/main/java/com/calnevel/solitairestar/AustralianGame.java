/*
 * Plays Australian through FortyThievesGame and DealGame, changing only the column rules and the
 * name.
 */
package com.calnevel.solitairestar;

/**
 * Australian: Forty Thieves' layout with one deck and seven columns of four face-up cards. The
 * columns build down by suit, any face-up group moves as a unit (as in Yukon), and only a king
 * goes to an empty column. The 24 cards left are dealt one at a time to the waste, once.
 */
final class AustralianGame extends FortyThievesGame {
	public AustralianGame() {
		// One deck and seven columns. FortyThievesGame then sets draw-one with no redeal, and its
		// dealColumn deals 28 face-up cards.
		super(1, 7);
	}

	@Override
	protected void setUpColumn(Pile pile) {
		pile.setCapacity(4);
		pile.setDropLimit(5);
		pile.setStepLimit(3);
		pile.setMaxCards(1);
		pile.setSlideLimit(3);
		pile.setOverlap(2);
	}

	@Override
	public String getName() {
		return "Australian";
	}
}
