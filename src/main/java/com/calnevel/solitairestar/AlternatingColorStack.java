/*
 * Rules for a tableau column that takes a dropped run only as a king on an empty pile, or as a
 * card one below the top whose suit differs in its low bit. Every face-up card counts as part of
 * the movable run.
 */
package com.calnevel.solitairestar;

final class AlternatingColorStack extends Stack2
{
	//--------------------------------------------------------------------------
	// Stack overrides
	//--------------------------------------------------------------------------

	/**
	 * Accepts a king on an empty pile, otherwise the next lower card of the
	 * opposite colour.
	 */
	@Override
	public final boolean canAcceptSelection(CardSelection selection, int hint)
	{
		Card top = selection.getFirstCard();
		// The drop point is the centre of the selection's first card, not its corner, so the card
		// must be mostly over the pile for the hit test to pass.
		float topX = top.getX() + (Card.getCardWidth() / 2);
		float topY = top.getY() + (Card.getCardHeight() / 2);
		Card bottom = cardCount > 0 ? cards[cardCount - 1] : null;
		float bottomY = cardCount > 0 ? bottom.getY() : originY;

		if (hitTest(topX, topY, hint))
		{
			// An empty pile takes only a king. Otherwise the suits must differ in their low bit
			// (suits 0 and 1 pass, 0 and 2 do not), and the value must be exactly one below the
			// pile's top card.
			if (bottom == null)
			{
				if (top.getValue() == Card.KING) return true;
			}
			else if ((top.getSuit() & 0x01) != (bottom.getSuit() & 0x01) 
				&& top.getValue() == bottom.getValue() - 1) return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.Stack2#hitsRunBody(float, float)
	 */
	@Override
	public final boolean hitsRunBody(float x, float y)
	{
		return super.containsRunAt(x, y);
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.Stack2#popRun()
	 */
	@Override
	public final Card[] popRun()
	{
		// The run is every face-up card. Popping from the top while filling the array from its end
		// leaves cards[0] as the deepest card, in pile order.
		int len = getVisibleCount();

		Card[] cards = new Card[len];

		for (int i = len - 1; i >= 0; i--)
		{
			cards[i] = pop();
		}
		return cards;
	}
}
