/*
 * Plays a 52-card game with a stock (pile 0), a waste pile (pile 1) and ten tableau piles, 2-11,
 * laid out as three peaks. Cards leave the tableau only onto the waste, by drag in handleDrop or
 * by fling in onCardMove, and a deal moves the stock's top card to the waste; emptying piles 2-11
 * wins. Scoring runs through redealCount and scoreOffset: onTick, refillStock and a saved Bundle
 * set them, while getMoveCount, getScore and isWon read them, with -1 in redealCount turning
 * scoring off. The busy flag, set throughout initialize, keeps the handlers from acting while the
 * piles are filled.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class TriPeaksGame extends SolitaireGame
{
	/**
	 * redealCount counts refillStock calls and is also the scoring switch (-1 is off). scoreOffset
	 * is the time from onTick or, after a restore, the amount needed to reproduce the saved score.
	 */
	private int variant = 0, scoreOffset, redealCount;

	public TriPeaksGame(int variant)
	{
		this.variant = variant;
	}
	
	@Override
	public final String getName()
	{
		return "Tri-Peaks Solitaire";
	}

	@Override
	public final void layoutPiles(int w, int h)
	{
		// Stock and waste sit side by side below the middle of the screen. off grows by 2 for each
		// full 100 pixels of card height, so cards under 100 tall get no extra spacing.
		int pad = (w - Card.getCardWidth() * 7) / 8;

		int off = Card.getCardHeight() / 100 * 2;
		int ofs = (int) (w / 2 - Card.getCardWidth() - (Card.getCardWidth() * 1.5) - off * 15);
		int bot = h / 2 + Card.getCardHeight();
		piles[0].setOrigin(ofs + Card.getCardWidth() * 2 - Card.getCardWidth() / 2, bot);
		piles[1].setOrigin(ofs + Card.getCardWidth() * 3 - Card.getCardWidth() / 2 + (pad / 2) - (6), bot);

		// Each peak is three piles stepping half a card right and a third of a card down; the next
		// peak starts three card widths plus 2 * off further right, and pile 11 adds a fourth step
		// to the last peak.
		pad = w - Card.getCardWidth();
		pad = pad / 3;
		ofs = pad - (pad / 2) + Card.getCardWidth() / 2;
		int ofx = Card.getCardWidth() / 2;
		ofs = ofs - (off * 3);
		piles[2].setOrigin(ofs, 10);
		piles[3].setOrigin(ofs + ofx, 10 + Card.getCardHeight() / 3);
		piles[4].setOrigin(ofs + ofx * 2, 10 + Card.getCardHeight() / 3 * 2);
		ofs = ofs + (off * 2) + Card.getCardWidth() * 3;
		piles[5].setOrigin(ofs, 10);
		piles[6].setOrigin(ofs + ofx, 10 + Card.getCardHeight() / 3);
		piles[7].setOrigin(ofs + ofx * 2, 10 + Card.getCardHeight() / 3 * 2);
		int ds = ofs + (off * 2) + Card.getCardWidth() * 3;
		piles[8].setOrigin(ds, 10);
		piles[9].setOrigin(ds + ofx, 10 + Card.getCardHeight() / 3);
		piles[10].setOrigin(ds + ofx * 2, 10 + Card.getCardHeight() / 3 * 2);
		piles[11].setOrigin(ds + ofx * 3, 10 + Card.getCardHeight() / 3 * 3);

		piles[0].resetSlotX();
		piles[11].setSlotRight(w);
	}

	@Override
	public final void onPileAction(int action, Pile pile)
	{
		if (busy)
		{
			return;
		}

		// A deal from an empty stock only highlights it. Otherwise the top stock card goes to the
		// waste and a Move from 0 to 1 is recorded, and the highlight appears once the last card
		// has been dealt.
		if (action == EVENT_DEAL)
		{
			if (piles[0].getCount() == 0)
			{
				piles[0].setHighlight(true);
			}
			else
			{
				piles[1].push(piles[0].pop());
				history.push(new Move(0, 1, 1, true, false));
				if (piles[0].getCount() == 0)
				{
					piles[0].setHighlight(true);
				}
			}
		}
		else if (action == EVENT_STACK_ADD)
		{
			// The game is won when all ten tableau piles are empty, whatever remains in the stock.
			boolean over = true;
			for (int i = 2; i < 12; i++)
			{
				if (piles[i].getCount() > 0)
				{
					over = false;
				}
			}
			if (over)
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
				flingPending = true;
				// The pile one index lower is checked after the move; for pile 2 this is the
				// waste.
				Pile prevPile = piles[pile.getIndex() - 1];

				boolean canMove = true;
				if (!piles[1].canAccept(card))
				{
					canMove = false;
				}

				if (canMove)
				{
					history.push(new Move(pile.getIndex(), 1, 1, false, pile.revealHidden()));

					animator.moveCard(card, piles[1]);

					// A reveal on that lower pile is logged as its own zero-card Move to pile 0
					// with the reveal flag set.
					if (prevPile.revealHidden())
					{
						history.push(new Move(prevPile.getIndex(), 0, 0, false, true));
					}
				}
				else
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
		
		if (variant == 0)
		{
			setGameType(TRIPEAKS);
		}		
		if (variant == 1)
		{
			setGameType(TRIPEAKS_EASY);
		}
		
		cardCount = 52;
		pileCount = 12;

		piles = new Pile[pileCount];
		piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
		piles[1] = Pile.create(Pile.DEAL_TOGOLF, 1, this);
		for (int i = 0; i < 10; i++)
		{
			piles[i + 2] = Pile.create(Pile.PYRAMID_GOLF, i + 2, this);
			piles[i + 2].setCapacity(5);
			piles[i + 2].resetFlags();
			piles[i + 2].setStepLimitCache(1);
			piles[i + 2].setStepOnly(1);

			piles[i + 2].setSlideLimit(3);
		}

		if (savedInstanceState != null && savedInstanceState.getInt("cardAnchorCount") == 12 && savedInstanceState.getInt("cardCount") == 52)
		{
			int[] anchorCounts = savedInstanceState.getIntArray("anchorCardCount");
			int[] anchorHiddenCounts = savedInstanceState.getIntArray("anchorHiddenCount");
			int[] val = savedInstanceState.getIntArray("value");
			int[] suit = savedInstanceState.getIntArray("suit");

			// rulesExtra carries redealCount, so a saved -1 keeps scoring off after a restore.
			redealCount = savedInstanceState.getInt("rulesExtra");

			int cardCurrent = 0;
			for (int i = 0; i < 12; i++)
			{
				for (int c = 0; c < anchorCounts[i]; c++)
				{
					Card card = new Card(val[cardCurrent], suit[cardCurrent]);
					piles[i].push(card);
					cardCurrent++;
				}
				piles[i].setHiddenCount(anchorHiddenCounts[i]);
			}

			// scoreOffset is zeroed first so getMoveCount, which adds it, returns only the card
			// part; e.g. a saved score of 100 with 8 cards in piles 2-5 gives 100 - (0 - 52 + 40)
			// = 112.
			if (redealCount != -1)
			{
				scoreOffset = 0;
				scoreOffset = savedInstanceState.getInt("score") - getMoveCount();
			}

			busy = false;
			return;
		}

		deck = new Deck(1);

		// Each peak fills three piles with 4, 3 and 2 cards, and in variant 0 all but one card of
		// each pile is hidden (3, 2, 1). Three peaks use 27 cards, pile 11 takes one more, and the
		// remaining 24 go to the stock.
		int ix = 2;
		for (int i = 0; i < 3; i++)
		{
			for (int j = 0; j < 3; j++)
			{
				for (int k = 0; k < 4 - j; k++)
				{
					piles[ix].push(deck.drawCard());
				}

				if (variant == 0)
				{
					piles[ix].setHiddenCount(3 - j);
				}
				ix++;
			}
		}

		piles[ix].push(deck.drawCard());

		while(!deck.isEmpty())
		{
			piles[0].push(deck.drawCard());
		}

		busy = false;
	}

	@Override
	public final boolean handleDrop(CardSelection selection)
	{
		// Only single cards are accepted; a card released over its own pile stays there, and any
		// other card must be one the waste accepts.
		if (selection.getCount() == 1)
		{
			Pile pile = selection.getSourcePile();
			Card card = selection.takeCards(false)[0];

			boolean canMove = true;
			if (pile.canPlaceAt(card.getX(), card.getY()))
			{
				canMove = false;
			}
			else if (!piles[1].canAccept(card))
			{
				canMove = false;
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

		if (event == EVENT_SMART_MOVE)
		{
			flingPending = false;
			view.onAutoPlayFinished();
		}
	}

	@Override
	public final boolean canUndo()
	{
		return true;
	}

	@Override
	public final String getDescription()
	{
		// Reports the cards still in the stock, not those left in the tableau.
		int remain = piles[0].getCount();
		if (remain == 0)
		{
			return "No cards left";
		}
		else if (remain == 1)
		{
			return "1 card left";
		}
		else
		{
			return remain + " cards left";
		}
	}
	
	@Override
	public final void onTick(int time)
	{
		// The tick time replaces scoreOffset outright, including any offset set by a restore.
		scoreOffset = time;
	}

	@Override
	public final int getScore()
	{
		// Returns the refill count, not a points total.
		return redealCount;
	}

	@Override
	public final boolean isWon()
	{
		// A redealCount of -1 turns off scoring in getMoveCount and refillStock.
		return redealCount != -1;
	}

	@Override
	public final int getMoveCount()
	{
		if (redealCount != -1)
		{
			// Starts at scoreOffset - 52 and adds 5 per card in piles 2-5 only; e.g. scoreOffset
			// 30 with 9 cards there gives 30 - 52 + 45 = 23.
			int score = scoreOffset - 52;
			
			for (int i = 0; i < 4; i++)
			{
				score += piles[i + 2].getCount() * 5;
			}
			
			return score;
		}
		return 0;
	}

	@Override
	public final void refillStock()
	{
		// With scoring on, each refill is counted and the stock's empty highlight cleared.
		if (redealCount != -1)
		{
			redealCount++;
			piles[0].setHighlight(false);
		}
	}
}
