/*
 * Deals 25 cards into a grid of single-card AnchorPiles and the rest to the stock, then plays only
 * by drag. handleDrop checks that the dragged card lands on a neighbouring place holding a
 * matching card, then animates both cards to the discard pile. A stock tap arrives as EVENT_DEAL
 * and runs consolidate. There is no auto-play and no history entry, and a discard pile holding
 * every card wins.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

/**
 * Monte Carlo. Piles 0 to 24 are a 5x5 grid of single cards (row by row), 25 the stock and 26
 * the discard pile. A card dragged onto a neighbouring card (diagonals count) of the same rank
 * takes both to the discard pile. A tap on the stock closes the gaps: the cards left move up to
 * the front of the grid in order and the places after them are filled from the stock. The game is
 * won when all 52 cards are discarded. Variant 1 (the hard one) pairs only cards of the same rank
 * and the same colour.
 */
final class MonteCarloGame extends SolitaireGame {
	private static final int GRID = 25;
	/**
	 * The stock takes the first index after the 25 grid places.
	 */
	private static final int STOCK = 25;
	private static final int DISCARD = 26;
	private final boolean sameColour;

	public MonteCarloGame(int variant) {
		sameColour = variant == 1;
	}

	@Override
	public String getName() {
		return "MonteCarlo";
	}

	@Override
	public void layoutPiles(int width, int height) {
		int cw = Card.getCardWidth();
		int ch = Card.getCardHeight();
		int gap = cw / 3;
		// Five grid columns, then the stock above the discard pile one column further right.
		int left = (width - 7 * cw - 6 * gap) / 2;
		for (int i = 0; i < GRID; i++) {
			piles[i].setOrigin(left + (cw + gap) * (i % 5), 10 + (ch + gap) * (i / 5));
		}
		piles[STOCK].setOrigin(left + (cw + gap) * 6, 10);
		piles[DISCARD].setOrigin(left + (cw + gap) * 6, 10 + 2 * (ch + gap));
	}

	@Override
	public void initialize(Bundle state) {
		busy = true;
		cardCount = 52;
		pileCount = 27;
		piles = new Pile[pileCount];
		for (int i = 0; i < GRID; i++) {
			// Capacity 0: an anchor that takes no card from the player; stepLimit 2: its one card
			// can be picked up.
			piles[i] = Pile.create(Pile.GENERIC_ANCHOR, i, this);
			piles[i].setStepLimit(2);
		}
		piles[STOCK] = Pile.create(Pile.DEAL_FROM, STOCK, this);
		piles[DISCARD] = Pile.create(Pile.DEAL_TOGOLF, DISCARD, this);

		if (!restorePiles(state)) {
			deck = new Deck(1);
			for (int i = 0; i < GRID; i++) {
				piles[i].push(deck.drawCard());
			}
			while (!deck.isEmpty()) {
				piles[STOCK].push(deck.drawCard());
			}
		}
		busy = false;
	}

	/** True when the cards pair off by the rules of this variant. */
	private boolean pairs(Card a, Card b) {
		return a.getValue() == b.getValue() && (!sameColour || (a.getSuit() & 1) == (b.getSuit() & 1));
	}

	/** Index of the grid place under (x, y), or -1. */
	private int gridAt(float x, float y) {
		// Uses each place's origin rather than its card, so empty places are found too; edges
		// count as inside.
		for (int i = 0; i < GRID; i++) {
			float left = piles[i].getOriginX();
			float top = piles[i].getOriginY();
			if (x >= left && x <= left + Card.getCardWidth() && y >= top && y <= top + Card.getCardHeight()) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean handleDrop(CardSelection selection) {
		Pile source = selection.getSourcePile();
		// Only one card taken from a grid place can be paired; anything else goes back.
		if (selection.getCount() != 1 || source.getIndex() >= GRID) {
			selection.returnCards();
			return false;
		}
		Card card = selection.takeCards(false)[0];
		int from = source.getIndex();
		int to = gridAt(card.getX() + Card.getCardWidth() / 2, card.getY() + Card.getCardHeight() / 2);
		// Neighbours differ by at most one row (index / 5) and one column (index % 5). Places 7
		// and 13 touch diagonally, while 4 and 5 are consecutive but lie at opposite ends of two
		// rows.
		boolean near = to >= 0 && to != from && Math.abs(to / 5 - from / 5) <= 1 && Math.abs(to % 5 - from % 5) <= 1;
		Pile target = near ? piles[to] : null;
		// A place holds only cards[0]. An empty place or a card that does not match sends the
		// dragged card back.
		if (target == null || target.getCount() == 0 || !pairs(card, target.getCards()[0])) {
			source.push(card);
			return false;
		}
		animator.moveCards(new Card[] {card, target.pop()}, piles[DISCARD], 2, null);
		return true;
	}

	/** Closes the gaps of the grid in order and fills the places after them from the stock. */
	private void consolidate() {
		// While busy is set, onPileAction ignores the events these pushes queue.
		busy = true;
		int next = 0;
		// next never passes i, so each card moves to a place already emptied or stays put. With
		// cards at 0 and 2 and place 1 empty, they end at 0 and 1, and the stock then fills places
		// 2 to 24.
		for (int i = 0; i < GRID; i++) {
			if (piles[i].getCount() > 0) {
				piles[next++].push(piles[i].pop());
			}
		}
		while (next < GRID && piles[STOCK].getCount() > 0) {
			piles[next++].push(piles[STOCK].pop());
		}
		piles[STOCK].setHighlight(piles[STOCK].getCount() == 0);
		busy = false;
		view.refresh();
	}

	@Override
	public void onPileAction(int action, Pile pile) {
		if (busy) {
			return;
		}
		if (action == EVENT_DEAL) {
			consolidate();
		} else if (action == EVENT_STACK_ADD && piles[DISCARD].getCount() == cardCount) {
			onWin();
		}
	}

	/** A double tap moves nothing: the card goes back. */
	@Override
	public void onCardMove(int action, Pile pile, Card card) {
		pile.push(card);
	}

	/** There are no automatic moves. */
	@Override
	public void onEvent(int event) {
	}
}
