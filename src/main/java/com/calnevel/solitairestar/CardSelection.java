/*
 * Holds the cards being dragged as one group and remembers the pile they came from. addFromStack,
 * addPile or addCard load the cards and set the dirty flag. takeCards then hands the cards on, or
 * returnCards pushes them back onto the source pile. Either call empties the selection for the
 * next drag.
 */
package com.calnevel.solitairestar;

import android.graphics.Canvas;
import android.graphics.PointF;

final class CardSelection {
	private static final int MAX_CARDS = Pile.MAX_CARDS;
	private boolean dirty;
	private int count;
	private Card[] cards = new Card[MAX_CARDS];
	private Pile sourcePile;
	/**
	 * Set from the first card added. addFromStack and addPile position each card before adding it,
	 * so this is where the group was first placed, not where it was picked up.
	 */
	private PointF originPoint = new PointF(1.0F, 1.0F);

	public CardSelection() {
		clear();
	}

	private void clear() {
		this.dirty = false;
		this.count = 0;
		this.sourcePile = null;
		for (int i = 0; i < MAX_CARDS; i++)
			this.cards[i] = null;
	}

	public final Pile getSourcePile() {
		return this.sourcePile;
	}

	/**
	 * Passes the same x and y to every card's translate, so the whole group moves together.
	 */
	public final void setPosition(float x, float y) {
		for (int i = 0; i < this.count; i++)
			this.cards[i].translate(x, y);
	}

	public final void addFromStack(CardSelection2 stack, float posX, float posY) {
		int numToTake = stack.getDragCount();

		this.sourcePile = stack.getSource();
		Card[] selectedCards = stack.takeCards();
		for (int i = 0; i < numToTake; i++) {
			// Centres the cards on the touch point and puts each next card 15 lower. With width
			// 60, height 80 and a touch at (200, 300), card 0 lands at (170, 260) and card 1 at
			// (170, 275).
			selectedCards[i].setPosition(posX - Card.getCardWidth() / 2, posY
					- Card.getCardHeight() / 2 + i * 15);
			addCard(selectedCards[i]);
		}
		this.dirty = true;
	}

	public final void addCard(Card card) {
		if (this.count == 0) {
			this.originPoint.set(card.getX(), card.getY());
		}

		this.cards[(this.count++)] = card;
		this.dirty = true;
	}

	public final void setSourcePile(Pile pile) {
		this.sourcePile = pile;
	}

	public final void addPile(Pile pile, float posX, float posY) {
		this.sourcePile = pile;
		Card[] pileCards = pile.popPlayableCards();
		for (int i = 0; i < pileCards.length; i++) {
			pileCards[i].setPosition(posX, i * 15 + posY);
			addCard(pileCards[i]);
		}
		this.dirty = true;
	}

	public final void draw(SolitaireRenderer renderer, Canvas canvas) {
		for (int i = 0; i < this.count; i++)
			renderer.drawCard(canvas, this.cards[i]);
	}

	/**
	 * Returns null unless cards were added since the last clear. Otherwise it copies the cards out
	 * before clear wipes the array.
	 */
	public final Card[] takeCards(boolean revealHidden) {
		if (this.dirty) {
			this.dirty = false;
			if (revealHidden) {
				this.sourcePile.revealHidden();
			}
			Card[] temp = new Card[this.count];
			for (int i = 0; i < this.count; i++)
				temp[i] = this.cards[i];
			clear();
			return temp;
		}
		return null;
	}

	public final int getCount() {
		return this.count;
	}

	public final Card getFirstCard() {
		return this.cards[0];
	}

	public final void returnCards() {
		if (this.dirty) {
			this.dirty = false;
			for (int i = 0; i < this.count; i++) {
				this.sourcePile.push(this.cards[i]);
			}
			clear();
		}
	}

	/**
	 * True once the first card is more than 2 units from the origin on either axis. Origin (100,
	 * 50) with the card at (103, 50) gives true.
	 */
	public final boolean isOutsideOrigin() {
		float curX = this.cards[0].getX();
		float curY = this.cards[0].getY();
		return !(curX >= this.originPoint.x - 2.0F)
				|| !(curX <= this.originPoint.x + 2.0F)
				|| !(curY >= this.originPoint.y - 2.0F)
				|| !(curY <= this.originPoint.y + 2.0F);
	}
}
