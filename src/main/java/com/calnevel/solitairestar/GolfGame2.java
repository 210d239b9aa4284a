/*
 * Plays a single-deck game in which seventeen columns of three cards are cleared one card at a
 * time onto a shared pile, index 17, which holds all 52 cards on a win. initialize builds the
 * piles and either restores them from a saved Bundle or deals a fresh layout, and layoutPiles
 * arranges the columns in three rows around pile 17. A move starts in handleDrop or as a fling.
 * handleDrop checks the target and calls flingCard, onCardMove records the Move and animates the
 * card to pile 17, and onPileAction reacts to the landing by declaring a win, continuing auto-play
 * or ending it. The busy flag, set throughout initialize, makes the handlers ignore events or put
 * cards back while the piles are built.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class GolfGame2 extends GolfGame
{
	/**
	 * Holds the constructor's variant: 0 selects BLACKHOLE and 1 selects BLACKHOLE_HARD, which
	 * also hides two cards in each column. initialize reads it, so it is stored after the
	 * superclass constructor has run.
	 */
	public int variant2 = 0;

	public GolfGame2(int variant)
	{
		super(variant);
		variant2 = variant;
	}
	
	@Override
	public final String getName()
	{
		return "Golf Solitaire";
	}

	@Override
	public final void layoutPiles(int w, int h)
	{
		// Spare width is split into ten gaps for ten card widths; e.g. w 1000 with cards 80 wide
		// gives pad (1000 - 800) / 10 = 20. The rows are centered by starting two or three card
		// widths in.
		int pad = (w - Card.getCardWidth() * 10) / 10;

		// Set up stacks
		for (int i = 0; i < 5; i++)
		{
			piles[i].setOrigin(pad / 2 + Card.getCardWidth() * 3 + (Card.getCardWidth() + pad) * i + 10, 10);
		}
		// Second row: piles 5-7 take slots 0-2 and piles 8-10 take slots 4-6, leaving slot 3 for
		// pile 17, which sits a little lower than this row.
		for (int i = 0; i < 3; i++)
		{
			piles[i + 5].setOrigin(pad / 2 + Card.getCardWidth() * 2 + (Card.getCardWidth() + pad) * i + 10, Card.getCardHeight() + Card.getCardHeight() / 2 + 10);
		}
		piles[17].setOrigin(pad / 2 + Card.getCardWidth() * 2 + (Card.getCardWidth() + pad) * 3 + 10, Card.getCardHeight() + Card.getCardHeight() - Card.getCardHeight() / 3 + 10);
		for (int i = 4; i < 7; i++)
		{
			piles[i + 4].setOrigin(pad / 2 + Card.getCardWidth() * 2 + (Card.getCardWidth() + pad) * i + 10, Card.getCardHeight() + Card.getCardHeight() / 2 + 10);
		}
		// The third row holds piles 11-16, shifted half a card plus half a gap so they sit between
		// the second row's slots.
		for (int i = 0; i < 6; i++)
		{
			piles[i + 11].setOrigin(pad / 2 + Card.getCardWidth() * 2 + Card.getCardWidth() / 2 + pad / 2 + (Card.getCardWidth() + pad) * i + 10, (Card.getCardHeight() + Card.getCardHeight() / 2) * 2 + 10);
		}

		// Each column may spread down by a card and a third; pile 17 gets no room limit here.
		int playBot = Card.getCardHeight() + Card.getCardHeight() / 3;
		for (int i = 0; i < 17; i++)
		{
			piles[i].setRoom(playBot);
		}

		// Only the bottom row is bounded by the screen height h.
		for (int i = 0; i < 6; i++)
		{
			piles[i + 11].setMaxY(h);
		}
	}

	@Override
	public final void onPileAction(int action, Pile pile)
	{
		// While initialize is filling piles, pushes raise events that must not start a win check
		// or auto-play.
		if (busy)
		{
			return;
		}

		// A card landing ends in one of three outcomes: all 52 on pile 17 is a win; otherwise
		// auto-play goes on when set to ALWAYS, or to FLING with a fling pending; otherwise
		// auto-play is reported finished and the pending fling cleared.
		if (action == EVENT_STACK_ADD)
		{
			if (piles[17].getCount() == 52)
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
		// The card has already left pile when this is called, so every path that does not move it
		// pushes it back.
		if (busy)
		{
			pile.push(card);
		}
		else
		{
			if (action == EVENT_FLING)
			{
				boolean couldMove = false;

				// Set before the move so the STACK_ADD that follows the animation keeps auto-play
				// going in FLING mode.
				flingPending = true;

				if (piles[17].canAccept(card))
				{
					couldMove = true;
					// The history entry is pushed before the animation starts; its last field
					// records whether pile.revealHidden() turned up a hidden card.
					history.push(new Move(pile.getIndex(), 17, 1, false, pile.revealHidden()));

					animator.moveCard(card, piles[17]);
				}

				if (!couldMove)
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
		
		if (variant2 == 0)
		{
			setGameType(BLACKHOLE);
		}		
		
		if (variant2 == 1)
		{
			setGameType(BLACKHOLE_HARD);
		}

		cardCount = 52;
		pileCount = 18;

		piles = new Pile[pileCount];
		for (int i = 0; i < 17; i++)
		{
			piles[i] = Pile.create(Pile.GENERIC_ANCHOR, i, this);
			piles[i].setCapacity(1);
			piles[i].setMaxCards(1);
			piles[i].setDropLimit(1);

			piles[i].resetFlags();

			piles[i].setStepLimitCache(1);
			piles[i].setStepOnly(1);

			piles[i].setSlideLimit(3);

			piles[i].setHighlight(true);
		}
		piles[17] = Pile.create(Pile.DEAL_TOGOLF, 17, this);

		// A saved game is used only if it has the same 18 piles and 52 cards; its value and suit
		// arrays list cards pile by pile in push order, and anchorCardCount says how many belong
		// to each pile.
		if (savedInstanceState != null && savedInstanceState.getInt("cardAnchorCount") == 18 && savedInstanceState.getInt("cardCount") == 52)
		{
			int[] anchorCounts = savedInstanceState.getIntArray("anchorCardCount");
			int[] anchorHiddenCounts = savedInstanceState.getIntArray("anchorHiddenCount");
			int[] val = savedInstanceState.getIntArray("value");
			int[] suit = savedInstanceState.getIntArray("suit");

			int cardCurrent = 0;
			for (int i = 0; i < 18; i++)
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

		// 17 columns of 3 use 51 cards; the ace of spades is taken out as pile 17's starting card
		// and replaced by the next draw, so the whole 52-card deck is used.
		for (int i = 0; i < 17; i++)
		{
			for (int j = 0; j < 3; j++) // 3 cards in a column
			{
				Card card = deck.drawCard();
				
				if (card.getSuit() == Card.SPADES && card.getValue() == Card.ACE)
				{
					piles[17].push(card);
					card = deck.drawCard();
				}

				piles[i].push(card);
			}

			// In the hard variant two of each column's three cards start hidden.
			if (variant2 == 1)
			{
				piles[i].setHiddenCount(2);
			}
		}
		// When the ace of spades is the deck's last card the columns never draw it, so it starts pile
		// 17 here.
		while (!deck.isEmpty())
		{
			piles[17].push(deck.drawCard());
		}

		busy = false;
	}

	@Override
	public final boolean handleDrop(CardSelection selection)
	{
		// Only single cards are accepted; a larger selection goes back to its pile.
		if (selection.getCount() == 1)
		{
			Pile pile = selection.getSourcePile();
			Card card = selection.takeCards(false)[0];

			boolean canMove = true;
			// Released still over its own pile, the card stays there instead of moving, even if
			// pile 17 would take it.
			if (pile.canPlaceAt(card.getX(), card.getY()))
			{
				canMove = false;
			}
			else if (!piles[17].canAccept(card))
			{
				canMove = false;
			}

			if (canMove)
			{
				// This method only validates the drop; the card is handed to flingCard, not moved
				// here.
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

		// No automatic move is searched for; a smart-move request just ends auto-play.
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
		// Counts the cards not yet on pile 17; e.g. 40 there gives "12 cards left".
		int remain = 52 - piles[17].getCount();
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
}
