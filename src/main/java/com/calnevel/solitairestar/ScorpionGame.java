/*
 * Plays Scorpion on eight piles: pile 0 is the stock and piles 1 to 7 are the columns. initialize
 * builds the piles, then restores them from a saved bundle or deals a new deck, with busy set so
 * that moves arriving meanwhile are pushed back. Flings and single-card drops go to the first
 * column whose canAccept takes the card, and stock deals fill columns 1 to 3. Four finished
 * columns call onWin.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

/** 
 * Scorpion: one stock pile and seven tableau columns, 52 cards.
 */
final class ScorpionGame extends SolitaireGame {

	private boolean dealt = false;
	
	@Override
	public final String getName() {
		return "Scorpion";
	}
	
	@Override
	public final boolean isWon() {
		return false;
	}
	
	@Override
	public final void refillStock() {
		if(piles[0].getCount() == 0) {
			piles[0].setHighlight(false);
		}
	}
	
	@Override
	public final void checkWin() {
		
		int finished = 0;
		int columnCount = 0;
		int suitCount = 0;
		
		for(int i = 0; i < 7; i++) {
			if(piles[i+1].getCount() == 13) {
				columnCount = 0;
				suitCount = 0;
				for(int j=0; j < 13; j++) {
					// Card j must have value 13 - j, so a finished column runs 13, 12, down to 1
					// from its first card to its last.
					if((piles[i+1].cards[j].getValue() - (13 - j)) == 0) {
						columnCount++;
					}
					
					if(piles[i+1].cards[0].getSuit() == piles[i+1].cards[j].getSuit()) {
						suitCount++;
					}
					
					// Both counts can reach 13 only at the last card, j = 12, so each column adds
					// at most one to finished.
					if(columnCount == 13 && suitCount == 13) {
						finished++;
						columnCount = 0;
						suitCount = 0;
					}
				}
			}
		}
	
		if(finished == 4) {
			onWin();
		}
		
	}

	@Override
	public final void layoutPiles(int width, int height) {
		
		int space = width - (Card.getCardWidth() * 8);
		// Eight card widths are taken out and the rest is split into nine gaps; with width 800 and
		// card width 80, spacer is 160 / 9 = 17 and pile 1 sits at x = 80 + 17 + 17 = 114.
		int spacer = space / 9;
		
		for(int i = 0; i < 8; i++) {
			piles[i].setOrigin( Card.getCardWidth()*i + spacer + spacer*i, 20);
			piles[i].setRoom(height - 90);
		}
		
		piles[0].setOrigin(spacer, 20);
		piles[0].resetSlotX();
		// The last pile's slot reaches the right edge of the view, which widens its horizontal hit
		// bounds.
		piles[7].setSlotRight(width);

		for(int i = 0; i < 8; i++)
			piles[i].setMaxY(height);
		
	}

	@Override
	public final void initialize(Bundle init) {
		busy = true;
		dealt = false;
		setGameType(SCORPION);
		cardCount = 52;
		pileCount = 8;
		
		piles = new Pile[pileCount];
		
		piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
		
		for(int i = 0; i < 7; i++) {
			piles[i + 1] = Pile.create(Pile.GENERIC_ANCHOR, i + 1, this);
			piles[i + 1].markComplete();
			piles[i + 1].setOverlap(2);
			piles[i + 1].setCapacity(4);
			piles[i + 1].setMaxCards(1);
			piles[i + 1].setDropLimit(5);
			piles[i + 1].setDropLimitCache(1);
			piles[i + 1].resetFlags();
			piles[i + 1].setStepLimit(3);
			piles[i + 1].setSlideLimit(3);
		}
		

		// A saved bundle is used only when it matches 8 piles and 52 cards; values and suits are
		// read as one running sequence, pile after pile, and the method returns before any
		// dealing.
		if(init != null && init.getInt("cardAnchorCount") == 8 && init.getInt("cardCount") == 52) {
			
			int[] counts = init.getIntArray("anchorCardCount");
			int[] hidden = init.getIntArray("anchorHiddenCount");
			int[] values = init.getIntArray("value");
			int[] suits = init.getIntArray("suit");
			
			int skip = 0;

			for(int i = 0; i < pileCount; i++) {
				for(int j = 0; j < counts[i]; j++) {
					Card c = new Card(values[skip], suits[skip]);
					piles[i].push(c);
					skip++;
				}
				
				piles[i].setHiddenCount(hidden[i]);
			}
			
			busy = false;
			
			return;
		}
				
		deck = new Deck(1);

		// Seven cards go to each of the seven columns, 49 in all, so the stock gets the remaining
		// 3.
		for(int i = 0; i < 7; i++) {
			for(int j = 0; j < 7; j++)
				piles[i + 1].push(deck.drawCard());

			// This indexes piles[i], not piles[i + 1], so piles 0 to 4 get a hidden count of 3.
			if(i < 5)
				piles[i].setHiddenCount(3);
		}

		while(deck.isEmpty() == false)
			piles[0].push(deck.drawCard());

		busy = false;
		
		onEvent(SolitaireGame.EVENT_STACK_ADD);
	}

	@Override
	public final void onCardMove(int action, Pile from, Card card) {
		if(busy == true) {
			from.push(card);
			return;
		}
			
		if(action == EVENT_FLING) {	
			flingPending = true;

			boolean flingMoved = false;
			// find next good pile
			for(int i = 0; i < 7; i++) {
				if(piles[i + 1].canAccept(card)) {
					flingMoved = true;
					// The move is recorded before the animation starts, and revealHidden on the
					// source pile supplies its last flag.
					history.push(new Move(from.getIndex(), i + 1, 1, false, from.revealHidden()));
					animator.moveCard(card, piles[i + 1]);
					break;
				}
			}
			
			if(flingMoved == false) {
				from.push(card);
				flingPending = false;
			}
		}
		else {
			from.push(card);
		}
	}

	@Override
	public final void onPileAction(int action, Pile pile) {
		if(busy == true)
			return;
		
		if(action == EVENT_DEAL) {
			if(piles[0].getCount() == 0) {
				piles[0].setHighlight(true);
			}
			else {
				
				if(dealt == false) {
					if(piles[0].getCount() > 0) {
						// Each deal moves one stock card onto each of columns 1 to 3, with one
						// history entry per card; after a new deal the stock holds three cards, so
						// the first deal empties it.
						for(int i = 0; i < 3; i++) {
							piles[i + 1].push(piles[0].pop());
							history.push(new Move(0, i + 1, 1));
						}
						
						dealt = false;
					}
				}
				
				view.refresh();
				
				if(piles[0].getCount() == 0)
					piles[0].setHighlight(true);
			}
		}
		else if(action == EVENT_STACK_ADD) { // check for suit cards of same value in order.
			int finished = 0;
			
			int columnCount = 0;
			int suitCount = 0;
			
			for(int i = 0; i < 7; i++) {
				if(piles[i+1].getCount() == 13) {
					columnCount = 0;
					suitCount = 0;
					for(int j=0; j < 13; j++) {
						if((piles[i+1].cards[j].getValue() - (13 - j)) == 0) {
							columnCount++;
						}
						
						if(piles[i+1].cards[0].getSuit() == piles[i+1].cards[j].getSuit()) {
							suitCount++;
						}
						
						if(columnCount == 13 && suitCount == 13) {
							finished++;
							columnCount = 0;
							suitCount = 0;
						}
					}
				}
			}
			
			if(finished == 4) {
				onWin();
			}
			return;
		}
		else {
			// Other actions go on with auto play when the mode is ALWAYS, or FLING while a fling
			// is pending; otherwise the view is told auto play has finished.
			if(autoMoveMode == AutoFinishMode.ALWAYS || (autoMoveMode == AutoFinishMode.FLING && flingPending)) {
				autoPlay();
			}
			else {
				view.onAutoPlayFinished();
				flingPending = false;				
			}
		}
	}

	@Override
	public final boolean handleDrop(CardSelection selection) {
		
		if(selection.getCount() == 1) {			
			Pile from = selection.getSourcePile();
			Card card = selection.takeCards(false)[0];
			
			for(int i = 0; i < 7; i++) {
				if(piles[i+1].canAccept(card) == true) {
					// flingCard only queues an EVENT_FLING; onCardMove picks the target column
					// again when the queue is dispatched.
					flingCard(from, card);
					return true;
				}
			}
			
			from.push(card);
		}
		else {
			selection.returnCards();
		}
		
		return false;
	}
	
	@Override
	public final void onEvent(int event) {
		if(busy == false && event == EVENT_SMART_MOVE) {
			flingPending = false;
			view.onAutoPlayFinished();
		}
	}
	
	@Override
	public final boolean canUndo() {
		return false;
	}
	
	@Override
	public final String getDescription() {
		return "";
	}
	
	@Override
	public final int getScore() {
		return 0;
	}
	
	@Override
	public final int getMoveCount() {
		return 0;
	}
}
