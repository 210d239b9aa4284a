/*
 * A fan that places each later card a third of a card lower and half a card plus a little further
 * left. Its top card can be tapped away only when canMoveToNext allows, which compares this pile's
 * size with the next pile's; revealHidden also depends on it. canAccept peeks at pile 1's top card
 * by popping it and pushing it back.
 */
package com.calnevel.solitairestar;

/**
 * Fanned pile whose top card can only move while the pile holds more cards
 * than the next one.
 */
final class PyramidGolfPile extends FanPile {

	@Override
	public void setHiddenCount(int count) {
		// Only stores the count.
		hiddenCount = count;
	}

	@Override
	public Card takeCardAt(float x, float y) {
		Card selectedCard = null;
		// Nothing is taken from an empty pile, at a point canPlaceAt refuses, or while
		// canMoveToNext refuses.
		if (cardCount > 0 && canPlaceAt(x, y)) {
			if (canMoveToNext()) {
				selectedCard = pop();
			}
		}
		return selectedCard;
	}

	@Override
	public boolean canAccept(Card card) {
		// The card is accepted only when pile 1's top card has a value above 0, stackOn fails for
		// the card's anchor, and the values don't differ by exactly one.
		boolean result = false;

		// peek at the top card of pile 1
		Card base = game.piles[1].pop();
		int baseValue = base.getValue();
		game.piles[1].push(base);

		// When pile 1 shows a 7, a 6 or an 8 is refused, and a 5 is accepted if canStackOn also
		// fails.
		if (baseValue > 0 && !canStackOn(card.getAnchorId())
				&& Math.abs(card.getValue() - baseValue) != 1) {

			result = true;
		}
		return result;
	}

	@Override
	protected void refreshCard(int cardIndex) {
		// Integer division comes first: a height of 250 gives 2 * 2 = 4, and any height below 100
		// gives 0.
		int fuzz = Card.getCardHeight() / 100 * 2;	// slight offset between cards

		// Each later card is drawn further left and further down.
		float x = originX - (cardIndex * (fuzz + Card.getCardWidth() / 2));
		float y = originY + (cardIndex * (Card.getCardHeight() / 3));

		cards[cardIndex].setPosition(x, y);
	}
	
	@Override
	public boolean revealHidden() {	// reveal the last hidden card when the pile may move
		boolean result = false;

		if (canMoveToNext() && cardCount > 0 && hiddenCount > 0) {
			// A card is uncovered only while every card in the pile is still hidden.
			if (hiddenCount == cardCount) {
				hiddenCount--;
				result = true;
			}
		}
		return result;
	}
		
	@Override
	public boolean canMoveToNext() {
		boolean allowed = true;

		// Every index except 11 reads piles[i + 1], so that pile must exist.
		int i = getIndex();
		// Pile 11 may always move; piles 4 and 7 are blocked only when they don't hold exactly two
		// cards and the next pile holds four.
		if (i != 11) {
			if (i != 4 && i != 7 && i != 11) {
				// A pile of 3 cannot move when the next pile also holds 3, but can when the next
				// holds 2.
				if (cardCount <= game.piles[i + 1].cardCount) {
					allowed = false;
				}
			} else if (cardCount != 2) {
				Pile deck = game.piles[getIndex() + 1];
				
				if (deck.getCount() == 4) {
					allowed = false;
				}
			}
		}
		return allowed;
	}	
	
}
