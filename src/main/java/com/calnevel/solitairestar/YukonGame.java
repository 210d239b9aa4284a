/*
 * Plays a 52-card game with four foundations, piles 0-3, and seven columns, piles 4-10, under a
 * rule set chosen in the constructor. The constructor's deepDeal and tightStack flags change the
 * column limits that initialize sets, and initialize then restores a saved Bundle or deals the
 * columns. Single cards reach a foundation by drag in handleDrop, by fling in onCardMove or by
 * smart move in onEvent, the last two through tryMoveToFoundation; onPileAction then checks for a
 * win or keeps auto-play going. The busy flag, set during initialize, keeps the handlers from
 * acting while the piles are filled.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class YukonGame extends SolitaireGame
{
	/**
	 * deepDeal raises each column's drop limit from 2 to 5, and tightStack lowers its capacity
	 * from 4 to 2. Both are read only in initialize, so they must be set before it runs.
	 */
	public boolean deepDeal = false, tightStack = false;

	public YukonGame(int variant)
	{
		// Variant 1 turns on deepDeal and variant 2 turns on both flags; a value outside 0-2 sets
		// neither flag nor a game type.
		switch (variant)
		{
		case 0:
			setGameType(YUKON);
			break;
		case 1:
			deepDeal = true;
			setGameType(RUSSIAN);
			break;
		case 2: // Tight Stack
			setGameType(ALASKA);
			deepDeal = true;
			tightStack = true;
			break;
		}
	}

	@Override
	public final String getName()
	{
		return "YukonSolitaire";
	}

	@Override
	public final void onLayoutWidth(int w)
	{
		// Only pile 0 is placed here, at the first of four foundation slots centered on w, whereas
		// layoutPiles puts it at w / 2.
		int pad = (w - Card.getCardWidth() * 7) / 8;

		for (int i = 0; i < 1; i++)
		{
			piles[i].setOrigin(w / 2 - (Card.getCardWidth() * 2 + pad) + (Card.getCardWidth() + pad) * i, 10);
		}
	}

	@Override
	public final void layoutPiles(int w, int h)
	{
		// Set up foundations.
		int pad = (w - Card.getCardWidth() * 7) / 8;
		int ch = Card.getCardHeight();
		int height = h - (ch + 80);
		// Foundations take four slots centered on the screen, and then pile 0 is moved to w / 2.
		for (int i = 0; i < 4; i++)
		{
			piles[i].setOrigin(w / 2 - (Card.getCardWidth() * 2 + pad) + (Card.getCardWidth() + pad) * i, 10);
		}

		piles[0].setOrigin(w / 2, 10);

		// Set up stacks
		for (int i = 0; i < 7; i++)
		{
			piles[i + 4].setOrigin(pad + (Card.getCardWidth() + pad) * i, Card.getCardHeight() + 20);
			piles[i + 4].setRoom(height);
		}

		piles[0].resetSlotX();
		piles[3].setSlotRight(w);

		piles[4].resetSlotX();
		piles[10].setSlotRight(w);

		for (int i = 0; i < 7; i++)
		{
			piles[i + 4].setMaxY(h);
		}
	}

	@Override
	public final void onPileAction(int action, Pile pile)
	{
		if (busy)
		{
			return;
		}

		if (action == EVENT_STACK_ADD)
		{
			boolean gameOver = true;
			for (int i = 0; i < 4; i++)
			{
				if (piles[i].getCount() != 13)
				{
					gameOver = false;
				}
			}

			if (gameOver)
			{
				onWin();
			}
			else if (autoMoveMode == AutoFinishMode.ALWAYS || (autoMoveMode == AutoFinishMode.FLING && flingPending))
			{
				autoPlay();
			}
			else
			{
				view.onAutoPlayFinished();
				flingPending = false;
			}
		}
	}

	/**
	 * Tries foundations 0 to 3 in order, recording the Move before animating the card to the first
	 * that accepts it; returns false, leaving the card with the caller, when none does.
	 */
	private boolean tryMoveToFoundation(Pile pile, Card card)
	{
		for (int i = 0; i < 4; i++)
		{
			if (piles[i].canAccept(card))
			{
				history.push(new Move(pile.getIndex(), i, 1, false, pile.revealHidden()));
				animator.moveCard(card, piles[i]);
				return true;
			}
		}

		return false;
	}

	@Override
	public final void onCardMove(int action, Pile pile, Card card)
	{
		if (busy)
		{
			pile.push(card);
		}
		else
		{
			if (action == EVENT_FLING)
			{
				// Set before trying the move so the STACK_ADD after the animation keeps auto-play
				// going in FLING mode.
				flingPending = true;

				if (!tryMoveToFoundation(pile, card))
				{
					pile.push(card);
					flingPending = false;
				}
			}
			else
			{
				pile.push(card);
			}
		}
	}

	@Override
	public final void initialize(Bundle savedInstanceState)
	{
		busy = true;

		cardCount = 52;
		pileCount = 11;

		piles = new Pile[pileCount];
		for (int i = 0; i < 4; i++)
		{
			piles[i] = Pile.create(Pile.SEQ_SINK, i, this);
		}

		for (int i = 0; i < 7; i++)
		{
			piles[i + 4] = Pile.create(Pile.GENERIC_ANCHOR, i + 4, this);
			piles[i + 4].setOverlap(2);
			if (tightStack)
			{
				piles[i + 4].setCapacity(2);
			}
			else
			{
				piles[i + 4].setCapacity(4);
			}
			if (deepDeal)
			{
				piles[i + 4].setDropLimit(5);
			}
			else
			{
				piles[i + 4].setDropLimit(2);
			}
			piles[i + 4].setMaxCards(1);
			piles[i + 4].setDropLimitCache(1);
			piles[i + 4].resetFlags();

			piles[i + 4].setStepLimit(3);

			piles[i + 4].setSlideLimit(3);
		}

		// A saved game is restored only with 11 piles and 52 cards; cards come back pile by pile
		// in push order, then each pile's hidden count.
		if (savedInstanceState != null && savedInstanceState.getInt("cardAnchorCount") == 11 && savedInstanceState.getInt("cardCount") == 52)
		{
			int[] anchorCounts = savedInstanceState.getIntArray("anchorCardCount");
			int[] anchorHiddenCounts = savedInstanceState.getIntArray("anchorHiddenCount");
			int[] val = savedInstanceState.getIntArray("value");
			int[] suit = savedInstanceState.getIntArray("suit");

			int cardCurrent = 0; 
			for (int i = 0; i < 11; i++)
			{
				for (int c = 0; c < anchorCounts[i]; c++)
				{
					Card card = new Card(val[cardCurrent], suit[cardCurrent]);
					piles[i].push(card);
					cardCurrent++;
				}
				piles[i].setHiddenCount(anchorHiddenCounts[i]);
			}

			busy = false;
			return;
		}

		deck = new Deck(1);

		// Column 4 gets one card and column i+4 gets i+5 cards for i from 1 to 6 (6 to 11), so 1 +
		// 51 = 52 in all; i cards of each are hidden, and column 4 has none hidden.
		int i = 4;
		piles[i].push(deck.drawCard());

		for (i = 1; i < 7; i++)
		{
			for (int t = 0; t <= i + 4; t++)
			{
				piles[i + 4].push(deck.drawCard());
			}

			piles[i + 4].setHiddenCount(i);
		}

		busy = false;
		
		onEvent(EVENT_STACK_ADD);
	}

	@Override
	public final boolean handleDrop(CardSelection selection)
	{
		if (selection.getCount() == 1)
		{
			Pile pile = selection.getSourcePile();
			Card card = selection.takeCards(false)[0];

			// Any accepting foundation is enough here; which one gets the card is decided when the
			// move is carried out.
			boolean canMove = false;
			for (int i = 0; i < 4; i++)
			{
				if (piles[i].canAccept(card))
				{
					canMove = true;
					break;
				}
			}

			if (canMove)
			{
				flingCard(pile, card);
				return true;
			}
			else
			{
				pile.push(card);
				return false;
			}
		}
		selection.returnCards();
		return false;
	}

	@Override
	public final void onEvent(int event)
	{
		if (busy)
		{
			return;
		}

		// Tries each column's top card in turn and returns after the first move, so the i == 7
		// check is reached only when no card fit, and then auto-play ends.
		if (event == EVENT_SMART_MOVE)
		{
			int i;
			for (i = 0; i < 7; i++)
			{
				if (piles[i + 4].getCount() > 0)
				{
					Pile pile = piles[i + 4];
					Card card = pile.pop();

					boolean canMove = tryMoveToFoundation(pile, card);

					if (canMove)
					{
						return;
					}
					else
					{
						pile.push(card);
						continue;
					}
				}
			}

			if (i == 7)
			{
				flingPending = false;
				view.onAutoPlayFinished();
			}
		}
	}

	@Override
	public final boolean canUndo()
	{
		// Undo is reported unavailable, and the methods below give no description, score, win or
		// move count and do nothing on refill or tick.
		return false;
	}

	@Override
	public final String getDescription()
	{
		return "";
	}

	@Override
	public final int getScore()
	{
		return 0;
	}

	@Override
	public final boolean isWon()
	{
		return false;
	}

	@Override
	public final int getMoveCount()
	{
		return 0;
	}

	@Override
	public final void refillStock()
	{

	}

	@Override
	public final void onTick(int time)
	{

	}
}
