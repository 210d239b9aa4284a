/*
 * Reuses DealGame's piles, dealing and foundation play, changing only the column rules, the deal
 * and the fixed name.
 */
package com.calnevel.solitairestar;

/**
 * Forty Thieves. Pile 0 is the stock, 1 the waste, then the foundations and the columns. Two
 * decks; ten columns of four face-up cards build down by suit, one card at a time, and an empty
 * column takes any card. The stock deals one card to the waste per tap and is not dealt again.
 * It is also the base of Australian, which deals the same way with other column rules.
 */
class FortyThievesGame extends DealGame {
	public FortyThievesGame() {
		this(2, 10);
	}

	protected FortyThievesGame(int decks, int columns) {
		// Variant 0 deals one card per tap. With 0 redeals, canRedeal is false and an empty stock
		// is only highlighted.
		super(0, decks, columns, 0);
	}

	/** Sets the rules of a column: here by suit, top card only, any card on an empty column. */
	@Override
	protected void setUpColumn(Pile pile) {
		pile.setCapacity(4);
		pile.setDropLimit(5);
		pile.setStepLimit(2);
		pile.setMaxCards(3);
		pile.setSlideLimit(3);
		pile.setOverlap(1);
	}

	/** Four face-up cards to each column. */
	@Override
	protected void dealColumn(int i, Pile pile) {
		// setHiddenCount is never called, so all four cards stay face up; ten columns take 40
		// cards and 64 go to the stock.
		for (int c = 0; c < 4; c++) {
			pile.push(deck.drawCard());
		}
	}

	@Override
	public String getName() {
		return "FortyThieves";
	}
}
