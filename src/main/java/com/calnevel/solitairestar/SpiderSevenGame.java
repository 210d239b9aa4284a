/*
 * Plays a seven-column, one-deck spider variant, with piles 7 and 8 as the stock and the pile that
 * collects completed runs, both placed left of the visible area. A card landing on a column
 * arrives as EVENT_STACK_ADD in onPileAction. That handler removes a finished ace-to-king run of
 * one suit and, while dealing, pulls the next stock card onto the following column. EVENT_DEAL
 * sends one stock card to column 0 and records the whole deal as one Move, after which the chain
 * advances one column per landing. checkWin separately counts columns that each hold a whole
 * king-to-ace suit.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class SpiderSevenGame extends SolitaireGame
{
	//--------------------------------------------------------------------------
	// Construction
	//--------------------------------------------------------------------------

	public SpiderSevenGame(int suitCount)
	{
		suits = suitCount;
		// Only 1, 2 and 4 set a game type; any other count leaves it unchanged.
		switch (suits)
		{
		case 1:
			setGameType(SPIDERRETE_1SUIT);
			break;
		case 2:
			setGameType(SPIDERRETE_2SUIT);
			break;
		case 4:
			setGameType(SPIDERRETE_4SUIT);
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
		// Any count other than 1 or 2 reports the four-suit name, and the names match the
		// ten-column game's for the same count.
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
		// There are seven equal gaps, with half of one at each edge. With w 700 and card width 80,
		// spacing is 20, column 0 starts at x 10 and column 6 at 610, ending at 690.
		int pileSpacing = (w - (Card.getCardWidth() * 7)) / 7;
		int stackHeight = h - 120;
		for (int i = 0; i < 7; i++)
		{
			piles[i].setOrigin((pileSpacing / 2) + (i * (pileSpacing + Card.getCardWidth())), 10);
			piles[i].setRoom(stackHeight);
		}
		piles[0].resetSlotX();
		piles[6].setSlotRight(w);
		stackHeight = h;
		for (int i = 0; i < 7; i++)
		{
			piles[i].setMaxY(stackHeight);
		}

		// Set initial positions for stock, foundation piles
		piles[7].setOrigin(-Card.getCardWidth() - 10, 0);
		piles[8].setOrigin(-Card.getCardWidth() - 10, 0);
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
				// Requiring at least 13 face-up cards guarantees that the 13 cards walked below
				// are all face up.
				if (pile.getCount() - pile.getHiddenCount() >= 13)
				{
					Card[] cards = pile.getCards();
					if (cards[pile.getCount() - 1].getValue() == Card.ACE)
					{
						int firstSuit = cards[pile.getCount() - 1].getSuit();
						// i is the value expected next above the ace. It reaches 14 only once a
						// same-suit king has matched, and the >= 14 test then halts the walk.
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
							for (int k = 0; k < 13; k++)
							{
								// Popping moves the run ace first, so the king ends on top of pile
								// 8.
								piles[8].push(pile.pop());
							}
							history.push(new Move(pile.getIndex(), 8, 13, true, pile.revealHidden()));
							// With cardCount 52, this holds once four runs have been removed.
							if (piles[8].getCount() == cardCount)
							{
								onWin();
							}
						}
					}
				}
				if (dealing)
				{
					// Landing on column 6 queues the event for pile 7, the stock, whose index
					// fails the < 7 test below and ends the chain.
					queuePileAction(EVENT_DEAL_NEXT, piles[pile.getIndex() + 1]);
					view.setAnimation(0);
				}
			}
			else if (action == EVENT_DEAL)
			{
				view.setPlayingDeal(true);
				if ((stockLocked) || (dealing)) return;
				// With 24 stock cards, deals run 7, 7, 7 and then 3, and the short last deal stops
				// after column 2 when the stock empties.
				if (piles[7].getCount() > 0)
				{
					view.setAnimation(0);
					// This deals min(7, stock) cards; only the first is sent here and the rest
					// chain through action 5.
					int dealCount = (piles[7].getCount() > 7 ? 7 : piles[7].getCount());
					animator.moveCard(piles[7].pop(), piles[0]);
					history.push(new Move(7, 0, dealCount));
					dealing = true;
					view.setPlayingDeal(true);
				}
				// Clearing dealing here means that when the pop took the last stock card, that
				// card's landing queues no further EVENT_DEAL_NEXT.
				if (piles[7].getCount() == 0)
				{
					view.setDealEnabled(false);
					dealing = false;
					view.setPlayingDeal(false);
					view.finishDeal();
				}
			}
			else if (action == EVENT_DEAL_NEXT)
			{
				view.setPlayingDeal(true);
				// Both conditions must hold to move another card; otherwise the deal is over and
				// both deal flags are cleared.
				if ((piles[7].getCount() > 0) && (pile.getIndex() < 7))
				{
					animator.moveCard(piles[7].pop(), pile);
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

		cardCount = 52;
		pileCount = 9;

		piles = new Pile[pileCount];

		// Construct the board piles
		for (int i = 0; i < 7; i++)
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

		piles[7] = Pile.create(Pile.DEAL_FROM, 7, this);
		piles[8] = Pile.create(Pile.DEAL_TO, 8, this);

		// Saved state is used only when the pile and card counts match. Values and suits are flat
		// arrays read pile by pile, bottom card first, and each pile's hidden count is set after
		// its cards.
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

		// Column p gets p + 1 cards with p of them face down, so the columns hold 1 to 7 cards, 28
		// in all, and the stock takes whatever the deck still holds.
		deck = new Deck(1, suits);

		// Deal the initial layout
		for (int p = 0; p < 7; p++)
		{
			for (int i = 0; i < p + 1; i++)
			{
				piles[p].push(deck.drawCard());
			}
			piles[p].setHiddenCount(p);
		}

		// Place the rest in the stock
		while (!deck.isEmpty())
		{
			piles[7].push(deck.drawCard());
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
		// Deals left, a last short deal included; 24 stock cards give "4".
		int deal = (piles[7].getCount() + 6) / 7;
		return deal == 1 ? "1" : "" + deal;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#checkWin()
	 */
	@Override
	public final void checkWin()
	{
		int foundationCount = 0;
		int inOrder = 0;
		int sameSuit = 0;

		// Count the columns holding a complete king-to-ace run of one suit
		for (int i = 0; i < 7; i++)
		{
			// Position c must hold value 13 - c and the suit of cards[0], so cards[0] is 13 and
			// cards[12] is 1. Both counters reach 13 only at c = 12, so each qualifying column
			// adds exactly one.
			if (piles[i].getCount() == 13)
			{
				inOrder = 0;
				sameSuit = 0;
				for (int c = 0; c < 13; c++)
				{
					if (piles[i].cards[c].getValue() - (13 - c) == 0)
					{
						inOrder++;
					}
					if (piles[i].cards[0].getSuit() == piles[i].cards[c].getSuit())
					{
						sameSuit++;
					}
					if ((inOrder == 13) && (sameSuit == 13))
					{
						foundationCount++;
						sameSuit = 0;
						inOrder = 0;
					}
				}
			}
		}

		// Four such columns, using all 52 cards, are needed for a win.
		if (foundationCount == 4)
		{
			onWin();
		}
	}
}
