/*
 * Spider-style column that treats only a same-suit, strictly descending sequence at the top as a
 * movable run. An empty pile accepts any card; otherwise it accepts a card one lower than its top,
 * whatever the suit. Each push reports EVENT_STACK_ADD to the owning game, which is how the game
 * learns that a card landed. popRun relies on getRunLength, and the base class's hit test gates
 * both containsRunAt and hitsRunBody.
 */
package com.calnevel.solitairestar;

final class SameSuitStack extends Stack2
{
	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.Stack2#push(com.calnevel.solitairestar.Card)
	 */
	@Override
	public final void push(Card card)
	{
		super.push(card);
		// This is queued after super.push, so the game sees the card already on the pile when it
		// handles the event.
		game.queuePileAction(SolitaireGame.EVENT_STACK_ADD, this);
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.Stack2#canAcceptSelection(com.calnevel.solitairestar.CardSelection, int)
	 */
	@Override
	public final boolean canAcceptSelection(CardSelection selection, int hint)
	{
		Card top = selection.getFirstCard();
		float topX = top.getX() + (Card.getCardWidth() / 2);
		float topY = top.getY() + (Card.getCardHeight() / 2);
		Card dest = null;
		float destY = originY;
		if (cardCount > 0)
		{
			dest = cards[cardCount - 1];
			destY = dest.getY();
		}
		// Only the value matters here, so a 6 of any suit goes on a 7; an empty pile needs nothing
		// beyond the hit test.
		return hitTest(topX, topY, hint) && 
		 ((dest == null) || top.getValue() == dest.getValue() - 1);
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.Stack2#containsRunAt(float, float)
	 */
	@Override
	public final boolean containsRunAt(float x, float y)
	{
		if (super.containsRunAt(x, y))
		{
			// Beyond the base hit, the top card must share the suit of the card beneath it and be
			// one lower, e.g. a 4 of clubs on a 5 of clubs.
			Card first = cards[cardCount - 1];
			Card second = cards[cardCount - 2];
			return (first.getSuit() == second.getSuit() && 
			 first.getValue() == second.getValue() - 1);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.Stack2#hitsRunBody(float, float)
	 */
	@Override
	public final boolean hitsRunBody(float x, float y)
	{
		if (super.containsRunAt(x, y))
		{
			Card card = cards[cardCount - getRunLength()];
			// A touch counts only at or below half a card above the run's deepest card: with card
			// height 100 and that card at y 300, y must be at least 250.
			return y >= card.getY() - (Card.getCardHeight() / 2);
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.Stack2#getRunLength()
	 */
	@Override
	public final int getRunLength()
	{
		int len = 1;

		// A pile of zero or one card has a run of exactly that many cards, and hiddenCount is not
		// consulted.
		if (cardCount < 2)
		{
			len = cardCount;
		}
		else
		{
			int suit =  cards[cardCount - 1].getSuit();
			int value = cards[cardCount - 1].getValue();
			int card = cardCount - 2;
			// The walk goes down while the suit matches and each card is one higher, and it stops
			// at the first face-down card. For example, 5, 6, 7 of spades over a 9 of hearts gives
			// 3.
			while ((card >= hiddenCount) && (cards[card].getSuit() == suit) && (cards[card].getValue() == (value + 1)))
			{
				card--;
				len++;
				value++;
			}
		}
		return len;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.Stack2#popRun()
	 */
	@Override
	public final Card[] popRun()
	{
		int len = getRunLength();

		// Only the run is popped, and the array is filled from its end, so cards[0] is the deepest
		// card of the run.
		Card[] cards = new Card[len];

		for (int i = len - 1; i >= 0; i--)
		{
			cards[i] = pop();
		}
		return cards;
	}
}
