/*
 * Runs Klondike-style games. initialize builds the piles and, unless restorePiles restores a saved
 * game, deals the columns and puts the rest in the stock. Stock taps arrive in onPileAction as
 * EVENT_DEAL. Every card landing on a column or foundation arrives as EVENT_STACK_ADD, which
 * checks for a win and drives auto-play one card at a time through onEvent, moveToFoundation and
 * the animator. Every move is pushed to history as a Move, and undoing a redeal calls refillStock.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

/**
 * Klondike. Pile 0 is the stock, 1 the waste, then the foundations and the columns; variant 1
 * draws three cards at a time. A redeal count of -1 lets the waste go back to the stock without
 * limit. It is also the base of the games that deal the same way.
 */
class DealGame extends SolitaireGame {
	private final boolean draw3;
	private final int decks;
	private final int columns;
	private final int redeals;
	/**
	 * The number of redeals left; -1 never runs out and turns scoring off.
	 */
	private int redealCount;
	/**
	 * Points added to those counted on the foundations, either restored from saved state or set by
	 * setBaseScore.
	 */
	private int baseScore;

	public DealGame(int variant) {
		this(variant, 1);
	}

	protected DealGame(int variant, int decks) {
		// One deck gets 7 columns and more decks get 9; the waste may always go back to the stock.
		this(variant, decks, decks == 1 ? 7 : 9, -1);
	}

	/** A game with the given columns whose stock may be dealt again 'redeals' times (-1: always). */
	protected DealGame(int variant, int decks, int columns, int redeals) {
		this.draw3 = variant == 1;
		this.decks = decks;
		this.columns = columns;
		this.redeals = redeals;
	}

	private int foundations() {
		return 4 * decks;
	}

	private int columns() {
		return columns;
	}

	/** Sets a column's rules: down in alternate colours, runs move, a king to an empty column. */
	protected void setUpColumn(Pile pile) {
		pile.setCapacity(4);
		pile.setDropLimit(2);
		pile.setStepLimit(3);
		pile.setMaxCards(3);
		pile.setSlideLimit(3);
		pile.setOverlap(2);
	}

	/** Deals column i of a new game: i + 1 cards, only the top one face up. */
	protected void dealColumn(int i, Pile pile) {
		for (int c = 0; c <= i; c++) {
			pile.push(deck.drawCard());
		}
		// Column 0 gets one face-up card, and column 6 gets one face-up card over six hidden ones.
		pile.setHiddenCount(i);
	}

	/** Gives the card to the first foundation that takes it; on false the caller keeps it. */
	private boolean moveToFoundation(Pile source, Card card) {
		for (int i = 0; i < foundations(); i++) {
			if (piles[i + 2].canAccept(card)) {
				// The caller has already taken the card off source. The result of revealHidden is
				// stored so that undo can hide that card again.
				history.push(new Move(source.getIndex(), i + 2, 1, false, source.revealHidden()));
				animator.moveCard(card, piles[i + 2]);
				return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		if (redealCount == -1) {
			return draw3 ? "SolitaireNormalDeal3" : "SolitaireNormalDeal1";
		}
		return draw3 ? "SolitaireVegasDeal3" : "SolitaireVegasDeal1";
	}

	@Override
	public void layoutPiles(int width, int height) {
		int cw = Card.getCardWidth();
		// Equal gaps around the columns: a width of 1000, a card width of 100 and 7 columns give
		// (1000 - 700) / 8 = 37.
		int gap = (width - columns() * cw) / (columns() + 1);
		int top = Card.getCardHeight() + 20;
		piles[0].setOrigin(gap, 10);
		piles[1].setOrigin(2 * gap + cw, 10);
		// The foundations take the room right of the waste, which fans up to two card widths.
		int left = 3 * gap + 3 * cw;
		// The last foundation ends one gap from the right edge. The others step left by a card
		// plus a gap, or by less when they must fit after left. With the numbers above, left is
		// 411 and (1000 - 37 - 100 - 411) / 3 = 150, so the step is 137.
		int step = Math.min(cw + gap, (width - gap - cw - left) / (foundations() - 1));
		for (int i = 0; i < foundations(); i++) {
			piles[i + 2].setOrigin(width - gap - cw - step * (foundations() - 1 - i), 10);
		}
		int first = 2 + foundations();
		for (int i = 0; i < columns(); i++) {
			piles[first + i].setOrigin(gap + (cw + gap) * i, top);
			piles[first + i].setRoom(height - top);
			piles[first + i].setMaxY(height);
		}
		piles[first].resetSlotX();
		piles[first + columns() - 1].setSlotRight(width);
	}

	@Override
	public void initialize(Bundle state) {
		// While busy is set, onPileAction ignores the events these pushes queue.
		busy = true;
		redealCount = redeals;
		cardCount = 52 * decks;
		pileCount = 2 + foundations() + columns();
		piles = new Pile[pileCount];
		piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
		piles[1] = Pile.create(Pile.DEAL_TO, 1, this);
		piles[1].setVisibleCount(draw3 ? 3 : 1);
		for (int i = 0; i < foundations(); i++) {
			piles[i + 2] = Pile.create(Pile.SEQ_SINK, i + 2, this);
		}
		int first = 2 + foundations();
		for (int i = 0; i < columns(); i++) {
			piles[first + i] = Pile.create(Pile.GENERIC_ANCHOR, first + i, this);
			setUpColumn(piles[first + i]);
		}

		if (restorePiles(state)) {
			redealCount = state.getInt("rulesExtra");
			if (redealCount != -1) {
				// With baseScore at 0, getScore counts only foundation cards, so the difference
				// from the saved score becomes the new base: a saved 35 with 10 foundation cards
				// gives 35 - 50 = -15.
				baseScore = 0;
				baseScore = state.getInt("score") - getScore();
			}
		} else {
			deck = new Deck(decks);
			for (int i = 0; i < columns(); i++) {
				dealColumn(i, piles[first + i]);
			}
			while (!deck.isEmpty()) {
				piles[0].push(deck.drawCard());
			}
		}
		busy = false;
	}

	@Override
	public void onPileAction(int action, Pile pile) {
		if (busy) {
			return;
		}
		if (action == EVENT_DEAL) {
			if (piles[0].getCount() == 0) {
				// When the stock is empty and either no redeal is left or the waste has nothing to
				// turn over, the stock is only highlighted.
				if (redealCount == 0 || piles[1].getCount() == 0) {
					piles[0].setHighlight(true);
					return;
				}
				// Unlimited redeals (-1) are neither counted down nor marked on the Move.
				boolean usedRedeal = redealCount > 0;
				if (usedRedeal) {
					redealCount--;
				}
				int count = 0;
				// Popping the waste onto the stock one card at a time reverses it, and the
				// one-by-one Move undoes the move the same way.
				while (piles[1].getCount() > 0) {
					piles[0].push(piles[1].pop());
					count++;
				}
				history.push(new Move(1, 0, count, usedRedeal));
				view.onRedeal();
			} else {
				int count = 0;
				while (count < (draw3 ? 3 : 1) && piles[0].getCount() > 0) {
					piles[1].push(piles[0].pop());
					count++;
				}
				history.push(new Move(0, 1, count, true, false));
				if (autoMoveMode == AutoFinishMode.ALWAYS) {
					autoPlay();
				}
			}
		} else if (action == EVENT_STACK_ADD) {
			fillEmptyColumns();
			boolean won = true;
			for (int i = 0; i < foundations(); i++) {
				// The game is won when every foundation holds 13 cards.
				won &= piles[i + 2].getCount() == 13;
			}
			if (won) {
				onWin();
			} else if (hasAutoMoves() && (autoMoveMode == AutoFinishMode.ALWAYS || autoMoveMode == AutoFinishMode.FLING && flingPending)) {
				autoPlay();
			} else {
				flingPending = false;
				view.onAutoPlayFinished();
			}
		}
	}

	@Override
	public void onCardMove(int action, Pile pile, Card card) {
		if (!busy && action == EVENT_FLING) {
			// Set before the move so that the foundation's EVENT_STACK_ADD goes on with auto-play.
			// It is cleared again when no foundation takes the card, which then goes back on pile.
			flingPending = true;
			if (moveToFoundation(pile, card)) {
				return;
			}
			flingPending = false;
		}
		pile.push(card);
	}

	@Override
	public boolean handleDrop(CardSelection selection) {
		// Only a single card is checked; a run goes straight back to its source.
		if (selection.getCount() != 1) {
			selection.returnCards();
			return false;
		}
		Pile source = selection.getSourcePile();
		Card card = selection.takeCards(false)[0];
		for (int i = 0; i < foundations(); i++) {
			if (piles[i + 2].canAccept(card)) {
				// A card that some foundation accepts is passed to flingCard; any other card goes
				// back on source.
				flingCard(source, card);
				return true;
			}
		}
		source.push(card);
		return false;
	}

	/** One auto-play step: the waste's or a column's top card goes to a foundation. */
	@Override
	public void onEvent(int event) {
		if (busy || event != EVENT_SMART_MOVE) {
			return;
		}
		// Starts at the waste (1) and skips the stock. At index 2 the loop jumps past the
		// foundations to the first column.
		for (int i = 1; i < pileCount; i++) {
			if (i == 2) {
				i += foundations();
			}
			Pile pile = piles[i];
			if (pile.getCount() > 0) {
				// The card is popped so it can be offered, and pushed back when no foundation
				// takes it.
				Card card = pile.pop();
				if (moveToFoundation(pile, card)) {
					return;
				}
				pile.push(card);
			}
		}
		flingPending = false;
		view.onAutoPlayFinished();
	}

	@Override
	public boolean canUndo() {
		return true;
	}

	@Override
	public String getDescription() {
		return redealCount == -1 ? "" : String.valueOf(getScore());
	}

	@Override
	public int getScore() {
		if (redealCount == -1) {
			return 0;
		}
		int score = baseScore;
		for (int i = 0; i < foundations(); i++) {
			// 5 points per foundation card: 12 cards and a base of 0 give 60.
			score += piles[i + 2].getCount() * 5;
		}
		return score;
	}

	@Override
	public int getRedealCount() {
		return redealCount;
	}

	@Override
	public void setBaseScore(int value) {
		baseScore = value;
	}

	@Override
	public boolean canRedeal() {
		return redealCount != 0;
	}

	/** True when the auto finish may move this game's cards to the foundations. */
	public boolean hasAutoMoves() {
		return true;
	}

	@Override
	public void refillStock() {
		// Move.undo calls this for an entry that used a redeal: the redeal is given back and the
		// stock's highlight is lifted.
		if (redealCount != -1) {
			redealCount++;
			piles[0].setHighlight(false);
		}
	}

	/** Fills empty columns where the game's rules do; Klondike leaves them empty. */
	public void fillEmptyColumns() {
	}
}
