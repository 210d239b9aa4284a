/*
 * Runs a ten-column single-deck game. Cards move one at a time to the first column that accepts
 * them, and a column holding a full king-to-ace run of one suit counts as a finished suit.
 * initialize either rebuilds the columns from a saved Bundle or deals a fresh 52-card layout, with
 * busy set meanwhile. Drops and flings both pick the first accepting column in index order. A
 * fling records a Move and hands the card to the animator. onPileAction then checks for a win, or
 * starts auto-play according to autoMoveMode and flingPending.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class SimpleSimonGame extends SolitaireGame
{
	//--------------------------------------------------------------------------
	// Members
	//--------------------------------------------------------------------------
	private boolean started = false;

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#getName()
	 */
	@Override
	public final String getName()
	{
		return "Simple Simon";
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
		// There are eleven equal gaps for ten columns. With w 1000 and card width 80, spacing is
		// 200 / 11 = 18, so column 0 sits at x 18 and column 9 at 900, ending at 980.
		int pileSpacing = (w - (Card.getCardWidth() * 10)) / 11;
		float stackHeight = h - 120;
		for (int i = 0; i < 10; i++)
		{
			piles[i].setOrigin(pileSpacing + (i * (pileSpacing + Card.getCardWidth())), 20);
			piles[i].setRoom((int)stackHeight);
		}
		piles[0].resetSlotX();
		piles[9].setSlotRight(w);
		for (int i = 0; i < 10; i++)
		{
			piles[i].setMaxY(stackHeight);
		}
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#onPileAction(int, com.calnevel.solitairestar.Pile)
	 */
	@Override
	public final void onPileAction(int action, Pile pile)
	{
		// A landed card triggers a win check. Any other action starts auto-play under ALWAYS, or
		// under FLING only while flingPending is set; otherwise it just redraws and clears the
		// flag.
		if (!busy)
		{
			if (action == EVENT_STACK_ADD)
			{
				checkWin();
			}
			else if (autoMoveMode == AutoFinishMode.ALWAYS || (autoMoveMode == AutoFinishMode.FLING && flingPending))
			{
				autoPlay();
			}
			else
			{
				view.refresh();
				flingPending = false;
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#onCardMove(int, com.calnevel.solitairestar.Pile, com.calnevel.solitairestar.Card)
	 */
	@Override
	public final void onCardMove(int action, Pile pile, Card card)
	{
		// While busy, a card handed back is placed on the pile without any rule check.
		if (busy)
		{
			pile.push(card);
		}
		else
		{
			// Action 3 is a fling. The card goes to the first column, in index order, that accepts
			// it, and if none does it returns to its own pile.
			if (action == EVENT_FLING)
			{
				flingPending = true;
				boolean moved = false;
				for (int i = 0; i < 10; i++)
				{
					if (piles[i].canAccept(card))
					{
						// revealHidden on the source is called before the animation starts, and
						// its result is stored in the Move.
						history.push(new Move(pile.getIndex(), i, 1, false, pile.revealHidden()));
						moved = true;
						animator.moveCard(card, piles[i]);
						break;
					}
				}
				if (!moved)
				{
					pile.push(card);
					// Clearing the flag when no column accepts the card keeps a failed fling from
					// starting auto-play in FLING mode.
					flingPending = false;
				}
			}
			else
			{
				pile.push(card);
			}
		}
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
		busy = true;
		started = false;
		setGameType(SIMPLE_SIMON);

		cardCount = 52;
		pileCount = 10;

		piles = new Pile[pileCount];

		for (int i = 0; i < 10; i++)
		{
			piles[i] = Pile.create(Pile.GENERIC_ANCHOR, i, this);
			piles[i].setOverlap(1);
			piles[i].setCapacity(4);
			piles[i].setMaxCards(3);
			piles[i].setDropLimit(1);
			piles[i].setDropLimitCache(5);
			piles[i].resetFlags();
			piles[i].setStepLimit(3);
			piles[i].setSlideLimit(3);
		}

		// A saved state is used only if its pile and card counts match this game. Values and suits
		// are flat arrays read in pile order, bottom card first, with cardPos running across all
		// piles.
		if ((icicle != null) && (icicle.getInt("cardAnchorCount") == pileCount) && (icicle.getInt("cardCount") == cardCount))
		{
			int[] cardAnchorCount = icicle.getIntArray("anchorCardCount");
			int[] cardAnchorHidden = icicle.getIntArray("anchorHiddenCount");
			int[] cardValues = icicle.getIntArray("value");
			int[] cardSuits = icicle.getIntArray("suit");

			int cardPos = 0;

			for (int i = 0; i < pileCount; i++)
			{
				for (int c = 0; c < cardAnchorCount[i]; c++)
				{
					Card card = new Card(cardValues[cardPos], cardSuits[cardPos]);
					piles[i].push(card);
					cardPos++;
				}
			}

			busy = false;
			return;
		}

		// Three columns of 8, plus 7 down to 1 on the other seven, gives 24 + 28 = 52 cards,
		// matching cardCount.
		deck = new Deck(1);

		// Deal out three columns of 8 cards each
		for (int j = 0; j < 3; j++)
		{
			for (int i = 0; i < 8; i++)
			{
				piles[j].push(deck.drawCard());
			}
		}

		// Deal the remaining cards to columns 4-10, with 7 cards decreasing to 1
		for (int j = 0; j < 7; j++)
		{
			for (int i = 7 - j; i > 0; i--)
			{
				piles[j + 3].push(deck.drawCard());
			}
		}

		busy = false;

		onEvent(EVENT_STACK_ADD);
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#handleDrop(com.calnevel.solitairestar.CardSelection)
	 */
	@Override
	public final boolean handleDrop(CardSelection selection)
	{
		// Only a single-card selection can move. The card goes back to its source when no column
		// accepts it, and the return value tells whether a move was started.
		if (selection.getCount() == 1)
		{
			Pile src = selection.getSourcePile();

			Card[] cards = selection.takeCards(false);
			for (int i = 0; i < 10; i++)
			{
				if (piles[i].canAccept(cards[0]))
				{
					// Animate the move
					flingCard(src, cards[0]);
					return true;
				}
			}
			src.push(cards[0]);
		}
		else
		{
			// Only allow a single card to be moved at a time
			selection.returnCards();
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#onEvent(int)
	 */
	@Override
	public final void onEvent(int event)
	{
		// Only a smart-move event does anything here; it clears flingPending and redraws.
		if (!busy && event == EVENT_SMART_MOVE)
		{
			flingPending = false;
			view.refresh();
		}
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#canUndo()
	 */
	@Override
	public final boolean canUndo()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#getDescription()
	 */
	@Override
	public final String getDescription()
	{
		return "";
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#getScore()
	 */
	@Override
	public final int getScore()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#isWon()
	 */
	@Override
	public final boolean isWon()
	{
		return false;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#getMoveCount()
	 */
	@Override
	public final int getMoveCount()
	{
		return 0;
	}

	/* (non-Javadoc)
	 * @see com.calnevel.solitairestar.SolitaireGame#refillStock()
	 */
	@Override
	public final void refillStock()
	{
		// Nothing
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
		for (int i = 0; i < 10; i++)
		{
			// Position c must hold value 13 - c and the suit of cards[0], so cards[0] is 13 and
			// cards[12] is 1. Both counters reach 13 only at c = 12, so a qualifying column adds
			// exactly one.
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
