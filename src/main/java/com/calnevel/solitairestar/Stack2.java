/*
 * Column pile whose face-up run is dragged as a group. Dragging starts where hitsRunBody says. A
 * drop goes to canAcceptSelection only when the cards come from another pile. popPlayableCards
 * hands over whatever popRun returns, and a single top card can still be taken through takeCardAt.
 */
package com.calnevel.solitairestar;

/**
 * A fanned column whose face-up run is picked up and dropped as one. Subclasses decide what it
 * accepts and how long the run is.
 */
abstract class Stack2 extends AnchorPile {

	/** True when the selection is dropped on this pile and may lie on it. */
	public abstract boolean canAcceptSelection(CardSelection selection, int hint);

	/** True when (x, y) hits the part of the run that picks it up. */
	public abstract boolean hitsRunBody(float x, float y);

	/** Takes the run off the pile, bottom card first. */
	public abstract Card[] popRun();

	/** True when at least two cards lie face up and (x, y) falls on them. */
	public boolean containsRunAt(float x, float y) {
		// Needs two face-up cards. The hit box is one card wide, from the first face-up card's top
		// to the last card's bottom edge.
		if (getVisibleCount() < 2) {
			return false;
		}
		Card first = cards[hiddenCount];
		Card last = cards[cardCount - 1];
		return x >= first.getX() && x <= first.getX() + Card.getCardWidth()
				&& y >= first.getY() && y <= last.getY() + Card.getCardHeight();
	}

	/** Number of cards in the run: every face-up card. */
	public int getRunLength() {
		return getVisibleCount();
	}

	@Override
	public final boolean acceptDrag(CardSelection selection, int slop) {
		return selection.getSourcePile() != this && canAcceptSelection(selection, slop);
	}

	@Override
	public final boolean canDragFrom(float x, float y) {
		return hitsRunBody(x, y);
	}

	@Override
	public final Card[] popPlayableCards() {
		return popRun();
	}

	@Override
	public Card takeCardAt(float x, float y) {
		// Takes only the top card, and only when a face-up card exists and canPlaceAt hits.
		return cardCount > getHiddenCount() && canPlaceAt(x, y) ? pop() : null;
	}
}
