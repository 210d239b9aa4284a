/*
 * Plays a two-deck game on 22 piles: a stock (0), a waste (1), eight foundations (2–9) and twelve
 * columns (10–21). initialize builds the piles, then either restores them from a Bundle or deals
 * three cards to each column and leaves the rest in the stock. A fresh deal sets redealCount to
 * -1, so the score stays 0. A dropped single card that some foundation accepts is passed to
 * flingCard. onCardMove then runs moveToFoundation, which records a Move and animates the card to
 * the first accepting foundation. Stock taps move one card to the waste with no recycling, and the
 * game is won when all eight foundations hold 13 cards.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class TwelveColumnGame extends DealGame {
	private int redealCount;
	private boolean draw3;
	private int baseScore;
	/**
	 * The constructor fixes variant at 0, so initialize sets the LIMITED game type and gives the
	 * columns a drop limit of 5.
	 */
	private int variant=0;
	
	public TwelveColumnGame() {
		super(0);
		variant=0;
		
	}
	
	private boolean moveToFoundation(Pile source, Card c){
		boolean success = false;
		
		for (int i = 0; i < 8; ++i) {
			if (piles[i + 2].canAccept(c)) {
				// The Move is recorded before the animation starts, and it never marks a hidden
				// card as revealed.
				history.push(new Move(source.getIndex(), i + 2, 1, false, false));
				animator.moveCard(c, piles[i + 2]);
				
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
		int delta2 = width - 12 * Card.getCardWidth() + 1;
		// The spare width is spread over 13 gaps, but the column factor 0 leaves the stock's x at
		// one card width.
		delta2 /= 12 + 1;
		piles[0].setOrigin(Card.getCardWidth() + (delta2 + Card.getCardWidth()) * 0, Card.getCardHeight() / 2 + 20);
	}

	@Override
	public final void layoutPiles(int width, int height) {
		// The gap is derived from Card.getCardSlotCount(), not from the fixed 12 columns placed
		// below.
		int delta = width - Card.getCardWidth() * Card.getCardSlotCount() + 1;
		int tableHeight = height - (Card.getCardHeight() * 2 + 120);
		
		// For example, width 1300, card width 90 and a slot count of 13 give (1300 - 1170 + 1) /
		// 14 = 9.
		delta /= Card.getCardSlotCount() + 1;
		
		// The stock is centered horizontally, two thirds of the way down the screen.
		piles[0].setOrigin(width / 2, height/3*2);
		
		piles[1].setOrigin( Card.getCardWidth() + (Card.getCardWidth() + delta) * 1, Card.getCardHeight() / 2 + 20);
		
		for (int i = 2; i < 10; ++i) {
			piles[i].setOrigin(Card.getCardWidth() * 2 + (Card.getCardWidth() + delta) * i, Card.getCardHeight() / 2 + 20);
			piles[i].setRoom(tableHeight);
		}
		
		for (int i = 0; i < 12; ++i) {
			// Column i sits at (card width + delta) × i + delta, two card heights plus 20 px from
			// the top.
			piles[10+i].setOrigin((Card.getCardWidth() + delta) * i+delta, Card.getCardHeight()*2 + 20);
			piles[10+i].setRoom(tableHeight);
		}

		piles[0].resetSlotX();
		piles[9].setSlotRight(width);
		piles[10].resetSlotX();
		piles[21].setSlotRight(width);

		for (int i = 0; i < 12; ++i) {
			piles[10+i].setMaxY(height);
		}	
	}

	@Override
	public final int getScore() {
		int score = 0;
		// A score is counted only when redealCount is not -1: baseScore - 10 plus 5 per foundation
		// card.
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
		
		if (variant == 0) this.setGameType(LIMITED);
		redealCount = 1;
		cardCount = 104;
		// 2 + 8 + 12 = 22 piles: stock, waste, foundations and columns.
		pileCount = 2 + 8 + 12;

		piles = new Pile[pileCount];
		piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
		piles[1] = Pile.create(Pile.DEAL_TO, 1, this);
		piles[1].setVisibleCount(1);
		
		for (int i = 0; i < 8; ++i)
			piles[2 + i] = Pile.create(Pile.SEQ_SINK_NO_GRAB, 2 + i, this);

		for (int i = 0; i < 12; ++i) {
			piles[10 + i] = Pile.create(Pile.GENERIC_ANCHOR, 10 + i, this);
			piles[10 + i].setOverlap(1);
			piles[10 + i].setCapacity(4);
			piles[10 + i].setMaxCards(3);

			if (variant == 0){
				piles[10 + i].setDropLimit(5);	
			}
			
			piles[10 + i].resetFlags();
			piles[10 + i].setStepLimit(2);
			piles[10 + i].setSlideLimit(3);
		}

		// A restore happens only for a save with 22 piles and 104 cards; redealCount is read from
		// "rulesExtra".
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
				// Zeroing baseScore first lets the subtraction make later getScore() calls return
				// exactly the saved score.
				baseScore = 0;
				baseScore = state.getInt("score") - getScore();
			}
			busy = false;
		} else {
			
			
			int dealCount = 3;
			
			if (variant == 1){
				dealCount = 5;	
			}
			
			deck = new Deck(2);

			// 12 columns × 3 cards = 36 face-up cards, which leaves 68 in the stock.
			for (int tab = 0; tab < 12; ++tab) {
				for (int card = 0; card < dealCount; ++card)
					piles[10 + tab].push(deck.drawCard());

				piles[10 + tab].setHiddenCount(0);
			}
		
			while (!deck.isEmpty()) {
				piles[0].push(deck.drawCard());
			}
				 
			// Setting -1 gives a fresh deal a score of 0 and a "Normal" name.
			redealCount = -1;
			busy = false;
		}
	}
	
	@Override
	public final boolean handleDrop(CardSelection cs) {
		if (cs.getCount() == 1) {
			Pile source = cs.getSourcePile();
			Card c = cs.takeCards(false)[0];

			for (int i = 0; i < 8; ++i) {
				if (piles[2 + i].canAccept(c)) {
					flingCard(source, c);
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
			// Each tap moves one stock card to the waste and highlights the stock once it is
			// empty; the waste is never recycled back.
			if (piles[0].getCount() == 0) {
				piles[0].setHighlight(true);
			} else {
				piles[1].push(piles[0].pop());

				if (piles[0].getCount() == 0)
					piles[0].setHighlight(true);
				
				history.push(new Move(0, 1, 1, true, false));
				
			}	
			
		} else if (action == EVENT_STACK_ADD) {
			// The win needs all 104 cards on the foundations, 13 on each of the eight.
			if (piles[2].getCount() == 13 && piles[3].getCount() == 13 && piles[4].getCount() == 13 && piles[5].getCount() == 13 && piles[6].getCount() == 13 && piles[7].getCount() == 13 && piles[8].getCount() == 13 && piles[9].getCount() == 13 ) {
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
	
	@Override
	public final void onEvent(int event) {
		if (busy)
			return;
		
		if (event == EVENT_SMART_MOVE) {
			int i;
			// Columns are scanned left to right, and at most one card moves. If the loop reaches
			// 12, nothing moved, so the fling state is cleared and the view is refreshed.
			for (i = 0; i < 12; ++i) {
				if (piles[10 + i].getCount() > 0) {
					Pile cp = piles[10 + i];
					Card c = cp.pop();
					boolean success = moveToFoundation(cp, c);
					if (!success)
						cp.push(c);
					
					if (success) break;
				}
			}

			if (i == 12) {
				flingPending=false;
				view.refresh();
			}
		}
	}

	
}
