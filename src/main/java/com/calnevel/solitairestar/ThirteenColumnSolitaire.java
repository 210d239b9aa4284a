/*
 * Runs a 52-card game with four foundations, piles 0-3, and thirteen columns, piles 4-16, each
 * dealt four cards. Cards reach a foundation one at a time: by drag in handleDrop, by fling in
 * onCardMove, or by smart move in onEvent, the last two through tryMoveToFoundation, where the
 * lowest-numbered foundation that accepts the card takes it. onPileAction then checks whether all
 * four foundations hold 13 cards, or keeps auto-play going. The busy flag, set throughout
 * initialize, keeps these handlers from acting while the piles are filled.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class ThirteenColumnSolitaire extends SolitaireGame
{
	/**
	 * Tries foundations 0 to 3 in order and moves the card to the first that accepts it, recording
	 * the Move before the animation starts. It returns false when none accepts, leaving the card
	 * with the caller.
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
	public final void onLayoutWidth(int w)
	{
		// With 13 columns the gap is the spare width over 13. Pile 3 goes in slot 5, half a card
		// and half a gap left of the column grid, beside piles 2, 1 and 0 in slots 6, 7 and 8.
		int pad = (w - Card.getCardWidth() * 13) / 13;

		piles[3].setOrigin((Card.getCardWidth() + pad) * 5 + pad - Card.getCardWidth() / 2 + pad / 2, 10);
	}

	@Override
	public final void layoutPiles(int w, int h)
	{
		// Set up foundations.
		int pad = (w - Card.getCardWidth() * 13) / 13;
		// A column's room is the screen height less a card height and 80; e.g. h 1200 with cards
		// 120 tall gives 1000.
		int height = h - (Card.getCardHeight() + 80);

		// Set up stacks
		for (int i = 0; i < 13; i++)
		{
			piles[i + 4].setOrigin(pad + (Card.getCardWidth() + pad) * i, Card.getCardHeight() + 20);
			piles[i + 4].setRoom(height);
		}

		for (int i = 2; i >= 0; i--)
		{
			piles[i].setOrigin(pad + (8 - i) * (Card.getCardWidth() + pad) - Card.getCardWidth() / 2 + pad / 2, 10);
		}

		// This replaces the position onLayoutWidth gives pile 3 until the screen calls onLayoutWidth
		// again, right after this method.
		piles[3].setOrigin(w / 2, h / 2);

		// The foundations run right to left, so pile 3 is the leftmost and pile 0 the rightmost.
		piles[3].resetSlotX();
		piles[0].setSlotRight(w);

		// The first and last columns get the same edge treatment as the outermost foundations
		// above.
		piles[4].resetSlotX();
		piles[16].setSlotRight(w);

		for (int i = 0; i < 13; i++)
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

		// A win needs exactly 13 cards on each of the four foundations.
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
		// pileCount 17 is also the pile count the saved-state check below requires.
		setGameType(BAKERSDOZEN);
		cardCount = 52;
		pileCount = 17;

		piles = new Pile[pileCount];
		for (int i = 0; i < 4; i++)
		{
			piles[i] = Pile.create(Pile.SEQ_SINK, i, this);
		}

		for (int i = 0; i < 13; i++)
		{
			piles[i + 4] = Pile.create(Pile.GENERIC_ANCHOR, i + 4, this);
			piles[i + 4].setOverlap(3);
			piles[i + 4].setCapacity(4);
			piles[i + 4].setDropLimitOnly(1);
			piles[i + 4].setMaxCards(4);
			piles[i + 4].setDropLimit(1);
			piles[i + 4].resetFlags();

			piles[i + 4].setStepLimit(2);

			piles[i + 4].setSlideLimit(1);
		}

		// A saved game is restored only if it has 17 piles and 52 cards; cards come back pile by
		// pile in push order from the value and suit arrays.
		if (savedInstanceState != null && savedInstanceState.getInt("cardAnchorCount") == 17 && savedInstanceState.getInt("cardCount") == 52)
		{
			int[] anchorCounts = savedInstanceState.getIntArray("anchorCardCount");
			int[] anchorHiddenCounts = savedInstanceState.getIntArray("anchorHiddenCount");
			int[] val = savedInstanceState.getIntArray("value");
			int[] suit = savedInstanceState.getIntArray("suit");

			int cardCurrent = 0; 
			for (int i = 0; i < 17; i++)
			{
				for (int c = 0; c < anchorCounts[i]; c++)
				{
					Card card = new Card(val[cardCurrent], suit[cardCurrent]);
					piles[i].push(card);
					cardCurrent++;
				}
			}

			busy = false;
			return;
		}

		deck = new Deck(1);

		// Each column is dealt four cards: 13 x 4 = 52 uses the whole deck.
		for (int i = 0; i < 13; i++)
		{
			for (int t = 0; t < 4; t++)
			{
				piles[i + 4].push(deck.drawCard());
			}
		}

		busy = false;
	}

	@Override
	public final boolean handleDrop(CardSelection selection)
	{
		if (selection.getCount() == 1)
		{
			Pile pile = selection.getSourcePile();
			Card card = selection.takeCards(false)[0];

			boolean canMove = false;
			// Any accepting foundation is enough here; which one gets the card is decided when the
			// move is carried out.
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

		// Scans columns left to right and makes at most one move: each top card is popped, tried
		// on the foundations and pushed back if none takes it. If the loop reaches 13 without a
		// move, auto-play ends; otherwise the move's STACK_ADD leads back through onPileAction.
		if (event == EVENT_SMART_MOVE)
		{
			int i;
			for (i = 0; i < 13; i++)
			{
				if (piles[i + 4].getCount() > 0)
				{
					Pile pile = piles[i + 4];
					Card card = pile.pop();

					boolean canMove = tryMoveToFoundation(pile, card);

					if (canMove)
					{
						break;
					}
					else
					{
						pile.push(card);
						continue;
					}
				}
			}

			if (i == 13)
			{
				flingPending = false;
				view.onAutoPlayFinished();
			}
		}
	}
}
