/*
 * Plays five two-deck variants on twenty piles: a stock (0), a waste (1), eight foundations (2–9)
 * and ten columns (10–19). The variant passed to the constructor picks the game type, the column
 * limits, the first deal and the redeal rules. initialize builds every pile, then either restores
 * the cards, redealCount and baseScore from a Bundle or deals fresh; layoutPiles positions the
 * piles afterwards. A single dropped card that some foundation accepts is queued as a pending
 * fling. onCardMove then sends it through moveToFoundation, which picks the first accepting
 * foundation and records a Move. Pile events deal from the stock, recycle the waste in variants
 * 2–4, refill empty columns in variant 2, and report a win when every foundation holds 13 cards.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class TenColumnGame extends DealGame {
	/**
	 * Number of waste-to-stock recycles left. The value -1 (variant 2) means unlimited recycles, a
	 * score of 0 and a "Normal" name.
	 */
	private int redealCount;
	private boolean draw3;
	/**
	 * Offset chosen at restore so that getScore reproduces the saved score.
	 */
	private int baseScore;
	private int variant;
	
	public TenColumnGame(int variant) {
		super(variant);
		this.variant = variant;
	}
	
	private boolean moveToFoundation(Pile source, Card c){
		boolean success = false;
		
		// Foundations are tried in index order, so the first of piles 2–9 that accepts the card
		// receives it.
		for (int i = 0; i < 8; ++i) {
			if (piles[i + 2].canAccept(c)) {
				animator.moveCard(c, piles[i + 2]);
				history.push(new Move(source.getIndex(), i + 2, 1, false, source.revealHidden()));
				// In variant 2 every foundation move refills empty columns, first from the waste
				// and then from the stock.
				if (variant==2) fillEmptyColumns();
				success = true;
				break;
			}
		}
		
		return success;
	}

	@Override
	public final String getName() {
		if(redealCount == -1) {
			return draw3 ? "SolitaireNormalDeal3" : "SolitaireNormalDeal1";
		}
		else {
			return draw3 ? "SolitaireVegasDeal3" : "SolitaireVegasDeal1";
		}
	}

	@Override
	public final void onLayoutWidth(int width) {
		int delta = width - 11 * Card.getCardWidth();
		int d2 = delta - delta / 2;
		
		// Variants 3 and 4 put the top row at y = 20; the others place it half a card height
		// lower.
		int yOffset = (variant==3 || variant==4) ? 0 : Card.getCardHeight()/2;
		piles[0].setOrigin(Card.getCardWidth() / 4 + (d2 + Card.getCardWidth()) * 0, yOffset + 20);
	}

	@Override
	public final void layoutPiles(int width, int height) {
		int delta = width - 11 * Card.getCardWidth();
		int tableHeight = height - (Card.getCardHeight() * 2 + 120);
		
		int d1, d2;
		
		// d2 is one eleventh of the spare width and d1 is d2 minus its floor half; for example, a
		// spare width of 110 gives d2 = 10 and d1 = 5.
		d2 = delta / 11;
		d1 = d2 - d2 / 2;
		
		int yOffset = Card.getCardHeight() / 2;
		int rowFactor = 2;
		// Variants 3 and 4 drop the vertical offset and start the columns one card height down
		// instead of two.
		if (variant==3 || variant==4) {
			yOffset = 0;
			rowFactor = 1;
		}
		
		piles[0].setOrigin(width / 2, Card.getCardHeight());
		piles[1].setOrigin(Card.getCardWidth() / 4 + d1 + (d1 + Card.getCardWidth()) * 1, yOffset + 20);
		
		for (int i = 2; i < 10; ++i) {
			piles[i].setOrigin(d2 * 4 + (Card.getCardWidth() + d1) * (i + 1), yOffset + 20);
			piles[i].setRoom(tableHeight);
		}
		
		for (int i = 0; i < 10; ++i) {
			piles[10 + i].setOrigin(d2 * 2 + Card.getCardWidth() / 3 + (Card.getCardWidth() + d2) * i, Card.getCardHeight() * rowFactor + 20 + d1 * 2);
			if (variant==3 || variant==4)  {
				// In variants 3 and 4 the column room becomes height - (60 + 1.3 card heights);
				// for example, height 1000 and card height 100 give 810.
				tableHeight = (int)(height-(60.0 + Card.getCardHeight()*1.3));
			}
			piles[10 + i].setRoom(tableHeight);
		}

		piles[0].resetSlotX();
		piles[9].setSlotRight(width);
		piles[10].resetSlotX();
		piles[19].setSlotRight(width);

		for (int i = 0; i < 10; ++i)
			piles[10 + i].setMaxY(height);
	}

	@Override
	public final int getScore() {
		int score = 0;
		// With counted redeals the score is baseScore - 10 plus 5 per foundation card; for
		// example, baseScore 0 and 20 foundation cards give 90.
		if(redealCount == -1) {
			score = 0;
		} else {
			score = baseScore - 10;
			for(int i = 0; i < 8; ++i) {
				score += piles[i + 2].getCount() * 5;
			}
		}
		return score;
	}
	
	@Override
	public final int getRedealCount() {
		return redealCount;
	}
	
	@Override
	public final void setBaseScore(int value){
		baseScore = value;
	}

	@Override
	public final boolean canRedeal() {
		return false;
	}

	@Override
	public final boolean hasAutoMoves() {
		return false;
	}
	
	@Override
	public final void refillStock() {
		// Adds one recycle and clears the stock highlight, except when recycles are unlimited
		// (-1).
		if(redealCount == -1) {
			return;
		} else {
			redealCount++;
			piles[0].setHighlight(false);
		}
	}
	
	@Override
	public final String getDescription() {
		return "";
	}
	
	@Override
	public final void initialize(Bundle state) {
		busy = true;
		
		switch (variant) {
			case 0:{
				this.setGameType(INDIAN);
				break;
			}
			case 1:{
				this.setGameType(JOSEPHINE);
				break;
			}
			case 2:{
				this.setGameType(LITTLEFORTY);
				break;
			}
			case 3:{
				this.setGameType(THIEVESOFEGYPT);
				break;
			}
			case 4:{
				this.setGameType(THIEVESOFEGYPT_HARD);
				break;
			}
		}
		
		// The default is one recycle. Variant 2 replaces it with -1 below and shows three waste
		// cards.
		redealCount = 1;
		cardCount = 104;
		// 2 + 8 + 10 = 20 piles: stock, waste, foundations and columns.
		pileCount = 2 + 8 + 10;

		piles = new Pile[pileCount];
		piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
		piles[1] = Pile.create(Pile.DEAL_TO, 1, this);
		piles[1].setVisibleCount(1);
		switch (variant){
			case 2:{
				redealCount = -1;
				piles[1].setVisibleCount(3);
				break;
			}
		}
		
		for (int i = 0; i < 8; ++i)
			piles[2 + i] = Pile.create(Pile.SEQ_SINK_NO_GRAB, 2 + i, this);

		for (int i = 0; i < 10; ++i) {
			piles[10 + i] = Pile.create(Pile.GENERIC_ANCHOR, 10 + i, this);
			piles[10 + i].setCapacity(4);
			piles[10 + i].setMaxCards(3);
			
			
			// Each variant sets its own overlap, drop and step limits for the columns.
			switch (variant){
				case 0:{
					piles[10 + i].setOverlap(1);
					piles[10 + i].setStepLimit(2);
					piles[10 + i].setDropLimit(2);
					break;
				}
				case 1:{
					piles[10 + i].setOverlap(1);
					piles[10 + i].setDropLimit(5);
					piles[10 + i].setStepLimit(3);					
					break;
				}
				case 2:{
					piles[10 + i].setOverlap(1);
					piles[10 + i].setDropLimit(1);
					piles[10 + i].setStepLimit(2);						
					break;
				}
				case 3:
				case 4: {
					piles[10 + i].setOverlap(2);
					piles[10 + i].setDropLimit(2);
					piles[10 + i].setStepLimit(3);	
					break;
				}
			}
			
			
			piles[10 + i].resetFlags();
			piles[10 + i].setSlideLimit(3);
		}

		int dealCount=3;
		int hiddenCount=1;
		boolean useRussianPiles = (variant==3 || variant==4);
		
		// A restore happens only for a save with 20 piles and 104 cards. The redeal count comes
		// from "rulesExtra".
		if (state != null && state.getInt("cardAnchorCount") == pileCount && state.getInt("cardCount") == cardCount) {
			int[] cardCounts = state.getIntArray("anchorCardCount");
			int[] hiddenCounts = state.getIntArray("anchorHiddenCount");
			// FIXME arrays *may* be null
			int[] values = state.getIntArray("value");
			int[] suits = state.getIntArray("suit");

			redealCount = state.getInt("rulesExtra");

			int valueIndex = 0;
			for (int pile = 0; pile < pileCount; ++pile) {
				for (int i = 0; i < cardCounts[pile]; ++i) {
					Card c = new Card(values[valueIndex], suits[valueIndex]);
				
					piles[pile].push(c);
					++valueIndex;
				}
				piles[pile].setHiddenCount(hiddenCounts[pile]);
			}
			
			if(redealCount != -1) {
				// Zeroing baseScore first makes getScore() return only 5n - 10. Subtracting that
				// makes later scores match the save; for example, a saved 60 with 10 foundation
				// cards gives baseScore 20, and 20 - 10 + 50 = 60.
				baseScore = 0;
				baseScore = state.getInt("score") - getScore();
			}
			busy = false;
			return;
		} else {
			switch (variant){
				case 0:{
					hiddenCount=1;
					dealCount = 3;
					break;
				}
				case 1:{
					hiddenCount=0;
					dealCount = 5;
					break;
				}
				case 2:{
					hiddenCount=0;
					dealCount = 4;
					break;
				}
			}

			deck = new Deck(2);

			
			if (useRussianPiles) {
				// The first six columns get 1, 3, 5, 7, 9 and 11 cards, and the next four get 8,
				// 6, 4 and 2, for 56 cards in all. In variant 4 the hidden counts leave only the
				// top card visible.
				for (int tab=0;tab<6;tab++) {
					for (int card=0;card<(tab*2)+1;card++) 
					piles[10+tab].push(deck.drawCard());	
					if (variant==4)
						piles[10+tab].setHiddenCount(tab*2);
				}
				for (int tab=0;tab<4;tab++) {
					for (int card=0;card<8-(tab*2);card++) 
					piles[16+tab].push(deck.drawCard());	
					if (variant==4) 
						piles[16+tab].setHiddenCount(7-(tab*2));
				}
				
			} else {
				
				// Variant 2 deals 4 cards per column (40 cards). Variants 0 and 1 deal dealCount
				// cards (3 or 5) and hide hiddenCount of them; the rest of the 104 cards go to the
				// stock.
				if (variant == 2){ 
					for (int tab = 0; tab < 10; ++tab) {
						for (int card = 0; card < 4; ++card){
							piles[10 + tab].push(deck.drawCard());
							history.push(new Move(0, 10 + tab, 1, false, false));
						}	
					}
				} else {
					for (int tab = 0; tab < 10; ++tab) {
						for (int card = 0; card < dealCount; ++card){
							piles[10 + tab].push(deck.drawCard());
							history.push(new Move(0, 10 + tab, 1, false, true));
	
						}	
						piles[10 + tab].setHiddenCount(hiddenCount);
					}
				}	
			}	
			
			while (!deck.isEmpty())
				piles[0].push(deck.drawCard());				 
		}
		busy = false;
	}
	
	@Override
	public final void onEvent(int event) {
		if (busy)
			return;
		
		// Columns are scanned left to right, and the first top card that a foundation accepts is
		// moved before the scan stops. If no card moves, i reaches 10, which clears flingPending
		// and refreshes the view.
		if (event == EVENT_SMART_MOVE) {
			int i;
			for (i = 0; i < 10; ++i) {
				if (piles[10 + i].getCount() > 0) {
					Pile cp = piles[10 + i];
					Card c = cp.pop();
					boolean success = moveToFoundation(cp, c);
					if (!success)
						cp.push(c);
					
					if (success) break;
				}
			}

			if (i == 10) {
				flingPending=false;
				view.refresh();
				view.refresh();
			}
		}
	}
	
	@Override
	public final void fillEmptyColumns(){
		// Each empty column takes one card, from the waste if it has any, otherwise from the
		// stock. Each transfer is recorded as a Move.
		for (int tab = 0; tab < 10; ++tab) {
			if (piles[10 + tab].getCount() > 0)
				continue;

			if (piles[1].getCount() > 0) {
				piles[10 + tab].push(piles[1].pop());
				history.push(new Move(1, 10 + tab, 1, true, false));

			} else if (piles[0].getCount() > 0) {
				piles[10 + tab].push(piles[0].pop());
				history.push(new Move(0, 10 + tab, 1, true, true));

			}
		}	
	}
	
	@Override
	public final boolean handleDrop(CardSelection cs) {
		if (cs.getCount() == 1) {
			Pile source = cs.getSourcePile();
			Card c = cs.takeCards(false)[0];

			for (int i = 0; i < 8; ++i) {
				if (piles[2 + i].canAccept(c)) {
					// The card stays out of its source pile here; it is queued as a pending
					// EVENT_FLING, and onCardMove later places it or returns it.
					moveManager.setPending(EVENT_FLING, source, c);
					return true;
				}
			}
			source.push(c);
		} else
			cs.returnCards();
		
		return false;
	}
	
	@Override
	public final void onPileAction(int action, Pile pile) {
		if (busy)
			return;

		if (action == EVENT_DEAL) {
			// In variants 2–4 an empty stock is highlighted when no recycles are left. Otherwise
			// the whole waste goes back to the stock, and redealCount is decremented only when it
			// is positive, so -1 stays unlimited.
			if (variant == 3 || variant == 4 || variant == 2){
				if (piles[0].getCount() == 0) {
					if(redealCount == 0) {
						piles[0].setHighlight(true);
						return;
					} else {
						boolean changedRedeals = false;
						if(redealCount > 0) {
							redealCount--;
							changedRedeals = true;
						}
						int count = 0;
						while (piles[1].getCount() > 0) {
							piles[0].push(piles[1].pop());
							count++;
						}
						history.push(new Move(1, 0, count, changedRedeals));
						view.onRedeal();
						return;
					}
				} else {
					int num = 3;
					int count = 0;
					
					// A deal moves 3 cards in variant 2 and 1 card in variants 3 and 4, stopping
					// early if the stock runs out; count records how many actually moved.
					num = (variant == 2) ? 3 : 1;
					
					for (int i = 0; i < num; ++i) {
						if (piles[0].getCount() > 0) {
							piles[1].push(piles[0].pop());
							count++;
						} else 
							break;
					}
					if (redealCount == 0) {
						if (piles[0].getCount() == 0) {
							piles[0].setHighlight(true);
						}
					}
					history.push(new Move(0, 1, count, true, false));
					
				}	
			} else{
				// Variants 0 and 1 deal one card at a time and never recycle the waste.
				if (piles[0].getCount() == 0) {
					piles[0].setHighlight(true);
				} else {
					piles[1].push(piles[0].pop());

					if (piles[0].getCount() == 0)
						piles[0].setHighlight(true);
					
					history.push(new Move(0, 1, 1, false, false));
				}	
				
			} 
				
			
		} else if (action == EVENT_STACK_ADD) {
			if (variant==2) fillEmptyColumns();
			
			// Only adds to foundations (indices 2–9) go on to the win and auto-play checks.
			if (pile.getIndex() < 2 || pile.getIndex() >= 10)
				return;

			// The win needs 8 × 13 = 104 foundation cards, which is the whole double deck.
			if (piles[2].getCount() == 13 && piles[3].getCount() == 13 && piles[4].getCount() == 13 && piles[5].getCount() == 13 && piles[6].getCount() == 13 && piles[7].getCount() == 13 && piles[8].getCount() == 13 && piles[9].getCount() == 13 ) {
				onWin();
			} else if (autoMoveMode == AutoFinishMode.ALWAYS || autoMoveMode == AutoFinishMode.FLING && flingPending) {
				autoPlay();
			} else {
				if (variant==2) fillEmptyColumns();
				view.refresh();
				flingPending=false;
			}
		}
	}
	
	@Override
	public final void onCardMove(int action, Pile pile, Card c) {
		if (busy) {
			pile.push(c);
		} else if (action == EVENT_FLING) {
			boolean success=false;
			// flingPending is set before the foundation attempt and cleared if no foundation
			// accepts the card, which is then pushed back onto its pile.
			flingPending=true;
			
			success = moveToFoundation(pile, c);
			
			if (!success) {
				pile.push(c);
				flingPending=false;
			}	
		} else
			pile.push(c);
	}

	
}
