/*
 * Plays a 52-card game on 27 piles. Pile 0 holds the undealt cards, pile 1 is a SEQ_SINK, and
 * piles 2 to 26 form a five-by-five grid. initialize deals or restores the cards and layoutPiles
 * places the piles. Moves arrive through onCardMove, handleDrop and onEvent, which place cards via
 * tryMoveToCastle or flingCard. The busy flag blocks input while setup runs.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class CastleGame extends SolitaireGame {
	public int variant;

	public CastleGame(int variant) {
		this.variant = variant;
	}

	/**
	 * Sends the card to the first of piles 2 to 26 that accepts it. It records a one-card Move
	 * that carries the result of revealing the source's hidden cards. The caller must already have
	 * removed the card.
	 */
	private boolean tryMoveToCastle(Pile pile, Card card) {
		for (int i = 0; i < 25; i++)
			if (this.piles[(2 + i)].canAccept(card)) {
				history.push(new Move(pile.getIndex(), 2 + i, 1, false, pile
						.revealHidden()));
				animator.moveCard(card, this.piles[(2 + i)]);
				return true;
			}

		return false;
	}

	@Override
	public final String getName() {
		return "CastleSolitaire";
	}

	@Override
	public final void layoutPiles(int screenWidth, int screenHeight) {
		int gap = Card.getCardWidth() / 10;

		int gridRight = screenWidth - screenWidth / 4;

		int top = (screenHeight - Card.getCardHeight() * 4) / 4 - 20;

		this.piles[0].setOrigin(gridRight + Card.getCardWidth() * 3
				- Card.getCardWidth() * 2, top + Card.getCardHeight() * 2
				+ Card.getCardHeight() / 10 * 2 + Card.getCardHeight());

		this.piles[1].setOrigin(gridRight + Card.getCardWidth() * 3
				- Card.getCardWidth() * 2, top + Card.getCardHeight() * 1
				+ Card.getCardHeight() / 10 * 1);

		// Piles are numbered down from 26 as c falls from 5 to 1, so 26 is top-left and 2 is
		// bottom-right. With card width 100 and screen width 1000, the columns run from x 75 to x
		// 515.
		int pileIndex = 26;
		for (int r = 0; r < 5; r++) {
			for (int c = 5; c > 0; c--) {
				this.piles[pileIndex].setOrigin(
						gridRight - Card.getCardWidth() * c - gap * c
								- Card.getCardWidth() / 4 - Card.getCardWidth(),
						top + Card.getCardHeight() * r + Card.getCardHeight() / 8
								* r);
				pileIndex--;
			}
		}
	}

	@Override
	public final void onPileAction(int action, Pile pile) {
		if (!this.busy) {
			if (action == EVENT_DEAL) {

				// Does nothing while pile 0 is empty. Otherwise each gap takes the next card after
				// it, so the cards close up towards pile 26, and the gaps left are dealt from pile 0.
				if (this.piles[0].getCount() == 0) {
					return;
				}
				// k can stop at 2, so pile 2 can also give up a card. If every pile below i is
				// empty, nothing moves.
				for (int i = 26; i > 2; i--) {

					if (this.piles[i].getCount() != 0) {
						continue;
					}
					int k = i - 1;
					while (k > 2 && this.piles[k].getCount() == 0) {
						k--;
					}
					if (this.piles[k].getCount() != 0) {
						this.piles[i].push(this.piles[k].pop());
					}

				}
				// Stops as soon as pile 0 runs out, so any unfilled gaps stay at the low-numbered
				// end.
				for (int i = 26; i > 1 && this.piles[0].getCount() > 0; i--) {
					if (this.piles[i].getCount() == 0) {
						this.piles[i].push(this.piles[0].pop());
					}
				}

			} else if (action == EVENT_STACK_ADD) {

				if ((this.piles[2].getCount() == 13)
						&& (this.piles[3].getCount() == 13)
						&& (this.piles[4].getCount() == 13)
						&& (this.piles[5].getCount() == 13)) {
					onWin();
					return;
				}

				// The win test reads only piles 2 to 5. After any addition, auto-play runs in
				// ALWAYS mode, and in FLING mode only while a fling is pending. Otherwise the view
				// redraws and the flag resets.
				if ((this.autoMoveMode == AutoFinishMode.ALWAYS)
						|| ((this.autoMoveMode == AutoFinishMode.FLING) && (this.flingPending))) {
					autoPlay();
				} else {
					this.view.refresh();
					this.flingPending = false;
				}
			}
		}
	}

	@Override
	public final void onCardMove(int action, Pile pile, Card card) {
		if (this.busy) {
			pile.push(card);
			return;
		}
		// The flag stays set after a successful move, which lets onPileAction auto-play in FLING
		// mode. A failed fling puts the card back and clears the flag.
		if (action == EVENT_FLING) {
			this.flingPending = true;

			if (!tryMoveToCastle(pile, card)) {
				pile.push(card);
				this.flingPending = false;
			}
		} else {
			pile.push(card);
		}
	}

	/**
	 * Fixed results: in this file a win is reported only from onPileAction.
	 */
	@Override
	public final boolean isWon() {
		return false;
	}

	@Override
	public final int getMoveCount() {
		return 0;
	}

	@Override
	public final int getScore() {
		return 0;
	}

	@Override
	public final void refillStock() {
	}

	@Override
	public final boolean canUndo() {
		return false;
	}

	@Override
	public final void onTick(int elapsedTime) {
	}

	@Override
	public final String getDescription() {
		return "";
	}

	@Override
	public final void initialize(Bundle savedState) {
		this.busy = true;
		if (this.variant == 0)
			setGameType(MONTECARLO);
		if (this.variant == 1)
			setGameType(MONTECARLO_HARD);
		this.cardCount = 52;
		this.pileCount = 27;
		this.piles = new Pile[this.pileCount];
		this.piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);

		this.piles[1] = Pile.create(Pile.SEQ_SINK, 1, this);
		this.piles[1].setStepLimit(1);
		for (int i = 0; i < 25; i++) {
			this.piles[(i + 2)] = Pile.create(Pile.GENERIC_ANCHOR, i + 2, this);
			this.piles[(i + 2)].setOverlap(1);
			this.piles[(i + 2)].resetFlags();
			this.piles[(i + 2)].setCapacityAndMax(5);
			this.piles[(i + 2)].setStepOnly(2);
			this.piles[(i + 2)].setSlideLimit(3);
		}

		// Restores only when the saved pile and card counts match. The value and suit arrays are
		// read in pile order, with anchorCardCount giving how many cards each pile gets.
		if ((savedState != null)
				&& (savedState.getInt("cardAnchorCount") == 27)
				&& (savedState.getInt("cardCount") == 52)) {

			int i = 0;
			int[] anchorCardCounts = savedState.getIntArray("anchorCardCount");
			int[] values = savedState.getIntArray("value");
			int[] suits = savedState.getIntArray("suit");

			for (int pileIndex = 0; pileIndex < 27; pileIndex++) {
				for (int count = 0; count < anchorCardCounts[pileIndex]; count++) {

					Card card = new Card(values[i], suits[i]);
					this.piles[pileIndex].push(card);
					i++;
				}
			}

			this.busy = false;
			return;
		}

		this.deck = new Deck(1);
		int pileIndex = 26;

		// Deals one card to each grid pile from 26 down to 2, then the rest of the deck goes to
		// pile 0.
		for (int row = 0; row < 5; row++) {
			for (int col = 0; col < 5; col++) {

				Card card = this.deck.drawCard();
				this.piles[pileIndex].push(card);
				pileIndex--;
			}
		}

		while (!this.deck.isEmpty()) {
			Card card = this.deck.drawCard();
			this.piles[0].push(card);
		}

		this.busy = false;
	}

	@Override
	public final boolean handleDrop(CardSelection selection) {
		// Only single cards are placed. takeCards(false) leaves the source's hidden cards
		// unrevealed, and a card that no grid pile accepts goes back to its source.
		if (selection.getCount() == 1) {

			Pile sourcePile = selection.getSourcePile();

			Card card = selection.takeCards(false)[0];
			for (int i = 0; i < 25; i++) {
				if (this.piles[(i + 2)].canAccept(card)) {
					flingCard(sourcePile, card);
					return true;
				}
			}
			sourcePile.push(card);

		} else {
			selection.returnCards();
		}
		return false;
	}

	@Override
	public final void onEvent(int eventType) {
		if (this.busy)
			return;

		// Tries each non-empty grid pile's top card and stops at the first success. i reaching 25
		// means nothing moved, so the flag clears and the view redraws.
		if (eventType == EVENT_SMART_MOVE) {

			int i;
			for (i = 0; i < 25; i++) {
				if (this.piles[(i + 2)].getCount() > 0) {

					Pile pile = this.piles[(i + 2)];
					Card card = pile.pop();
					boolean success = tryMoveToCastle(pile, card);
					if (!success)
						pile.push(card);
					if (success) {
						break;
					}
				}
			}
			if (i == 25) {
				this.flingPending = false;
				this.view.refresh();
			}
		}
	}
}
