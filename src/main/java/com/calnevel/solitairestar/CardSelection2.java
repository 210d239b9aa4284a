package com.calnevel.solitairestar;

import android.graphics.Canvas;

/**
 * A card selection is a set of one or more cards taken from a pile while
 * they are dragged.
 */
final class CardSelection2 {

	/** Maximum number of cards in a selection. */
	private static final int MAX_CARDS = 13;
	/** Live internal flag determine if cards are waiting to be captured. */
	private boolean active;
	/** Index of the hit card in the selection or -1. */
	private int selectedIndex;
	/** Number of cards taken from the origin pile. */
	private int cardCount;
	/** Array of actual card objects taken from the origin pile. */
	private Card[] cards;
	/** Horizontal bounds of the origin pile used for hit tests. */
	private float pileLeft, pileRight;
	/** Original pile that this selection was taken from. */
	private Pile source;
	/** Drag mode of the selection. */
	private int dragMode = 1;

	public CardSelection2() {
		// startDrag copies every card of the pile into these 13 slots. The pile must hold from 1
		// to MAX_CARDS cards, because cards[0] is read.
		cards = new Card[MAX_CARDS];
		reset();
	}
	
	private void reset() {
		active = false;
		selectedIndex = -1;
		cardCount = 0;
		pileLeft = -1;
		pileRight = -1;
		source = null;

		for(int i = 0; i < MAX_CARDS; i++)
			cards[i] = null;
	}
	
	public final Pile getSource() {
		return source;
	}
	
	public final void offsetCards(float offset) {
		for(int i = 0; i < cardCount; i++) {
			float x = cards[i].getX();
			float y = cards[i].getY() - offset;
			cards[i].setPosition(x, y);
		}
	}
	
	public final void setDragMode(int mode) {
		dragMode = mode;
	}
	
	public final void startDrag(Pile pile) {
		active = true;
		selectedIndex = -1;
		source = pile;
		
		Card[] cards = pile.getCards();
		
		for(int i = 0; i < pile.getCount(); i++)
			this.cards[i] = cards[i];

		this.cardCount = pile.getCount();

		// The pivot is the middle card, or the upper middle card for an even count: 5 cards give 2
		// and 4 cards give 1.
		int pivot = cardCount / 2;
		if(cardCount % 2 == 0) pivot -= 1;

		float baseX = this.cards[0].getX();
		float baseY = this.cards[pivot].getY();

		// Spread the cards around the middle one, starting at the top if they would leave the screen.
		if(baseY - (Card.getCardHeight() + 5) * pivot < 0) {
			// Example: card height 100, pivot 2 and baseY 150 give 150 - 210 < 0, so the cards are
			// placed from the top at y = 5, 110, 215 and so on.
			baseY = 5;
			pivot = 0;
		}

		for(int i = 0; i < cardCount; i++)
			this.cards[i].setPosition(baseX, (i - pivot) * (Card.getCardHeight() + 5) + baseY);
		
		// The pile's slot edges become the horizontal hit bounds of this selection.
		pileLeft = pile.getSlotX();
		pileRight = pile.getSlotRight();
	}
	
	/**
	 * Draws the selected group of cards on the given canvas object.
	 * 
	 * @param canvas Swap buffered canvas.
	 */
	public final void draw(SolitaireRenderer renderer, Canvas canvas) {
		renderer.drawDim(canvas);
		
		for(int i = 0; i < cardCount; i++)
			renderer.drawCard(canvas, cards[i]);
	}

	/**
	 * Returns true if the given coordinate pair hits a card of the selection
	 * or false on miss. The hit card becomes the selected index.
	 * 
	 * @param x Given screen coordinate in pixel x-axis.
	 * @param y Given screen coordinate in pixel y-axis.
	 * @return True if hit or false if outside the bounding area.
	 */
	public final boolean hitTest(float x, float y) {
		boolean result = false;

		// A value of -1 means no pile bounds are set, so the first card's x and the card width are
		// used instead.
		float minX = (pileLeft == -1) ? cards[0].getX() : pileLeft;
		float maxX = (pileRight == -1) ? cards[0].getX() + Card.getCardWidth() : pileRight;
		
		selectedIndex = -1;
		
		if(x >= minX && x <= maxX) {
			// The first card whose vertical span holds y is selected. A y in the 5 pixel gap
			// between two cards hits nothing.
			for(int i = 0; i < cardCount; i++) {
				if(y >= cards[i].getY() && y <= cards[i].getY() +
						Card.getCardHeight()) {
					selectedIndex = i;
					result = true;
					break;
				}
			}
		}

		return result;
	}

 	/**
	 * Returns the number of cards to drag: all cards if none is selected,
	 * else the selected card and those after it.
	 * 
	 * @return Number of cards to drag.
	 */
	public final int getDragCount() {
		// Example: with 5 cards and index 2 selected, 3 cards are dragged.
		return selectedIndex == -1 ? cardCount : cardCount - selectedIndex;
	}
	
	/**
	 * Pushes all cards back into the source pile and resets this selection.
	 */
	public final void returnCards() {
		// Does nothing when inactive, so calling it twice pushes the cards back only once.
		if(active) {
			active = false;
			for(int i = 0; i < cardCount; i++)
				source.push(cards[i]);
			
			reset();
		}
	}
	
	/**
	 * Takes the dragged cards out of the selection. Cards before the
	 * selected card are pushed back into the source pile.
	 * 
	 * @return Array of dragged card objects or null if the selection is not active.
	 */
	public final Card[] takeCards() {
		Card[] results = null;
		
		if(active) {
			active = false;
			
			// Cards before the selected one go back to the source pile, and the rest are shifted
			// to the front. Example: with 5 cards and index 2 selected, cards 0 and 1 are returned
			// and cards 2 to 4 become 0 to 2. A selected index of 0 or -1 takes all cards.
			if(selectedIndex > 0) {
				for(int i = 0; i < cardCount; i++) {
					if(i < selectedIndex)
						source.push(cards[i]);
					else if(i == selectedIndex) {
						int j = 0;
						while(i < cardCount) {
							cards[j] = cards[i];
							i++;
							j++;
						}
						break;
					}
				}
			}

			results = new Card[getDragCount()];
			
			for(int i = 0; i < getDragCount(); i++)
				results[i] = cards[i];

			// The slots are cleared after copying, so only the returned array still refers to the
			// cards.
			reset();
		}

		return results;
	}
	
	public final boolean hasSelection() {
		return (selectedIndex != -1);
	}
}
