/*
 * Sets up and plays one-deck Golf solitaire on nine piles: seven tableau anchors (0–6) that each
 * hold one card at a time, a stock (7) and a waste (8). initialize either rebuilds the piles from
 * a saved Bundle or deals five cards onto each tableau pile and puts the rest in the stock.
 * layoutPiles positions the piles that initialize created, so it must run afterwards. A dropped
 * single card goes to flingCard only when the waste accepts it. onCardMove records a Move before
 * animating a fling and sets flingPending. onPileAction uses that flag to choose autoPlay, and it
 * reports a win once the tableau is empty.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

class GolfGame extends SolitaireGame {
	/**
	 * Selects the game type (20 + variant). On a fresh deal it also sets each tableau pile's
	 * hidden count to variant - 1.
	 */
	int variant = 0;
	
	public GolfGame(int variant) {
		this.variant = variant;
		this.setGameType(20 + variant);
	}
	
	@Override
	public String getName() {
		return "Golf Solitaire";
	}
	
	@Override
	public boolean canRedeal() {
		return true;
	}
	
	@Override
	public String getDescription() {
		// piles[7] is the stock, so the text counts cards still to deal; for example, 17 remaining
		// gives "17 cards left".
		int numCards = piles[7].getCount();
		if (numCards == 0)
			return "No cards left";
		if (numCards == 1)
			return "1 card left";
		else
			return numCards + " cards left"; 
		
	}
	
	@Override
	public final int countEmptyPiles(){
		// Only the seven tableau anchors are counted; the stock and waste are never included.
		int emptyPiles = 0;
		System.out.println("count free space......");
		
		for (int i =0; i<7; i++) {
			if (this.piles[i].getCount()==0) {
				emptyPiles ++;	
			}	
		}
		return emptyPiles;
	}
	
	@Override
	public void initialize(Bundle savedState) {
		// While busy is true, onPileAction ignores events and onCardMove only pushes cards back,
		// so the pushes below leave no history.
		busy = true;
		cardCount = 52;
		pileCount = 9;
		piles = new Pile[pileCount];
		
		for (int pileIndex = 0; pileIndex < 7; ++pileIndex) {
			piles[pileIndex] = Pile.create(Pile.GENERIC_ANCHOR, pileIndex, this);
			piles[pileIndex].setCapacity(1);
			piles[pileIndex].setMaxCards(1);
			piles[pileIndex].setDropLimit(1);
			piles[pileIndex].resetFlags();
			piles[pileIndex].setStepLimitCache(1);
			piles[pileIndex].setStepOnly(1);
			piles[pileIndex].setSlideLimit(3);
			piles[pileIndex].setHighlight(true);
		}
		
		piles[7] = Pile.create(Pile.DEAL_FROM, 7, this);
        piles[8] = Pile.create(Pile.DEAL_TOGOLF, 8, this);

        // A restore happens only when the saved pile and card totals match this layout (9 piles,
        // 52 cards); otherwise a fresh deal is made.
        if (savedState != null && savedState.getInt("cardAnchorCount") == pileCount && savedState.getInt("cardCount") == cardCount) {
            int[] cardCounts = savedState.getIntArray("anchorCardCount");
            int[] hiddenCounts = savedState.getIntArray("anchorHiddenCount");
                // FIXME arrays *may* be null
                int[] values = savedState.getIntArray("value");
                int[] suits = savedState.getIntArray("suit");

                // values and suits are flat arrays in pile order. valueIndex walks them, and
                // cardCounts[pile] says how many entries belong to each pile.
                int valueIndex = 0;
                for (int pile = 0; pile < pileCount; ++pile) {
                    for (int i = 0; i < cardCounts[pile]; ++i) {
                        Card c = new Card(values[valueIndex], suits[valueIndex]);
                        piles[pile].push(c);
                        ++valueIndex;
                    }
                    piles[pile].setHiddenCount(hiddenCounts[pile]);
                }

                busy = false;
		} else {
			deck = new Deck(1);

			// 7 piles × 5 cards = 35 cards are dealt, which leaves 17 for the stock.
			for (int tab = 0; tab < 7; ++tab) {
				for (int card = 0; card < 5; ++card)
					piles[tab].push(deck.drawCard());
				piles[tab].setHiddenCount(variant - 1);
			}

			while (!deck.isEmpty())
				piles[7].push(deck.drawCard());
		
			busy = false;
		}
	}
	
	@Override
	public void layoutPiles(int width, int height) {
		int hOffset = 10;

		// The spare width is split into 8 gaps around the 7 cards; for example, width 800 and card
		// width 100 give (800 - 700) / 8 = 12.
		int xdelta = (width - 7 * Card.getCardWidth()) / (7 + 1);
		
		for (int pileIndex = 0; pileIndex < 7; ++pileIndex) {
			piles[pileIndex].setRoom(Card.getCardHeight() * 2);
			piles[pileIndex].setOrigin(xdelta / 2 + (Card.getCardWidth() + xdelta) * pileIndex + hOffset, 10.0F);
		}
		{
			int x = width / 2 - Card.getCardWidth() - Card.getCardWidth();
			// The stock and waste share one row, 80 px plus a card height above the bottom edge.
			int y = height - 80 - Card.getCardHeight();
			piles[7].setOrigin(x + Card.getCardWidth() - xdelta, y);
			piles[8].setOrigin(x + Card.getCardWidth() * 2 + (xdelta/2) - 6, y);
		}
		
		piles[0].resetSlotX();
		piles[6].setSlotRight(width);

		for (int pileIndex = 0; pileIndex < 7; ++pileIndex)
			piles[pileIndex].setMaxY(height);
	}
	
	@Override
	public boolean handleDrop(CardSelection cs) {
		// Only a single card can be dropped; a multi-card selection is returned to where it came
		// from.
		if (cs.getCount() == 1) {
			Pile source = cs.getSourcePile();
			Card c = cs.takeCards(false)[0];
			// The card goes to the waste only if the drop point is off its source pile and the
			// waste accepts it; otherwise it is pushed back onto the source.
			if (!source.canPlaceAt(c.getX(), c.getY()) && piles[8].canAccept(c)) {
				flingCard(source, c);
				return true;
			}
			source.push(c);
		} else
			cs.returnCards();
		return false;
	}
	
	@Override
	public void onPileAction(int action, Pile pile) {
		if (busy)
			return;

		if (action == EVENT_DEAL) {
			// Each deal moves one stock card to the waste and records the move. An empty stock
			// only gets highlighted.
			if (piles[7].getCount() == 0)
				piles[7].setHighlight(true);
			else {
				piles[8].push(piles[7].pop());
				history.push(new Move(7, 8, 1, false, false));
				if (piles[7].getCount() == 0)
					piles[7].setHighlight(true);
			}
		} else if (action == EVENT_STACK_ADD) {
			// The game is won when all seven tableau piles are empty.
			if (piles[0].getCount() == 0 && piles[1].getCount() == 0 && piles[2].getCount() == 0 && piles[3].getCount() == 0 && piles[4].getCount() == 0 && piles[5].getCount() == 0 && piles[6].getCount() == 0) {
				onWin();
			} else if (autoMoveMode == AutoFinishMode.ALWAYS || autoMoveMode == AutoFinishMode.FLING && flingPending) {
				autoPlay();
			} else {
				view.refresh();	
				flingPending=false;
			}
		}
	}

	@Override
	public void onCardMove(int action, Pile pile, Card c) {
		// While busy, cards go back to their pile without a history entry.
		if (busy) {
			pile.push(c);
		} else if (action == EVENT_FLING) {
			boolean success=false;
			// flingPending is set before the attempt and cleared again if the waste refuses the
			// card, which puts the card back on its pile.
			flingPending=true;
			
			if (piles[8].canAccept(c)) {
				history.push(new Move(pile.getIndex(), 8, 1, false, pile.revealHidden()));
				animator.moveCard(c, piles[8]);
				success = true;
			}
			
			if (!success) {
				pile.push(c);
				flingPending=false;
			}	
		} else
			pile.push(c);
	}
	
	@Override
	public void onEvent(int event) {
		// In Golf a smart move only clears a pending fling and refreshes the view.
		if (!busy && event == EVENT_SMART_MOVE) {
			flingPending=false;
			view.refresh();
		}
	}
}
