/*
 * Plays two-deck spider on ten columns, with piles 10 and 11 as the stock and the pile that
 * receives completed runs, both placed left of the visible area. Each card landing on a column
 * arrives as EVENT_STACK_ADD in onPileAction. That handler strips a finished ace-to-king run of
 * one suit and, during a deal, pulls the next stock card onto the following column. A deal starts
 * with EVENT_DEAL, which animates one card to column 0 and records the whole deal as a single
 * Move. The suit count given to the constructor picks the game type and is passed to the deck.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class SpiderGame extends SolitaireGame
{
	//--------------------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------------------

	public SpiderGame(int suitCount)
	{
		suits = suitCount;
		// Only 1, 2 and 4 set a game type; any other count leaves it unchanged.
		switch (suits)
		{
		case 1:
			setGameType(SPIDER);
			break;
		case 2:
			setGameType(SPIDER_2SUIT);
			break;
		case 4:
			setGameType(SPIDER_4SUIT);
			break;
		}
	}

	//--------------------------------------------------------------------------
	// Members
	//--------------------------------------------------------------------------
	public int suits;
	private boolean dealing;
	private boolean stockLocked = false;

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#getName()
	 */
	@Override
	public final String getName()
	{
		// Any count other than 1 or 2 reports the four-suit name.
		return suits == 1 ? "Spider1Suit" : (suits == 2 ? "Spider2Suit" : "Spider4Suit");
	}

	//--------------------------------------------------------------------------
	// SolitaireGame overrides
	//--------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#layoutPiles(int, int)
	 */
	@Override
	public final void layoutPiles(int w, int h)
	{
		// There are ten equal gaps, with half of one at each edge. With w 1000 and card width 80,
		// spacing is 20, column 0 starts at x 10 and column 9 at 910, ending 10 short of the right
		// edge.
		int pileSpacing = (w - (Card.getCardWidth() * 10)) / 10;
		int stackHeight = h - 120;
		for (int i = 0; i < 10; i++)
		{
			piles[i].setOrigin((pileSpacing / 2) + (i * (pileSpacing + Card.getCardWidth())), 10);
			piles[i].setRoom(stackHeight);
		}
		piles[0].resetSlotX();
		piles[9].setSlotRight(w);
		stackHeight = h;
		for (int i = 0; i < 10; i++)
		{
			piles[i].setMaxY(stackHeight);
		}

		// Set initial positions for stock, foundation piles
		piles[10].setOrigin(-Card.getCardWidth() - 10, 0);
		piles[11].setOrigin(-Card.getCardWidth() - 10, 0);
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#onPileAction(int, com.calnevel.solitairestar.Pile)
	 */
	@Override
	public final void onPileAction(int action, Pile pile)
	{
		if (!busy)
		{
			if (action == EVENT_STACK_ADD)
			{
				// Requiring at least 13 face-up cards guarantees that the 13 cards checked below
				// are all face up.
				if (pile.getCount() - pile.getHiddenCount() >= 13)
				{
					Card[] cards = pile.getCards();
					if (cards[pile.getCount() - 1].getValue() == Card.ACE)
					{
						int firstSuit = cards[pile.getCount() - 1].getSuit();
						// i is the value expected next below the ace. It reaches 14 only after a
						// king of the same suit is matched, and the >= 14 test stops the walk
						// right there.
						int i = 2;
						pile_loop:
						for (int j = pile.getCount() - 2; j >= 0; j--)
						{
							if ((i >= 14) ||
								(cards[j].getValue() != i) ||
								(cards[j].getSuit() != firstSuit))
							{
								break pile_loop;
							}
							i++;
						}
						
						if (i == 14)
						{
							// Popping moves the run ace first, so the king ends on top of pile 11.
							for (int k = 0; k < 13; k++)
							{
								piles[11].push(pile.pop());
							}
							history.push(new Move(pile.getIndex(), 11, 13, true, pile.revealHidden()));
							// With cardCount 104, this holds once eight runs have been removed.
							if (piles[11].getCount() == cardCount)
							{
								onWin();
							}
						}
					}
				}
				// During a deal, each card landing on pile n triggers the deal to pile n+1. Action 5
				// ends the chain at index 10 or when the stock is empty.
				if (dealing)
				{
					// Landing on column 9 queues the event for pile 10, the stock, whose index
					// fails the < 10 test below and ends the chain.
					queuePileAction(EVENT_DEAL_NEXT, piles[pile.getIndex() + 1]);
					view.setAnimation(0);
				}
			}
			else if (action == EVENT_DEAL)
			{
				view.setPlayingDeal(true);
				if ((stockLocked) || (dealing)) return;
				// For example, with 4 stock cards dealCount is 4, and the chain stops after column
				// 3 because the stock is then empty.
				if (piles[10].getCount() > 0)
				{
					view.setAnimation(0);
					// This deals min(10, stock) cards. Only the first is sent here; the rest
					// follow through action 5.
					int dealCount = (piles[10].getCount() > 10 ? 10 : piles[10].getCount());
					animator.moveCard(piles[10].pop(), piles[0]);
					history.push(new Move(10, 0, dealCount));
					dealing = true;
					view.setPlayingDeal(true);
				}
				// This is checked after the pop, so the deal control is disabled as soon as the
				// last stock card leaves, while that card's chain still finishes.
				if (piles[10].getCount() == 0)
				{
					view.setDealEnabled(false);
					view.finishDeal();
				}
			}
			else if (action == EVENT_DEAL_NEXT)
			{
				view.setPlayingDeal(true);
				// Both conditions must hold to move another card; otherwise the deal is over and
				// both deal flags are cleared.
				if ((piles[10].getCount() > 0) && (pile.getIndex() < 10))
				{
					animator.moveCard(piles[10].pop(), pile);
					return;
				}
				view.refresh();
				dealing = false;
				view.setPlayingDeal(false);
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#onCardMove(int, com.calnevel.solitairestar.Pile, com.calnevel.solitairestar.Card)
	 */
	@Override
	public final void onCardMove(int action, Pile pile, Card card)
	{
		pile.push(card);
	}

	//--------------------------------------------------------------------------
	// SolitaireGame Implementation
	//--------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#initialize(android.os.Bundle)
	 */
	@Override
	public final void initialize(Bundle icicle)
	{
		// busy stays set while the piles are filled, and onPileAction ignores every event until it
		// is cleared.
		busy = true;
		dealing = false;
		view.setDealEnabled(true);

		cardCount = 104;
		pileCount = 12;

		piles = new Pile[pileCount];

		// Construct the board piles
		for (int i = 0; i < 10; i++)
		{
			piles[i] = Pile.create(Pile.SPIDER_STACK, i, this);
			piles[i] = Pile.create(Pile.GENERIC_ANCHOR, i, this);
			piles[i].setCapacity(4);
			piles[i].setDropLimitOnly(1);
			piles[i].setMaxCards(3);
			piles[i].setDropLimitCache(5);
			piles[i].setStepLimit(3);
			piles[i].setSlideLimit(3);
			piles[i].markComplete();
		}

		piles[10] = Pile.create(Pile.DEAL_FROM, 10, this);
		piles[11] = Pile.create(Pile.DEAL_TO, 11, this);

		// Saved state is used only when the pile and card counts match. Card values and suits are
		// flat arrays read pile by pile, bottom card first, and each pile's hidden count is
		// applied after its cards.
		if ((icicle != null) && (icicle.getInt("cardAnchorCount") == pileCount) && (icicle.getInt("cardCount") == cardCount))
		{
			// Load pile card/hidden counts from bundle
			int[] cardAnchorCount = icicle.getIntArray("anchorCardCount");
			int[] cardAnchorHidden = icicle.getIntArray("anchorHiddenCount");
			int[] cardValues = icicle.getIntArray("value");
			int[] cardSuits = icicle.getIntArray("suit");

			int cardPos = 0;

			// Restore all cards and their order
			for (int i = 0; i < pileCount; i++)
			{
				for (int c = 0; c < cardAnchorCount[i]; c++)
				{
					Card card = new Card(cardValues[cardPos], cardSuits[cardPos]);
					piles[i].push(card);
					cardPos++;
				}
				piles[i].setHiddenCount(cardAnchorHidden[i]);
			}

			busy = false;
			return;
		}

		deck = new Deck(2, suits);
		
		// Dealing is round-robin over ten columns. Five full passes use 50 cards and a sixth gives
		// columns 0 to 3 one more, so they hold 6 cards and the others 5.
		int cardsDealt = 54;
		while (cardsDealt > 0)
		{
			// Deal evenly to all game piles
			for (int p = 0; (p < 10) && (cardsDealt > 0); p++)
			{
				cardsDealt--;
				piles[p].push(deck.drawCard());
				// The hidden count is reset after every push, so each column ends with only its
				// top card face up.
				piles[p].setHiddenCount(piles[p].getCount() - 1);
			}
		}
		
		// Put the remaining cards in the stock
		while (!deck.isEmpty())
		{
			piles[10].push(deck.drawCard());
		}
		
		busy = false;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#onEvent(int)
	 */
	@Override
	public final void onEvent(int event)
	{
		// Nothing
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#setStockLocked(boolean)
	 */
	@Override
	public final void setStockLocked(boolean locked)
	{
		stockLocked = locked;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#canUndo()
	 */
	@Override
	public final boolean canUndo()
	{
		return true;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#getDescription()
	 */
	@Override
	public final String getDescription()
	{
		// This counts full deals left in the stock: 50 cards give "5", 30 give "3".
		int deal = piles[10].getCount() / 10;
		return deal == 1 ? "1" : "" + deal;
	}
}
