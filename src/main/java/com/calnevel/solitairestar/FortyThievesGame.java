package com.calnevel.solitairestar;

import android.os.Bundle;

/**
 * Forty Thieves. Pile 0 is the stock, 1 the waste, then the foundations and the columns. Two
 * decks; ten columns of four face-up cards build down by suit, one card at a time, and an empty
 * column takes any card. The stock deals one card to the waste per tap and is not dealt again.
 * It is also the base of Australian, which deals the same way with other column rules.
 */
class FortyThievesGame extends SolitaireGame {
	private final int decks;
	private final int columns;

	public FortyThievesGame() {
		this(2, 10);
	}

	protected FortyThievesGame(int decks, int columns) {
		this.decks = decks;
		this.columns = columns;
	}

	private int foundations() {
		return 4 * decks;
	}

	/** Sets the rules of a column: here by suit, top card only, any card on an empty column. */
	protected void setUpColumn(Pile pile) {
		pile.setCapacity(4);
		pile.setDropLimit(5);
		pile.setStepLimit(2);
		pile.setMaxCards(3);
		pile.setSlideLimit(3);
		pile.setOverlap(1);
	}

	@Override
	public String getName() {
		return "FortyThieves";
	}

	@Override
	public void layoutPiles(int width, int height) {
		int cw = Card.getCardWidth();
		int gap = (width - columns * cw) / (columns + 1);
		int top = Card.getCardHeight() + 20;
		piles[0].setOrigin(gap, 10);
		piles[1].setOrigin(2 * gap + cw, 10);
		// The foundations line up with the last columns.
		for (int i = 0; i < foundations(); i++) {
			piles[2 + i].setOrigin(gap + (cw + gap) * (columns - foundations() + i), 10);
		}
		int first = 2 + foundations();
		for (int i = 0; i < columns; i++) {
			piles[first + i].setOrigin(gap + (cw + gap) * i, top);
			piles[first + i].onTick(height - top);
			piles[first + i].setMaxY(height);
		}
		piles[first].resetSlotX();
		piles[first + columns - 1].setSlotY(width);
	}

	@Override
	public void initialize(Bundle state) {
		busy = true;
		cardCount = 52 * decks;
		pileCount = 2 + foundations() + columns;
		piles = new Pile[pileCount];
		piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
		piles[1] = Pile.create(Pile.DEAL_TO, 1, this);
		piles[1].onSelected(1);
		for (int i = 0; i < foundations(); i++) {
			piles[2 + i] = Pile.create(Pile.SEQ_SINK, 2 + i, this);
		}
		int first = 2 + foundations();
		for (int i = 0; i < columns; i++) {
			piles[first + i] = Pile.create(Pile.GENERIC_ANCHOR, first + i, this);
			setUpColumn(piles[first + i]);
		}

		if (state != null && state.getInt("cardAnchorCount") == pileCount && state.getInt("cardCount") == cardCount) {
			int[] counts = state.getIntArray("anchorCardCount");
			int[] values = state.getIntArray("value");
			int[] suits = state.getIntArray("suit");
			int next = 0;
			for (int i = 0; i < pileCount; i++) {
				for (int c = 0; c < counts[i]; c++, next++) {
					piles[i].push(new Card(values[next], suits[next]));
				}
			}
		} else {
			deck = new Deck(decks);
			for (int i = 0; i < columns * 4; i++) {
				piles[first + i % columns].push(deck.drawCard());
			}
			while (!deck.isEmpty()) {
				piles[0].push(deck.drawCard());
			}
		}
		busy = false;
	}

	/** Index of the foundation that takes the card, or -1. */
	private int foundationFor(Card card) {
		for (int i = 0; i < foundations(); i++) {
			if (piles[2 + i].canAccept(card)) {
				return 2 + i;
			}
		}
		return -1;
	}

	@Override
	public void onPileAction(int action, Pile pile) {
		if (busy) {
			return;
		}
		if (action == EVENT_DEAL) {
			if (piles[0].getCount() == 0) {
				piles[0].setHighlight(true);
				return;
			}
			piles[1].push(piles[0].pop());
			history.push(new Move(0, 1, 1, true, false));
			if (autoMoveMode == AutoFinishMode.ALWAYS) {
				autoPlay();
			} else {
				view.refresh();
			}
		} else if (action == EVENT_STACK_ADD) {
			int played = 0;
			for (int i = 0; i < foundations(); i++) {
				played += piles[2 + i].getCount();
			}
			if (played == cardCount) {
				onWin();
			} else if (autoMoveMode == AutoFinishMode.ALWAYS || autoMoveMode == AutoFinishMode.FLING && flingPending) {
				autoPlay();
			} else {
				flingPending = false;
				view.onAutoPlayFinished();
			}
		}
	}

	@Override
	public void onCardMove(int action, Pile pile, Card card) {
		int target = busy || action != EVENT_FLING ? -1 : foundationFor(card);
		if (target < 0) {
			flingPending = false;
			pile.push(card);
			return;
		}
		flingPending = true;
		history.push(new Move(pile.getIndex(), target, 1, false, false));
		moveListener.moveCard(card, piles[target]);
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

	/** One auto-play step: the top card of the waste or a column goes to a foundation. */
	@Override
	public void onEvent(int event) {
		if (busy || event != EVENT_SMART_MOVE) {
			return;
		}
		for (int i = 1; i < pileCount; i++) {
			if (i == 2) {
				i += foundations();
			}
			Pile pile = piles[i];
			if (pile.getCount() > 0) {
				int target = foundationFor(pile.getCards()[pile.getCount() - 1]);
				if (target >= 0) {
					history.push(new Move(i, target, 1, false, false));
					moveListener.moveCard(pile.pop(), piles[target]);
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
