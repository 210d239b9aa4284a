/*
 * Holds what one history entry moved. undo pops the target pile or piles and pushes onto the
 * source in the order that rebuilds the source's stack. The constructors fix which of three ways
 * applies: spread, one by one, or as a block.
 */
package com.calnevel.solitairestar;

/**
 * One entry of the move history. undo puts the cards back where they came from.
 */
final class Move {
	private final int from;
	private final int to;
	private final int count;
	/** The cards went one by one, each on the one before, so they lie reversed on the target. */
	private final boolean oneByOne;
	/** The move uncovered the source's top hidden card. */
	private final boolean revealed;
	/** The move used up a redeal of the stock. */
	private final boolean redeal;
	/** The cards were dealt one each to the piles from 'to' onward. */
	private final boolean spread;

	/** count cards dealt from pile 'from', one each to the piles to, to + 1, ... */
	Move(int from, int to, int count) {
		this(from, to, count, false, false, false, true);
	}

	/** count cards moved one by one; redeal tells that a redeal of the stock was used. */
	Move(int from, int to, int count, boolean redeal) {
		this(from, to, count, true, false, redeal, false);
	}

	/** count cards moved, one by one or as a block; revealed is what revealHidden() returned. */
	Move(int from, int to, int count, boolean oneByOne, boolean revealed) {
		this(from, to, count, oneByOne, revealed, false, false);
	}

	private Move(int from, int to, int count, boolean oneByOne, boolean revealed, boolean redeal, boolean spread) {
		this.from = from;
		this.to = to;
		this.count = count;
		this.oneByOne = oneByOne;
		this.revealed = revealed;
		this.redeal = redeal;
		this.spread = spread;
	}

	/** The entry moved no card: it only records a card turned up by the move before it. */
	boolean isRevealOnly() {
		return count == 0;
	}

	/** Takes the move back on the game's piles. */
	void undo(SolitaireGame game) {
		Pile[] piles = game.getPiles();
		Pile source = piles[from];
		if (revealed && source.getCount() > 0) {
			// Hides the card the move turned up before the cards return above it; an empty source
			// has nothing to hide.
			source.setHiddenCount(source.getHiddenCount() + 1);
		}
		if (spread) {
			for (int i = count - 1; i >= 0; i--) {
				// The card of the highest pile is pushed first, so pile to's card ends on top of
				// the source.
				source.push(piles[to + i].pop());
			}
		} else if (oneByOne) {
			for (int i = 0; i < count; i++) {
				// Popping the target reverses the order again. A waste of A, B, C (C on top) moved
				// one by one to the stock lies as C, B, A, and the undo puts back A, then B, then
				// C.
				source.push(piles[to].pop());
			}
		} else {
			Card[] block = new Card[count];
			// block[0] gets the lowest moved card, so pushing in array order keeps the run as it
			// was.
			for (int i = count - 1; i >= 0; i--) {
				block[i] = piles[to].pop();
			}
			for (Card card : block) {
				source.push(card);
			}
		}
		if (redeal) {
			// Gives the used redeal back to the game.
			game.refillStock();
		}
	}
}
