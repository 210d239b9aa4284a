/*
 * Runs a Yukon-style game on 12 piles: foundations 0 to 3 in a top row and 8 overlapping cascades
 * 4 to 11 below them. initialize creates the piles and either restores a saved layout with its
 * face-down counts or deals 52 cards, and layoutPiles positions them. Foundation moves go through
 * tryFoundation, which records a Move before the animator moves the card. onPileAction checks for
 * a win after each addition to a pile and decides whether auto-play continues, and onEvent makes
 * at most one auto move per call.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

/**
 * Yukon Solitaire.
 *
 *   Pile 0-3: foundations
 *   Pile 4-11: cascades (8 columns, left-to-right, overlapping)
 */
final class YukonGame2 extends SolitaireGame {

	public int score = 0;

	public YukonGame2() {
	}

	// ── Tap-to-foundation helper ─────────────────────────────────

	private boolean tryFoundation(Pile source, Card card) {
		// Checks foundations 0 to 3 in order. revealHidden runs after the card is off source, so a
		// pile left entirely face down turns its top card up, and the Move records it.
		for (int fi = 0; fi < 4; fi++) {
			if (piles[fi].canAccept(card)) {
				history.push(new Move(source.getIndex(), fi, 1, false, source.revealHidden()));
				animator.moveCard(card, piles[fi]);
				return true;
			}
		}
		return false;
	}

	// ================================================================
	// LAYOUT GEOMETRY
	// ================================================================

	@Override
	public final void layoutPiles(int screenW, int screenH) {
		// Eight cascades get nine equal gaps across the width. With screenW 1080 and 108-pixel
		// cards, foundationGap = (1080 - 864) / 9 = 24. Cascade ci then starts at 24 + 132 * ci,
		// so the last starts at 948, and the foundations sit at 300, 432, 564 and 696.
		int foundationGap = (screenW - Card.getCardWidth() * 8) / 9;
		// Height available for the cascades: the screen height minus one card height and 130
		// pixels.
		int room = screenH - (Card.getCardHeight() + 130);

		// Foundations row
		for (int fi = 0; fi < 4; fi++) {
			float fx = screenW / 2 - (Card.getCardWidth() * 2 + foundationGap)
					+ (Card.getCardWidth() + foundationGap) * fi;
			piles[fi].setOrigin(fx, 10);
		}

		// Cascade piles
		for (int ci = 0; ci < 8; ci++) {
			float cx = foundationGap + (Card.getCardWidth() + foundationGap) * ci;
			// The foundation row sits at y = 10 and is one card high, so the cascades start 10
			// pixels below it.
			piles[4 + ci].setOrigin(cx, Card.getCardHeight() + 20);
			piles[4 + ci].setRoom(room);
		}

		// Hit-test configuration
		piles[0].resetSlotX();
		// setSlotRight sets the right edge in the hit test, so the last foundation and the last
		// cascade accept touches out to the screen's right edge. resetSlotX sets the left edge to
		// 0 for the first of each row.
		piles[3].setSlotRight(screenW);
		piles[4].resetSlotX();
		piles[11].setSlotRight(screenW);

		// setMaxY lets hitTestSlot stretch a cascade's touch area to the screen bottom once the
		// top card's rectangle comes within 10 pixels of it.
		for (int ci = 0; ci < 8; ci++) {
			piles[4 + ci].setMaxY(screenH);
		}
	}

	// ================================================================
	// EVENT HANDLING
	// ================================================================

	@Override
	public final void onPileAction(int action, Pile pile) {
		if (busy) return;

		// The game is won when all four foundations hold 13 cards. Otherwise ALWAYS mode, or FLING
		// mode after a fling, keeps auto-play going.
		if (action == EVENT_STACK_ADD) {
			// Check for win
			if (piles[0].getCount() == 13 && piles[1].getCount() == 13
					&& piles[2].getCount() == 13 && piles[3].getCount() == 13) {
				onWin();
			} else {
				// Determine if auto-play should run
				boolean runAuto = autoMoveMode == AutoFinishMode.ALWAYS;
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
	public final void onCardMove(int action, Pile pile, Card card) {
		// While busy, the card goes back onto the given pile unmoved. A fling tries the
		// foundations, and if none accepts, the card goes back and flingPending is cleared.
		if (busy) {
			pile.push(card);
		} else if (action == EVENT_FLING) {
			flingPending = true;
			if (!tryFoundation(pile, card)) {
				pile.push(card);
				flingPending = false;
			}
		} else {
			pile.push(card);
		}
	}

	// ================================================================
	// INITIALIZATION
	// ================================================================

	@Override
	public final void initialize(Bundle savedState) {
		// busy keeps the handlers out until dealing or restoring ends.
		busy = true;
		setGameType(CANISTER);
		cardCount = 52;
		pileCount = 12;
		piles = new Pile[pileCount];

		for (int fi = 0; fi < 4; fi++) {
			piles[fi] = Pile.create(Pile.SEQ_SINK, fi, this);
		}

		for (int ci = 0; ci < 8; ci++) {
			piles[4 + ci] = Pile.create(Pile.GENERIC_ANCHOR, 4 + ci, this);
			// The cascade limits are set one by one here: capacity 4 and maxCards 3 differ.
			// setStepLimit fills both stepLimit and its cache.
			piles[4 + ci].setOverlap(2);
			piles[4 + ci].setCapacity(4);
			piles[4 + ci].setMaxCards(3);
			piles[4 + ci].resetFlags();
			piles[4 + ci].setStepLimit(3);
			piles[4 + ci].setSlideLimit(3);
		}

		// Restores only when the saved pile and card counts match. Cards come back pile by pile
		// from the flat value and suit arrays.
		if (savedState != null && savedState.getInt("cardAnchorCount") == pileCount
				&& savedState.getInt("cardCount") == cardCount) {
			int[] anchorCounts = savedState.getIntArray("anchorCardCount");
			int[] hiddenCounts = savedState.getIntArray("anchorHiddenCount");
			int[] values = savedState.getIntArray("value");
			int[] suits = savedState.getIntArray("suit");

			int cardIdx = 0;
			for (int pi = 0; pi < pileCount; pi++) {
				for (int ci = 0; ci < anchorCounts[pi]; ci++) {
					Card card = new Card(values[cardIdx], suits[cardIdx]);
					piles[pi].push(card);
					cardIdx++;
				}
				// Each pile's face-down count is applied once the pile holds all its cards.
				piles[pi].setHiddenCount(hiddenCounts[pi]);
			}

			busy = false;
		} else {
			deck = new Deck(1);

			// 48 cards go six to each cascade, and the last 4 go one each to piles 4 to 7. Piles 4
			// to 7 then hold 7 cards and piles 8 to 11 hold 6, for 48 + 4 = 52.
			for (int ci = 0; ci < 8; ci++) {
				for (int di = 0; di < 6; di++) {
					Card card = deck.drawCard();
					piles[4 + ci].push(card);
				}
			}

			for (int ci = 0; ci < 4; ci++) {
				Card card = deck.drawCard();
				piles[4 + ci].push(card);
			}

			// busy is cleared first because onEvent returns at once while busy.
			busy = false;
			onEvent(EVENT_STACK_ADD);
		}
	}

	// ================================================================
	// DRAG & DROP
	// ================================================================

	@Override
	public final boolean handleDrop(CardSelection sel) {
		// Only a single card is tried on the foundations; multi-card selections are returned as
		// they were.
		if (sel.getCount() == 1) {
			Pile fromPile = sel.getSourcePile();
			Card card = sel.takeCards(false)[0];

			for (int fi = 0; fi < 4; fi++) {
				if (piles[fi].canAccept(card)) {
					flingCard(fromPile, card);
					return true;
				}
			}

			// The card was taken from the selection, so it goes back on its source pile when no
			// foundation accepts it.
			fromPile.push(card);
			return false;
		} else {
			sel.returnCards();
			return false;
		}
	}

	// ================================================================
	// AUTO-PLAY TICK
	// ================================================================

	@Override
	public final void onEvent(int event) {
		if (busy) return;

		if (event == EVENT_SMART_MOVE) {
			// found is overwritten for each non-empty cascade, and the loop breaks when it is
			// true. After the loop it is therefore true only if a card moved.
			boolean found = false;
			for (int ci = 0; ci < 8; ci++) {
				if (piles[4 + ci].getCount() > 0) {
					Pile cascade = piles[4 + ci];
					Card top = cascade.pop();
					found = tryFoundation(cascade, top);
					if (!found) {
						cascade.push(top);
					}
					if (found) break;
				}
			}

			// No cascade top fits any foundation, so auto-play ends.
			if (!found) {
				flingPending = false;
				view.onAutoPlayFinished();
			}
		}
	}

	// ================================================================
	// FIXED ANSWERS
	// ================================================================

	@Override
	public boolean canUndo() {
		// These are fixed answers: no undo, an empty description, zero score and move count, and
		// isWon false. onTick and refillStock do nothing.
		return false;
	}

	@Override
	public String getDescription() {
		return "";
	}

	@Override
	public void onTick(int delta) {
	}

	@Override
	public String getName() {
		return "YukonSolitaire";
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
	public void refillStock() {
	}
}
