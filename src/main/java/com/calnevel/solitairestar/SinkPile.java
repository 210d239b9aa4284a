/*
 * A foundation pile. canAccept takes an ace on an empty pile, then the next rank up by suit or by
 * colour. acceptDrag adds that a single card must come from another pile with its centre over this
 * one. Every push queues EVENT_STACK_ADD, which the games use for their win check and auto-play.
 */
package com.calnevel.solitairestar;

/**
 * A foundation: builds up from the ace in one suit, or in alternate colours when made for
 * SEQ_SINK_RB. Every card it takes is reported to the game as action 2.
 */
class SinkPile extends Pile {
	private final boolean alternate;

	SinkPile() {
		this(false);
	}

	SinkPile(boolean alternate) {
		this.alternate = alternate;
	}

	@Override
	public void push(Card card) {
		super.push(card);
		game.queuePileAction(SolitaireGame.EVENT_STACK_ADD, this);
	}

	@Override
	public boolean canAccept(Card card) {
		if (cardCount == 0) {
			return card.getValue() == Card.ACE;
		}
		Card top = cards[cardCount - 1];
		// Colour is compared by suit parity. On a 5 of suit 2, the alternate rule takes a 6 of
		// suit 1 or 3, and the same-suit rule takes only a 6 of suit 2.
		boolean suited = alternate ? (top.getSuit() & 1) != (card.getSuit() & 1) : top.getSuit() == card.getSuit();
		return suited && card.getValue() == top.getValue() + 1;
	}

	@Override
	public boolean acceptDrag(CardSelection selection, int slop) {
		Card first = selection.getFirstCard();
		return selection.getCount() == 1 && selection.getSourcePile() != this && canAccept(first)
				&& hitTest(first.getX() + Card.getCardWidth() / 2, first.getY() + Card.getCardHeight() / 2, slop);
	}
}
