/*
 * Runs a Castle-style game on 26 piles: stock 0, waste 1, foundations 2 to 5, and 20 cascades 6 to
 * 25. initialize builds the piles and either restores a saved layout or deals a fresh deck, and
 * layoutPiles places them. The view's callbacks onPileAction, onCardMove, handleDrop and onEvent
 * then move the cards. Every foundation move goes through tryFoundation, which records a Move in
 * history before the animator carries the card. The busy flag, set during initialize, makes the
 * handlers ignore input and makes onCardMove put cards straight back.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

/**
 * Castle Solitaire.
 *
 *   - Stock pile (0) + waste pile (1)
 *   - 4 foundations (2-5)
 *   - 20 cascade piles (6-25) arranged in 5 columns of 4
 *   - With variant 1 the aces are dealt onto the foundations,
 *     the other cards fill the cascades and the rest goes to the stock
 */
final class CastleGame2 extends SolitaireGame {

	/**
	 * Selects the deal: 1 puts the aces on the foundations before anything else. It is also added
	 * to the game type set in initialize.
	 */
	public int variant = 0;

	/** Redeals allowed; negative = unlimited */
	private int redealsLeft;

	// ================================================================
	// LAYOUT GEOMETRY
	// ================================================================

	@Override
	public final void layoutPiles(int screenW, int screenH) {
		// x is a quarter of the screen width, so cx sits at three quarters. Cascade columns grow
		// leftward from cx, and the stock and waste sit one card width to its right. With screenW
		// 1300 and cards 100 by 137, cascadeSpacing is 12, rowH is 17 and cx is 975. The stock is
		// then at x 1075, cascade column 0 at 975 - 25 - 100 = 850, column 4 at 850 - 4 * 112 =
		// 402, and the foundations at 1300 - 975 - 200 = 125.
		int x = screenW / 4;

		int cascadeSpacing = Card.getCardWidth() / 8;
		int rowH = Card.getCardHeight() / 8;

		// The height left after four card rows is divided by 4, and that quarter becomes the top
		// margin.
		int topY = (screenH - Card.getCardHeight() * 4) / 4;
		int cx = screenW - x;

		// Stock and waste piles
		piles[0].setOrigin(
			cx + Card.getCardWidth() * 3 - Card.getCardWidth() * 2,
			topY + Card.getCardHeight() * 2 + rowH * 2);
		// The waste sits one row pitch (a card height plus rowH) above the stock.
		piles[1].setOrigin(
			cx + Card.getCardWidth() * 3 - Card.getCardWidth() * 2,
			topY + Card.getCardHeight() * 1 + rowH * 1);

		// Cascade piles (5 cols x 4 rows = 20)
		int cascadeIndex = 6;
		// Filled column by column: piles 6 to 9 form the rightmost column from top to bottom, and
		// each later group of four sits one column further left.
		for (int col = 0; col < 5; col++) {
			for (int row = 0; row < 4; row++) {
				piles[cascadeIndex].setOrigin(
					cx - cascadeSpacing * col - Card.getCardWidth() * col
						- Card.getCardWidth() / 4 - Card.getCardWidth(),
					topY + Card.getCardHeight() * row + rowH * row);
				cascadeIndex++;
			}
		}

		// Foundations (left column)
		for (int i = 0; i < 4; i++) {
			// Each foundation lines up with one cascade row, using the same row pitch.
			piles[i + 2].setOrigin(
				screenW - cx - Card.getCardWidth() * 2,
				topY + Card.getCardHeight() * i + rowH * i);
		}

		// slotX 0 stretches each foundation's touch area left to the screen edge, and slotRight
		// stretches the stock and waste areas to the right edge.
		piles[2].resetSlotX();
		piles[3].resetSlotX();
		piles[4].resetSlotX();
		piles[5].resetSlotX();
		piles[0].setSlotRight(screenW);
		piles[1].setSlotRight(screenW);
	}

	// ================================================================
	// EVENT HANDLING
	// ================================================================

	@Override
	public final void onPileAction(int action, Pile pile) {
		if (busy) return;

		if (action == EVENT_DEAL) {
			// With the stock empty, a redeal happens whenever redealsLeft is nonzero. Negative
			// values are never decremented, so they never reach zero and allow unlimited redeals.
			if (piles[0].getCount() == 0) {
				if (redealsLeft != 0) {
					boolean countRedeal = false;
					if (redealsLeft > 0) {
						redealsLeft--;
						countRedeal = true;
					}

					// Popping from the waste and pushing onto the stock reverses the order, so the
					// waste's top card ends at the bottom of the stock. step counts the cards
					// moved for the history record.
					int step = 0;
					while (piles[1].getCount() > 0) {
						piles[0].push(piles[1].pop());
						step++;
					}

					history.push(new Move(1, 0, step, countRedeal));
					view.onRedeal();
					return;
				}
				// No redeal is left, so the empty stock is highlighted instead.
				piles[0].setHighlight(true);
			} else {
				int step = 0;
				// The loop body runs at most once, so each tap deals a single card from the stock
				// to the waste.
				for (int ri = 0; ri <= 0; ri++) {
					if (piles[0].getCount() == 0) break;
					piles[1].push(piles[0].pop());
					step++;
				}

				// Highlights the stock as soon as its last card is dealt if no redeal remains.
				if (redealsLeft == 0 && piles[0].getCount() == 0) {
					piles[0].setHighlight(true);
				}

				history.push(new Move(0, 1, step, true, false));
			}
		} else if (action == EVENT_STACK_ADD) {
			// The game is won when every foundation holds 13 cards.
			if (piles[2].getCount() == 13 && piles[3].getCount() == 13
					&& piles[4].getCount() == 13 && piles[5].getCount() == 13) {
				onWin();
			} else {
				// Determine if auto-play should run
				boolean runAuto = autoMoveMode == AutoFinishMode.ALWAYS;
				// Auto-play runs under ALWAYS, or under FLING only after a fling. Otherwise the
				// view is told auto-play is over and the fling flag is cleared.
				if (!runAuto && autoMoveMode == AutoFinishMode.FLING && flingPending) {
					runAuto = true;
				}
				if (runAuto) {
					autoPlay();
				} else {
					view.onAutoPlayFinished();
					flingPending = false;
				}
			}
		}
	}

	@Override
	public final void onCardMove(int eventType, Pile pile, Card card) {
		// While busy, the card goes straight back onto the pile passed in.
		if (busy) {
			pile.push(card);
		} else if (eventType == EVENT_FLING) {
			// onPileAction reads flingPending so FLING mode can keep auto-playing; the flag is
			// cleared again if no foundation takes the card.
			flingPending = true;
			if (!tryFoundation(pile, card)) {
				pile.push(card);
				flingPending = false;
			}
		} else {
			pile.push(card);
		}
	}

	@Override
	public final void initialize(Bundle savedState) {
		// busy keeps the handlers out until the piles are filled.
		busy = true;
		setGameType(39 + variant);
		cardCount = 52;
		pileCount = 26;
		piles = new Pile[pileCount];

		piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
		piles[1] = Pile.create(Pile.DEAL_TO, 1, this);

		for (int fi = 0; fi < 4; fi++) {
			piles[fi + 2] = Pile.create(Pile.SEQ_SINK, fi + 2, this);
			piles[fi + 2].setStepLimit(1);
		}

		for (int ci = 0; ci < 20; ci++) {
			piles[ci + 6] = Pile.create(Pile.GENERIC_ANCHOR, ci + 6, this);
			piles[ci + 6].setOverlap(1);
			piles[ci + 6].resetFlags();
			piles[ci + 6].setCapacityAndMax(5);
			piles[ci + 6].setStepOnly(2);
			piles[ci + 6].setSlideLimit(3);
		}

		// A saved state is used only when its pile count and card count match this layout;
		// otherwise a fresh deal is made.
		if (savedState != null && savedState.getInt("cardAnchorCount") == pileCount
				&& savedState.getInt("cardCount") == cardCount) {
			int[] anchorCounts = savedState.getIntArray("anchorCardCount");
			int[] values = savedState.getIntArray("value");
			int[] suits = savedState.getIntArray("suit");

			// The value and suit arrays are flat, pile after pile. A single running cardIdx walks
			// them, while anchorCounts says how many cards belong to each pile.
			int cardIdx = 0;
			for (int pi = 0; pi < pileCount; pi++) {
				for (int ci = 0; ci < anchorCounts[pi]; ci++) {
					Card card = new Card(values[cardIdx], suits[cardIdx]);
					piles[pi].push(card);
					cardIdx++;
				}
			}

			busy = false;
		} else {
			deck = new Deck(1);

			int cascadePile = 6;
			int freePile = 2;

			// Each of the 52 cards goes to the first target that applies. In variant 1 an ace
			// takes the next foundation; otherwise the card takes the next empty cascade while any
			// remain, and after that the stock. Variant 0 leaves 20 cards in the cascades and 32
			// in the stock. Variant 1 sends the 4 aces to piles 2 to 5, 20 cards to the cascades
			// and 28 to the stock.
			for (int ci = 0; ci < cardCount; ci++) {
				Card card = deck.drawCard();
				if (card.getValue() == Card.ACE && variant == 1) {
					piles[freePile].push(card);
					freePile++;
				} else if (cascadePile < pileCount) {
					piles[cascadePile].push(card);
					cascadePile++;
				} else {
					piles[0].push(card);
				}
			}

			busy = false;
		}
	}

	@Override
	public final boolean handleDrop(CardSelection sel) {
		// Only a single card is offered to the foundations; longer selections are returned whole.
		if (sel.getCount() == 1) {
			Pile fromPile = sel.getSourcePile();
			Card card = sel.takeCards(false)[0];

			for (int fi = 0; fi < 4; fi++) {
				if (piles[fi + 2].canAccept(card)) {
					flingCard(fromPile, card);
					return true;
				}
			}

			// The card has already been taken from the selection, so it goes back on its source
			// pile when no foundation accepts it.
			fromPile.push(card);
			return false;
		} else {
			sel.returnCards();
			return false;
		}
	}

	@Override
	public final void onEvent(int eventType) {
		if (busy) return;

		// Tries the cascades from pile 6 upward and moves at most one top card per call. Any card
		// that no foundation takes is pushed back.
		if (eventType == EVENT_SMART_MOVE) {
			int ci;
			for (ci = 0; ci < 20; ci++) {
				if (piles[ci + 6].getCount() > 0) {
					Pile cascade = piles[ci + 6];
					Card top = cascade.pop();
					boolean found = tryFoundation(cascade, top);
					if (!found) {
						cascade.push(top);
					}

					if (found) break;
				}
			}

			// ci reaches 20 only when the loop ends without a move, and that ends auto-play.
			if (ci == 20) {
				flingPending = false;
				view.onAutoPlayFinished();
			}
		}
	}

	// ================================================================
	// HELPER
	// ================================================================

	/** Try to place a card on any matching foundation. */
	private boolean tryFoundation(Pile source, Card card) {
		// source.revealHidden() runs after the card is off the pile and before the animation. If
		// every card left in source is face down, the new top card turns face up, and the Move
		// records that.
		for (int fi = 0; fi < 4; fi++) {
			if (piles[fi + 2].canAccept(card)) {
				history.push(new Move(source.getIndex(), fi + 2, 1, false, source.revealHidden()));
				animator.moveCard(card, piles[fi + 2]);
				return true;
			}
		}
		return false;
	}

	public CastleGame2(int variantIndex) {
		variant = variantIndex;
	}

	// ================================================================
	// FIXED ANSWERS
	// ================================================================

	@Override
	public boolean canUndo() {
		// These are fixed answers: undo is off, score and move count stay 0, and isWon reports
		// false. A win is signalled through onWin in onPileAction instead.
		return false;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public String getName() {
		return "CastleSolitaire";
	}

	@Override
	public int getScore() {
		return 0;
	}

	@Override
	public boolean isWon() {
		return false;
	}

	@Override
	public int getMoveCount() {
		return 0;
	}

	@Override
	public void onTick(int delta) {
	}

	@Override
	public void refillStock() {
	}
}
