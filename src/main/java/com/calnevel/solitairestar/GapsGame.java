/*
 * Runs a Gaps solitaire layout over 54 piles. Piles 0 to 51 form four rows of thirteen slots, pile
 * 52 holds the removed aces and pile 53 is a hidden stock. initialize sets up the piles and either
 * restores them from a saved Bundle or deals the 48 non-ace cards into the grid, leaving one gap
 * per row. A deal event calls shuffleAndDeal, which keeps each row's leading same-suit run from a
 * two, reshuffles the rest through pile 53 and deals it back with a new gap. checkWin uses the
 * same run count to detect four finished rows.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

import java.util.Random;

/**
 * Four rows of thirteen slots; the aces are taken out and each row has to be
 * built up from two in a single suit.
 */
final class GapsGame extends SolitaireGame {

	private int level = 0;
	
	// Number of redeals remaining, -1 for unlimited
	private int remainingRedeals; 
			
	/**
	 * Level 0 allows three redeals and level 1 allows unlimited redeals. Any other level matches
	 * neither branch, which leaves remainingRedeals at 0 and sets no game type here.
	 */
	public GapsGame(int level) {
		super();
		this.level = level;
		if (this.level == 0) {
			remainingRedeals = 3;
			setGameType(GAPS);
		}
		if (this.level == 1) {
			remainingRedeals = -1;
			setGameType(GAPS_EASY);
		}
	}

	@Override
	public void onLayoutWidth(int width) {
		
		// Spreads the width left after fourteen card widths over fourteen gaps: width 1400 with
		// 80-pixel cards gives (1400 - 1120) / 14 = 20.
		int cardWidthWithPadding = (width - Card.getCardWidth() * 14) / 14;
		int cardHeightWithPadding = cardWidthWithPadding;
		
		int tableHeight = 1 * Card.getCardHeight() + 0 * cardHeightWithPadding;
		
		tableHeight = 1 * Card.getCardHeight();
		int leftX = Card.getCardWidth() / 2 + 0 * (Card.getCardWidth() + cardWidthWithPadding);
		// The zero-multiplied terms vanish, so pile 0 sits half a card in from the left and one
		// card height down.
		int topY = 0 * (Card.getCardHeight() + cardHeightWithPadding) + tableHeight; 
		piles[0].setOrigin(leftX, topY);

	}		
	
	@Override
	public void layoutPiles(int width, int height) {

		// The same horizontal gap is reused as vertical spacing between rows.
		int cardWidthWithPadding = (width - Card.getCardWidth() * 14) / 14;
		int cardHeightWithPadding = cardWidthWithPadding;
		
		int pileIndex = 0;
		int leftX = Card.getCardWidth() / 2;
		int tableHeight = 1 * Card.getCardHeight() + 0 * cardHeightWithPadding;
		
		tableHeight = 1 * Card.getCardHeight();
		int marginX = cardWidthWithPadding;
		int marginY = cardWidthWithPadding;

		for (int y = 0; y < 4; y++) {

			for (int x = 0; x < 13; x++) {
				// With card width 80 and margin 20, column 12 lands at 40 + 12 * 100 = 1240.
				int leftX2 = leftX + x * (Card.getCardWidth() + marginX);
				int topY = y * (Card.getCardHeight() + marginY) + tableHeight;
				piles[pileIndex].setOrigin(leftX2, topY);
				pileIndex = pileIndex + 1;
			}
		}
		
		// This overrides the grid position just given to pile 0.
		piles[0].setOrigin(width / 2, height / 2);
		
		// The ace pile and the stock are placed left of the screen so they stay out of view.
		piles[53].setOrigin(-2 * Card.getCardWidth(), 2 * Card.getCardHeight());
		piles[52].setOrigin(-2 * Card.getCardWidth(), 2 * Card.getCardHeight());

		piles[0].resetSlotX();
		piles[13].resetSlotX();
		piles[26].resetSlotX();
		piles[39].resetSlotX();

		// last slot of each row
		piles[12 + 0 * 13].setSlotRight(width);
		piles[12 + 1 * 13].setSlotRight(width);
		piles[12 + 2 * 13].setSlotRight(width);
		piles[12 + 3 * 13].setSlotRight(width);

		// Piles 39 to 51, the bottom row, are allowed to reach the bottom edge.
		for (int k = 0; k < 13; k++) {
			piles[k + 39].setMaxY(height);
		}
	}

	private void shuffleAndDeal() {
		
		int start[] = new int[4];
		int key = 0;
		// start[i] counts the cards in row i's leading run: a two in the first slot, followed by
		// cards of the two's suit that each rise by one from the card before them.
		for (int i = 0; i < 4; i++) {
			 key = i * 13;
			 boolean sorting = true;
			 if (piles[key].getCount() > 0) {
				 if (piles[key].cards[0].getValue() == 2) {
					 int suit = piles[key].cards[0].getSuit();
					 start[i]++;
					 while (sorting) {
						 if (piles[key + 1].getCount() > 0) {
							 // key advances every pass, so each adjacent pair is compared in turn;
							 // for example, a row starting 2♠ 3♠ 5♠ gives start 2.
							 if ((piles[key].cards[0].getValue() == piles[key + 1].cards[0].getValue() - 1) &&
									 suit == piles[key + 1].cards[0].getSuit()) {
								 start[i]++;
							 }
							 else {
								 sorting = false;
							 }
						 }
						 else {
							 sorting = false;
						 }
						 key++;
					 }
				 } 
			 }
		}
		
		// move unsorted cards to dealpile
		for (int i = 0; i < 4; i++) {
			// Only slots after the run are emptied, so finished progress stays in place.
			int j = 13 * i + start[i];
			for (int k = start[i]; k < 13; k++) {
				if (piles[j].cardCount > 0) {
					piles[53].push(piles[j].pop());
				}
				j++;
			}
		}
		
		// Each card from index k down to 1 is swapped with a random card at or below it.
		int k = piles[53].getCount() - 1;
		Random random = new Random();
		while (k > 0) {
			int nextIndex = random.nextInt(k + 1);
			Card tmp = piles[53].cards[nextIndex];
			piles[53].cards[nextIndex] = piles[53].cards[k];
			piles[53].cards[k] = tmp;
			k--;
		}
		while (k > 1) {
			int nextIndex = random.nextInt(k);
			Card tmp = piles[53].cards[nextIndex];
			piles[53].cards[nextIndex] = piles[53].cards[k];
			piles[53].cards[k] = tmp;
			k--;
		}
		while (k > 1) {
			int nextIndex = random.nextInt(k);
			Card tmp = piles[53].cards[nextIndex];
			piles[53].cards[nextIndex] = piles[53].cards[k];
			piles[53].cards[k] = tmp;
			k--;
		}
		
		int gap[] = new int[4];
		int p = 0;
		for (int b = 0; b < 4; b++) {
			// The gap falls uniformly between the end of the run and slot 12, so a run of 12
			// always leaves slot 12 empty.
			gap[b] = random.nextInt(13 - start[b]) + start[b];
			// p moves forward by start[b] and then by 13 - start[b], which is 13 per row.
			p = p + start[b];
			for (int i = start[b]; i < 13; i++) {
				if (i != gap[b]) {
					if (piles[53].getCount() > 0) {
						piles[p].push(piles[53].pop());
					}
				}
				p++;
			}
		}
		
		// Clearing history keeps undo from stepping back across a redeal.
		history.clear();
		view.refresh();
	}

	@Override
	public void onPileAction(int action, Pile pile) {
		if (busy == false) {
			if (action == EVENT_DEAL) {	// deal
				if (remainingRedeals == -1) {
					shuffleAndDeal();
				} else if (remainingRedeals > 0) {
					shuffleAndDeal();
					remainingRedeals--;
				}
				// Checked after the decrement, so the redeal button turns off right after the last
				// allowed redeal.
				if (remainingRedeals == 0) {
					view.setRedealEnabled(false);
				}
			} else if (action == EVENT_STACK_ADD) {
				checkWin();	
			} else { // user has tapped the pile
				// A tap starts autoplay only in ALWAYS mode, or in FLING mode when a fling is
				// pending; otherwise the view is told that autoplay has finished.
				if (autoMoveMode == AutoFinishMode.ALWAYS || (autoMoveMode == AutoFinishMode.FLING && flingPending == true)) {
					autoPlay();
				} else {
					view.onAutoPlayFinished();
					flingPending = false;
				}
			}
		}
	}

	@Override
	public void onCardMove(int action, Pile pile, Card card) {
		if (busy) {
			// During setup the card is simply put back on the pile.
			pile.push(card);
		} else {
			if (action == EVENT_FLING) {
				flingPending = true;
				showToast("fling" + pile.getIndex());
				flingPending = false;
			}
			pile.push(card);
		}
	}

	@Override
	public void initialize(Bundle savedGame) {
		busy = true;
		setGameType(44 + level);
		pileCount = 54;
		cardCount = 52;
		piles = new Pile[pileCount];
		for (int i = 0; i < pileCount; i++) {
			piles[i] = Pile.create(Pile.GENERIC_ANCHOR, i, this);
			piles[i].setCapacity(16);
			piles[i].setOverlap(4);
			piles[i].setDropLimit(5);
			piles[i].setCapacityAndMax(5);			
			piles[i].resetFlags();
			piles[i].setStepLimit(2);
			piles[i].setSlideLimit(1);
		}
		if (savedGame != null) {
			// A saved game is used only if its pile and card counts match this layout; otherwise
			// the code falls through to a fresh deal.
			int count = savedGame.getInt("cardAnchorCount");
			if ((count == pileCount)
					&& (savedGame.getInt("cardCount") == cardCount)) {
				int[] anchorCardCount = savedGame.getIntArray("anchorCardCount");
				int[] values = savedGame.getIntArray("value");
				int[] suits = savedGame.getIntArray("suit");
				// k walks the flat values and suits arrays in pile order, and each pile takes
				// anchorCardCount[i] entries.
				int k = 0;
				for (int i = 0; i < pileCount; i++) {
					for (int j = 0; j < anchorCardCount[i]; j++) {
						Card card = new Card(values[k], suits[k]);
						piles[i].push(card);
						k++;
					}
				}
				busy = false;
				return;
			}
		}

		int[] skip = new int[4];		// index to card we'll skip
		Random random = new Random();		
		for (int i = 0; i < 4; i++) {
			// nextInt(12) returns 0 to 11, so column 12 is never the gap.
			skip[i] = random.nextInt(12);			// one skip per row, the last card is never skipped
		}

		deck = new Deck(1);					// single deck
		for (int i = 0; i < cardCount; i++) {
			Card card = deck.drawCard();
			// Taking the four aces out leaves 48 cards in the stock.
			if (card.getValue() == Card.ACE) {
				piles[52].push(card);	// aces
			} else {
				piles[53].push(card);	// others
			}
		}
			
		int p = 0;
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 13; j++) {
				if (! (skip[i] == j)) {
					// Four rows of twelve filled slots make 48 pops, which empties the stock
					// exactly.
					piles[p].push(piles[53].pop());
					piles[p].cards[0].setAnchorId(p);
				}
				p++;
			}
		}
		busy = false;
		view.setRedealEnabled(true);
	}

	@Override
	public boolean handleDrop(CardSelection selection) {
		// dropped cards always go back where they came from
		selection.returnCards();
		// Every drop is undone, so cards never change piles by dragging.
		return false;
	}

	@Override
	public void onEvent(int event) {
		if (busy == false) {
			if (event == EVENT_SMART_MOVE) {
				showToast("bil");
				flingPending = false;
				view.onAutoPlayFinished();
			} else if (event == EVENT_STACK_ADD) {
				checkWin();
			}
		}
	}

	@Override
	public void refillStock() {
		if (remainingRedeals != -1) {
			// Unlimited play stays at -1; otherwise the stock refill grants one more redeal.
			remainingRedeals++;
		}
	}

	@Override
	public void checkWin() {
		int start[] = new int[4];		
		int key = 0;
		for (int i = 0; i < 4; i++) {
			 key = i * 13;
			 boolean sorting = true;
			 if (piles[key].getCount() > 0) {
				 if (piles[key].cards[0].getValue() == 2) {
					 int suit = piles[key].cards[0].getSuit();
					 start[i]++;
					 while (sorting) {
						 if (piles[key + 1].getCount() > 0) {
							 if ((piles[key].cards[0].getValue() == piles[key + 1].cards[0].getValue() - 1) &&
									 suit == piles[key + 1].cards[0].getSuit()) {
								 start[i]++;
							 }
							 else {
								 sorting = false;
							 }
						 }
						 else {
							 sorting = false;
						 }
						 key++;
					 }
				 } 
			 }
		}

		
		// A row is finished when its run holds twelve cards, two through king, in one suit.
		if (start[0] == 12 && start[1] == 12 && start[2] == 12 && start[3] == 12) {
			onWin();
		}
	}	

}
