package com.calnevel.solitairestar;

import android.os.Bundle;

/**
 * Piles 0 to 3 sit in the top middle row and piles 4 to 7 at the top corners; these four each need
 * 13 cards for a win. Piles 8 to 17 are ten columns below them.
 */
final class SeaTowersGame extends SolitaireGame {

	public SeaTowersGame() {
		
	}
	
	/** Moves the card to the first of the piles 4 to 7 that accepts it and
	 * records the move in the history.
	 * 
	 * @param from Pile the card was taken from.
	 * @param card Card to move.
	 * 
	 * @return Boolean true if the card was moved or false if not.
	 */
	private boolean moveToFreeCell(Pile from, Card card) {
		boolean moved = false;
		int i = 0;

		// The first of piles 4 to 7 that accepts the card takes it. The move is recorded after the
		// animation has started.
		for(i = 0; i < 4; i++) {
			if(piles[i + 4].canAccept(card)) {
				animator.moveCard(card, piles[i + 4]);
				
				history.push(new Move(from.getIndex(), i + 4, 1, false, false));
				
				moved = true;
				break;
			}
		}
				
		return moved;
	}
	
	@Override
	public final String getName() {
		return "Freecell";
	}
	
	@Override
	public final void onLayoutWidth(int width) {
		// Ten card widths with ten gaps. Example: width 1000 and card width 80 give spacer 20, so
		// pile 0 starts at x = 10 + 240 + 60 = 310.
		int boxWidth = width - (Card.getCardWidth() * 10);
		int spacer = boxWidth / 10;

		piles[0].setOrigin(spacer / 2 + Card.getCardWidth()*3 + spacer*3, 10);
	}

	@Override
	public final void layoutPiles(int width, int height) {
		int boxWidth = width - (Card.getCardWidth() * 10);
		int spacer = boxWidth / 10;
		int skipHei = view.getBottomMargin();

		for(int i = 0; i < 10; i++) {
			piles[i + 8].setOrigin(spacer/2 + (Card.getCardWidth() + spacer)*i, Card.getCardHeight() + 30);
			piles[i + 8].setRoom(height - 30 - Card.getCardHeight() - skipHei);
		}

		piles[4].setOrigin(spacer/2 + (Card.getCardWidth() + spacer)*0, 10);
		piles[5].setOrigin(spacer/2 + (Card.getCardWidth() + spacer)*1, 10);
		piles[6].setOrigin(spacer/2 + (Card.getCardWidth() + spacer)*8, 10);
		piles[7].setOrigin(spacer/2 + (Card.getCardWidth() + spacer)*9, 10);

		for(int i = 0; i < 4; i++)
			piles[i].setOrigin(spacer/2 + (i+3) * (Card.getCardWidth() + spacer), 10);

		// This runs after the row loop, so pile 0 is moved to the horizontal centre, two thirds
		// down the view, until the screen calls onLayoutWidth right after this method.
		piles[0].setOrigin(width / 2, (height / 3) * 2);	
		piles[4].resetSlotX();
		piles[7].setSlotRight(width);

		for(int i = 0; i < 10; i++)
			piles[i + 8].setMaxY(height);
	}

	@Override
	public final void onPileAction(int action, Pile pile) {
		if(busy == true)
			return;

		if(action == EVENT_STACK_ADD) {
			view.onAutoPlayFinished();
			
			// The win test runs only for actions whose pile index is from 4 to 17.
			if(pile.getIndex() >= 4 && pile.getIndex() < 18) {
				
				if(piles[4].getCount() == 13 && 
						piles[5].getCount() == 13 &&
						piles[6].getCount() == 13 &&
						piles[7].getCount() == 13) {
					
					onWin();
				}
				else {
					if(autoMoveMode == AutoFinishMode.ALWAYS || (autoMoveMode == AutoFinishMode.FLING && flingPending)) {
						moveManager.setPendingDefault();
					}
					else {
						view.onAutoPlayFinished();
						flingPending = false;
					}
				}
			}
		}
	}

	@Override
	public final void onCardMove(int action, Pile from, Card card) {
		if(busy == true) {
			from.push(card);
			return;
		}
		
		if(action == EVENT_FLING) {
			flingPending = true;
			
			if(moveToFreeCell(from, card) == false) {
				from.push(card);
				flingPending = false;
			}
		}
		else {
			from.push(card);
		}
	}
	
	@Override
	public final void initialize(Bundle init) {
		busy = true;
		setGameType(SEATOWERS);
		cardCount = 52;
		pileCount = 18;
		
		piles = new Pile[pileCount];
		
		for(int i = 0; i < 4; i++)
			piles[i] = Pile.create(Pile.FREECELL_HOLD, i, this);

		for(int i = 0; i < 4; i++) {
			piles[i + 4] = Pile.create(Pile.SEQ_SINK_NO_GRAB, i + 4, this);
		}

		for(int i = 0; i < 10; i++) {
			piles[i + 8] = Pile.create(Pile.GENERIC_ANCHOR, i + 8, this);
			
			piles[i + 8].setDropLimitOnly(5);
			piles[i + 8].setCapacity(4);
			piles[i + 8].setStepOnly(5);
			piles[i + 8].setDropLimitCache(5);
			piles[i + 8].setMaxCards(3);
			piles[i + 8].setStepLimit(3);
			piles[i + 8].resetFlags();
			piles[i + 8].setSlideLimit(3);
		}
		
		if(init != null && init.getInt("cardAnchorCount") == 18 && init.getInt("cardCount") == 52) {
			
			int[] counts = init.getIntArray("anchorCardCount");
			int[] hidden = init.getIntArray("anchorHiddenCount");
			int[] values = init.getIntArray("value");
			int[] suits = init.getIntArray("suit");
			
			int skip = 0;

			for(int i = 0; i < pileCount; i++) {
				for(int j = 0; j < counts[i]; j++) {
					Card c = new Card(values[skip], suits[skip]);
					piles[i].push(c);
					// Each restored card also pushes a Move from pile 0 into the history.
					history.push(new Move(0, i, 1, false, false));
					skip++;
				}
				
				piles[i].setHiddenCount(hidden[i]);
			}

			busy = false;
			return;
		}
	
		deck = new Deck(1);
		
		// Ten columns of 5 cards use 50 cards, and piles 1 and 2 take the last 2, so all 52 are
		// dealt.
		for(int i = 0; i < 10; i++) {
			for(int j = 0; j < 5; j++)
				piles[i + 8].push(deck.drawCard());

		}

		piles[1].push(deck.drawCard());
		piles[2].push(deck.drawCard());
		
		busy = false;
	}
	
	@Override
	public final boolean handleDrop(CardSelection selection) {
		
		if(selection.getCount() == 1) {			
			Pile from = selection.getSourcePile();
			Card card = selection.takeCards(false)[0];
			
			for(int i = 0; i < 4; i++) {
				if(piles[i + 4].canAccept(card) == true) {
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
			boolean moveDone = false;
			
			// The top card of each non-empty cell, 0 to 3, and column, 8 to 17, is offered to
			// moveToFreeCell and pushed back if it does not move. The loop stops at the first success.
			for(int i = 0; i < 14; i++) {
				Pile from = piles[i < 4 ? i : i + 4];
				if(from.getCount() > 0) {
					Card card = null;
					card = from.pop();
					
					moveDone = moveToFreeCell(from, card);
					if(moveDone == false)
						from.push(card);					
				}
				
				if(moveDone)
					break;
			}
			
			// No card moved, so auto moving ends and the fling flag is cleared.
			if(moveDone == false) {
				flingPending = false;
				view.onAutoPlayFinished();
			}
		}
	}
	
	@Override
	public final int countEmptyPiles() {
		int emptyCount = 0;
		
		// Counts empty piles among 0 to 3 and among 8 to 17.
		for(int i = 0; i < 4; i++)
			if(piles[i].getCount() == 0)
				emptyCount++;
		
		for(int i = 0; i < 10; i++)
			if(piles[i + 8].getCount() == 0)
				emptyCount++;
		
		return emptyCount;
	}
}
