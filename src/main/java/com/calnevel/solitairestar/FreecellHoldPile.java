/*
 * Takes a card only while empty. A drag must bring a single card whose centre is over the cell,
 * within slop.
 */
package com.calnevel.solitairestar;

/** A free cell: holds one card of any kind. */
final class FreecellHoldPile extends Pile {
	@Override
	public boolean canAccept(Card card) {
		return cardCount == 0;
	}

	@Override
	public boolean acceptDrag(CardSelection selection, int slop) {
		Card first = selection.getFirstCard();
		return selection.getCount() == 1 && canAccept(first)
				&& hitTest(first.getX() + Card.getCardWidth() / 2, first.getY() + Card.getCardHeight() / 2, slop);
	}
}
