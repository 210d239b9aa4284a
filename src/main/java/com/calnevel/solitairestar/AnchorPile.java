/*
 * Implements the tableau pile whose rules are set by numeric codes. canAccept and acceptDrag
 * decide what may land on it. canDragFrom picks the first card of a drag and stores it in
 * grabIndex, and getPlayableCount and popPlayableCards then use that index to hand the cards over.
 * Every pop, hidden-count change, room change and refreshCard calls layout, which places the whole
 * fan again, and every push queues EVENT_STACK_ADD to the game.
 */
package com.calnevel.solitairestar;

import android.graphics.Canvas;

/**
 * The tableau pile of most games. The games set its rules with these codes:
 * <ul>
 * <li>capacity: 4 builds down, 2 builds up or down, 5 holds a single card (with dropLimit 5 an
 * empty slot takes the card one above its left neighbour in suit, or a two in the row's first
 * column; otherwise any card); any other value takes no cards from the player.</li>
 * <li>dropLimit: how a card goes on the top card: 2 alternate colour, 5 same suit, anything else
 * any suit. dropLimitCache: the same codes for the runs that may be picked up together.</li>
 * <li>stepLimit: up to 2 only the top card is picked up; 3 several cards; 5 a run no longer than
 * the game's empty piles allow (one more than countEmptyPiles()).</li>
 * <li>maxCards: 1 any face-up cards are picked up together; otherwise only a run by
 * dropLimitCache.</li>
 * <li>slideLimit: face-up cards fan by 1 / (slideLimit + 1) of a card.</li>
 * <li>overlap: what an empty pile takes: 2 a king, 3 nothing, otherwise any card.</li>
 * </ul>
 * The cards fan down within the height given by setRoom and setMaxY.
 */
class AnchorPile extends Pile {
	/** 0 fans down, 1 to the right, -1 to the left. */
	protected int direction = 0;
	/** Room for the fan from setRoom, or -1. */
	private int room = -1;
	/** Index of the first card picked up by canDragFrom, or -1. */
	private int grabIndex = -1;

	/** True when upper may lie on lower by the rule code. */
	static boolean follows(int rule, Card lower, Card upper) {
		// Every rule needs upper to be exactly one rank below lower: on an 8 a 7 passes and a 6
		// fails.
		if (upper.getValue() != lower.getValue() - 1) {
			return false;
		}
		// Suit parity stands for colour, so with rule 2 suits 0 and 1 may stack but suits 0 and 2
		// may not.
		if (rule == 2) {
			return (upper.getSuit() & 1) != (lower.getSuit() & 1);
		}
		return rule != 5 || upper.getSuit() == lower.getSuit();
	}

	@Override
	public void push(Card card) {
		super.push(card);
		// Games use this event for their win check and to go on with auto-play.
		game.queuePileAction(SolitaireGame.EVENT_STACK_ADD, this);
	}

	@Override
	public Card pop() {
		Card card = super.pop();
		// The cards left are laid out again, so a fan that was squeezed to fit may spread back
		// out.
		layout();
		return card;
	}

	@Override
	public void setHiddenCount(int count) {
		super.setHiddenCount(count);
		layout();
	}

	@Override
	public void setRoom(int height) {
		room = height;
		layout();
	}

	@Override
	public boolean canAccept(Card card) {
		// An empty capacity-5 slot asks acceptsInGap. Capacities 4 and 2 take a card unless
		// overlap is 3, or overlap is 2 and the card is not a king.
		if (cardCount == 0) {
			if (capacity == 5) {
				return acceptsInGap(card);
			}
			return (capacity == 4 || capacity == 2) && overlap != 3 && (overlap != 2 || card.getValue() == Card.KING);
		}
		// A top 7 takes a 6, and with capacity 2 also an 8, each checked by dropLimit. A filled
		// capacity-5 slot takes nothing.
		Card top = cards[cardCount - 1];
		return (capacity == 4 || capacity == 2) && follows(dropLimit, top, card)
				|| capacity == 2 && follows(dropLimit, card, top);
	}

	private boolean acceptsInGap(Card card) {
		if (dropLimit != 5) {
			return true;
		}
		// Piles are counted in rows of 13 from index 0, so indices 0, 13, 26 and so on take only a
		// two.
		if (getIndex() % 13 == 0) {
			return card.getValue() == 2;
		}
		// The left neighbour must hold a card: if its top card is a 5, this slot takes the 6 of
		// the same suit.
		Pile left = game.piles[getIndex() - 1];
		if (left.getCount() == 0) {
			return false;
		}
		Card neighbour = left.getCards()[left.getCount() - 1];
		return neighbour.getSuit() == card.getSuit() && neighbour.getValue() == card.getValue() - 1;
	}

	@Override
	public boolean acceptDrag(CardSelection selection, int slop) {
		Card first = selection.getFirstCard();
		// A pile never takes its own cards back, and a capacity-5 slot never takes a run.
		if (selection.getSourcePile() == this || capacity == 5 && selection.getCount() > 1) {
			return false;
		}
		return hitTest(first.getX() + Card.getCardWidth() / 2, first.getY() + Card.getCardHeight() / 2, slop)
				&& canAccept(first);
	}

	@Override
	public boolean canDragFrom(float x, float y) {
		// Cleared first so that a refused grab leaves getPlayableCount on the base count.
		grabIndex = -1;
		int hit = cardAt(x, y);
		// A miss (-1) is below any hiddenCount of 0 or more, so a miss and a face-down card both
		// refuse the grab.
		if (hit < hiddenCount) {
			return false;
		}
		if (stepLimit <= 2) {
			hit = cardCount - 1;
		} else if (maxCards != 1) {
			// Walks down from the top while each card follows the one below it, stopping at the
			// touched card or the first face-up card. With 10 cards, 3 hidden, cards 6 to 9
			// forming a run and a touch at card 4, hit becomes 6.
			int run = cardCount - 1;
			while (run > hit && run > hiddenCount && follows(dropLimitCache, cards[run - 1], cards[run])) {
				run--;
			}
			hit = Math.max(hit, run);
			if (stepLimit == 5) {
				// The grab may hold at most countEmptyPiles() + 1 cards: with one empty pile, the
				// run above gives max(6, 8) = 8, so only 2 cards move.
				hit = Math.max(hit, cardCount - 1 - game.countEmptyPiles());
			}
		}
		grabIndex = hit;
		return true;
	}

	@Override
	public int getPlayableCount() {
		return grabIndex < 0 ? super.getPlayableCount() : cardCount - grabIndex;
	}

	@Override
	public Card[] popPlayableCards() {
		Card[] run = new Card[getPlayableCount()];
		// pop yields the top card first, so the array is filled from its end and run[0] is the
		// lowest card.
		for (int i = run.length - 1; i >= 0; i--) {
			run[i] = pop();
		}
		grabIndex = -1;
		return run;
	}

	@Override
	public Card takeCardAt(float x, float y) {
		return null;
	}

	/** Index of the card under (x, y), or -1. */
	private int cardAt(float x, float y) {
		int w = Card.getCardWidth();
		int h = Card.getCardHeight();
		// Searches from the top card down, so where fanned cards overlap the card drawn on top
		// wins; edges count as inside.
		for (int i = cardCount - 1; i >= 0; i--) {
			float left = cards[i].getX();
			float top = cards[i].getY();
			if (x >= left && x <= left + w && y >= top && y <= top + h) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void draw(SolitaireRenderer renderer, Canvas canvas) {
		if (cardCount == 0) {
			renderer.drawSlot(canvas, originX, originY, highlight, 0);
		}
		for (int i = 0; i < cardCount; i++) {
			if (i < hiddenCount) {
				renderer.drawCardBack(canvas, cards[i]);
			} else {
				renderer.drawCard(canvas, cards[i]);
			}
		}
	}

	@Override
	protected void refreshCard(int index) {
		// A card's place depends on every card below it, so any refresh lays out the whole fan.
		layout();
	}

	/** Places every card of the fan, pressed together when it would leave its room. */
	private void layout() {
		int size = direction == 0 ? Card.getCardHeight() : Card.getCardWidth();
		float hiddenStep = size / 8;
		// The steps use integer division: a height of 100 with slideLimit 3 gives hidden steps of
		// 12 and open steps of 25. Sideways fans always use a quarter of the width.
		float openStep = direction == 0 ? size / (slideLimit + 1) : size / 4;
		float space = room;
		// A room of -1 means no limit. For a downward fan, a maxY other than -1 caps the space at
		// maxY - originY.
		if (direction == 0 && maxY != -1.0f && (space < 0 || maxY - originY < space)) {
			space = maxY - originY;
		}
		float need = hiddenCount * hiddenStep + (cardCount - hiddenCount - 1) * openStep;
		// need is the distance to the last card's top, and that card needs size more below it.
		// Only downward fans shrink: 3 hidden of 10 cards need 36 + 6 * 25 = 186, which is more
		// than 200 - 100, so scale = 100 / 186, about 0.54.
		float scale = direction == 0 && space >= 0 && need > space - size ? Math.max(0, space - size) / need : 1;
		float offset = 0;
		for (int i = 0; i < cardCount; i++) {
			if (direction == 0) {
				cards[i].setPosition(originX, originY + offset);
			} else {
				cards[i].setPosition(originX + direction * offset, originY);
			}
			// The step after card i depends on whether card i is hidden, so the first face-up card
			// sits one hidden step past the last hidden card.
			offset += (i < hiddenCount ? hiddenStep : openStep) * scale;
		}
	}
}
