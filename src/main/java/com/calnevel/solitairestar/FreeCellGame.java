/*
 * Builds the 16 FreeCell piles, deals all 52 cards face up round-robin into the columns, and sends
 * cards to the foundations by fling, drop or auto-play. Every foundation card queues
 * EVENT_STACK_ADD. onPileAction then declares the win, runs another auto-play step through
 * onEvent, or ends auto-play. maxRun counts the empty cells and columns; FreecellStackPile asks it
 * when a run is dropped, and AnchorPile's stepLimit 5 asks countEmptyPiles when a run is picked
 * up.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

/**
 * FreeCell. Piles 0 to 3 are the free cells, 4 to 7 the foundations and 8 to 15 the columns,
 * dealt face up 7, 7, 7, 7, 6, 6, 6, 6. A run moves when there are enough empty cells and columns
 * to move it card by card (the columns ask maxRun).
 */
final class FreeCellGame extends SolitaireGame {
	private static final int CELLS = 0;
	private static final int FOUNDATIONS = 4;
	private static final int COLUMNS = 8;

	@Override
	public String getName() {
		return "FreeCell";
	}

	@Override
	public void layoutPiles(int width, int height) {
		int cw = Card.getCardWidth();
		// Eight piles per row with nine equal gaps, so the cells and foundations share the x
		// positions of the columns.
		int gap = (width - 8 * cw) / 9;
		int top = Card.getCardHeight() + 20;
		// The cells take the left half of the top row and the foundations the right half.
		for (int i = 0; i < 8; i++) {
			piles[i].setOrigin(gap + (cw + gap) * i, 10);
			piles[COLUMNS + i].setOrigin(gap + (cw + gap) * i, top);
			piles[COLUMNS + i].setRoom(height - top);
			piles[COLUMNS + i].setMaxY(height);
		}
		piles[COLUMNS].resetSlotX();
		piles[COLUMNS + 7].setSlotRight(width);
	}

	@Override
	public void initialize(Bundle state) {
		busy = true;
		cardCount = 52;
		pileCount = 16;
		piles = new Pile[pileCount];
		for (int i = 0; i < 4; i++) {
			piles[CELLS + i] = Pile.create(Pile.FREECELL_HOLD, CELLS + i, this);
			piles[FOUNDATIONS + i] = Pile.create(Pile.SEQ_SINK, FOUNDATIONS + i, this);
		}
		for (int i = 0; i < 8; i++) {
			piles[COLUMNS + i] = Pile.create(Pile.FREECELL_STACK, COLUMNS + i, this);
		}

		if (!restorePiles(state)) {
			deck = new Deck(1);
			// Dealt across the columns row by row, so the first four get the extra card.
			for (int c = 0; !deck.isEmpty(); c++) {
				piles[COLUMNS + c % 8].push(deck.drawCard());
			}
		}
		busy = false;
	}

	/** The columns pick up as many cards as the best target could take. */
	@Override
	public int countEmptyPiles() {
		// AnchorPile lets a grab hold countEmptyPiles() + 1 cards. With 2 empty cells and 1 empty
		// column, maxRun gives (1 + 2) << 1 = 6, so this returns 5 and a run of up to 6 cards may
		// be picked up.
		return maxRun(null, null) - 1;
	}

	/**
	 * Longest run that may move from source onto target: (1 + empty cells) x 2^(empty columns),
	 * where neither the source nor the target counts as an empty column.
	 */
	int maxRun(Pile source, Pile target) {
		int cells = 0;
		int columns = 0;
		for (int i = 0; i < 4; i++) {
			cells += piles[CELLS + i].getCount() == 0 ? 1 : 0;
		}
		for (int i = 0; i < 8; i++) {
			Pile column = piles[COLUMNS + i];
			// Source and target are left out even when empty: with 1 empty cell and the target as
			// the only empty column, the result is (1 + 1) << 0 = 2.
			columns += column != source && column != target && column.getCount() == 0 ? 1 : 0;
		}
		return (1 + cells) << columns;
	}

	/** Index of the foundation that takes the card, or -1. */
	private int foundationFor(Card card) {
		for (int i = 0; i < 4; i++) {
			if (piles[FOUNDATIONS + i].canAccept(card)) {
				return FOUNDATIONS + i;
			}
		}
		return -1;
	}

	@Override
	public void onPileAction(int action, Pile pile) {
		if (busy || action != EVENT_STACK_ADD) {
			return;
		}
		int played = 0;
		for (int i = 0; i < 4; i++) {
			played += piles[FOUNDATIONS + i].getCount();
		}
		// The game is won once the foundations hold all cardCount (52) cards.
		if (played == cardCount) {
			onWin();
		} else if (autoMoveMode == AutoFinishMode.ALWAYS || autoMoveMode == AutoFinishMode.FLING && flingPending) {
			autoPlay();
		} else {
			flingPending = false;
			view.onAutoPlayFinished();
		}
	}

	@Override
	public void onCardMove(int action, Pile pile, Card card) {
		// A card that was not flung, that arrives while busy, or that fits no foundation goes back
		// on its pile and ends any pending fling.
		int target = busy || action != EVENT_FLING ? -1 : foundationFor(card);
		if (target < 0) {
			flingPending = false;
			pile.push(card);
			return;
		}
		flingPending = true;
		// Recorded as a one-card block with nothing revealed, before the animation moves the card.
		history.push(new Move(pile.getIndex(), target, 1, false, false));
		animator.moveCard(card, piles[target]);
	}

	@Override
	public boolean handleDrop(CardSelection selection) {
		if (selection.getCount() != 1) {
			selection.returnCards();
			return false;
		}
		Pile source = selection.getSourcePile();
		Card card = selection.takeCards(false)[0];
		if (foundationFor(card) >= 0) {
			flingCard(source, card);
			return true;
		}
		source.push(card);
		return false;
	}

	/** One auto-play step: the top card of a cell or column goes to a foundation. */
	@Override
	public void onEvent(int event) {
		if (busy || event != EVENT_SMART_MOVE) {
			return;
		}
		for (int i = 0; i < pileCount; i++) {
			// After the four cells, the loop skips the foundations and goes on to the first
			// column.
			if (i == FOUNDATIONS) {
				i = COLUMNS;
			}
			Pile pile = piles[i];
			if (pile.getCount() > 0) {
				// Only the top card is checked, and it is popped only once a foundation is found
				// for it.
				int target = foundationFor(pile.getCards()[pile.getCount() - 1]);
				if (target >= 0) {
					history.push(new Move(i, target, 1, false, false));
					animator.moveCard(pile.pop(), piles[target]);
					return;
				}
			}
		}
		flingPending = false;
		view.onAutoPlayFinished();
	}

	@Override
	public boolean canUndo() {
		return true;
	}
}
