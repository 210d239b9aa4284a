/*
 * Plays a two-deck Yukon variant on 18 piles: indices 0–7 are foundation sinks and 8–17 are
 * tableau columns. The constructor sets the variant flags that initialize then uses to configure
 * every column, before either restoring a saved layout from a Bundle or dealing 104 fresh cards.
 * Single cards reach a sink through tryPlaceOnStack, which records a Move in history and hands the
 * card to the animator. Each EVENT_STACK_ADD checks for a win or keeps auto-play going, and each
 * EVENT_SMART_MOVE moves at most one column top card to a sink. The busy flag makes event handlers
 * ignore input while a game is being set up.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class YukonGame3
  extends SolitaireGame
{
  public boolean hardMode = false;
  public boolean tightStacks = false;

  /**
   * Type 1 turns on hardMode, and type 2 also turns on tightStacks; these decide column capacity
   * and drop limit in initialize.
   */
  public YukonGame3(int type)
  {
    super();

    switch (type)
    {
      case 0:
        setGameType(DOUBLEYUKON);
        break;

      case 1:
        hardMode = true;
        setGameType(DOUBLERUSSIAN);
        break;

      case 2:
        hardMode = true;
        tightStacks = true;
        setGameType(DOUBLEALASKA);
        break;
    }
  }

  @Override
  public final String getName() { return "YukonSolitaire"; }

  @Override
  public final int getScore()
  {
    return 0;
  }

  @Override
  public final int getMoveCount()
  {
    return 0;
  }

  @Override
  public final boolean isWon()
  {
    return false;
  }

  @Override
  public final boolean canUndo()
  {
    return false;
  }

  @Override
  public final void onLayoutWidth(int width)
  {
    // Ten card widths share the row, with eleven equal gaps; for width 1100 and card width 100 the
    // gap is 10.
    int gap = (width - (Card.getCardWidth() * 10)) / 11;
    
    piles[0].setOrigin(gap + Card.getCardWidth() * 1 + (Card.getCardWidth() + gap) * 0, 10);
  }
  
  @Override
  public void layoutPiles(int width, int height)
  {
    int gap = (width - (Card.getCardWidth() * 10)) / 11;
    int ch = Card.getCardHeight();
    // Columns get the height left after one card row plus 80 pixels.
    int room = (height - (ch + 80));
    
    for (int i = 0; i < 8; i++)
    {
      // Sinks start one card width plus one gap in from the left; for gap 10 and width 100, sink 0
      // sits at x = 110 and sink 1 at 220.
      piles[i].setOrigin(gap + Card.getCardWidth() * 1 + (Card.getCardWidth() + gap) * i, 10);
    }
    for (int i = 0; i < 10; i++)
    {
      // Columns sit one card height plus 20 pixels down, so they clear the sink row at y = 10.
      piles[i + 8].setOrigin(gap + (Card.getCardWidth() + gap) * 0 + (Card.getCardWidth() + gap) * i, 20 + Card.getCardHeight() * 1);
      piles[i + 8].setRoom(room);
    }
    
    piles[0].resetSlotX();
    piles[7].setSlotRight(width);
    piles[8].resetSlotX();
    piles[17].setSlotRight(width);
    for (int i = 0; i < 10; i++)
    {
      piles[i + 8].setMaxY(height);
    }
    
    // This comes after the loop, so sink 0 finally sits at the horizontal centre.
    piles[0].setOrigin(width / 2, 10);
  }
  
  /**
   * The caller must already have removed the card from its pile; sinks are tried in order 0–7 and
   * the first that accepts gets it, and the Move is pushed before the animation starts.
   */
  private boolean tryPlaceOnStack(Pile pile, Card card)
  {
    for (int i = 0; i < 8; i++)
    {
      if (piles[i].canAccept(card))
      {
        int sourceId = pile.getIndex();
        
        history.push(new Move(sourceId, i, 1, false, pile.revealHidden()));
        
        animator.moveCard(card, piles[i]);
        
        return true;
      }
    }
    
    return false;
  }
  
  @Override
  public void onPileAction(int action, Pile pile)
  {
    if (busy)
      return;

    if (action == EVENT_STACK_ADD)
    {
      // Eight sinks of 13 cards hold all 104 cards, so this is the winning position.
      if (piles[0].getCount() == 13 &&
          piles[1].getCount() == 13 &&
          piles[2].getCount() == 13 &&
          piles[3].getCount() == 13 &&
          piles[4].getCount() == 13 &&
          piles[5].getCount() == 13 &&
          piles[6].getCount() == 13 &&
          piles[7].getCount() == 13)
      {
        onWin();
      }
      else if ((autoMoveMode == AutoFinishMode.ALWAYS) || (autoMoveMode == AutoFinishMode.FLING && flingPending))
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
  public void onCardMove(int action, Pile pile, Card card)
  {
    // While busy, the card goes straight back onto its pile.
    if (busy)
    {
      pile.push(card);
      return;
    }

    switch (action)
    {
      case EVENT_FLING:
        // Set before the attempt so a successful placement can carry on into auto-play through
        // EVENT_STACK_ADD.
        flingPending = true;
        if (!tryPlaceOnStack(pile, card))
        {
          pile.push(card);
          flingPending = false;
        }
        break;
      default:
        pile.push(card);
        break;
    }
  }

  @Override
  public void refillStock()
  {
    // no-op for Yukon
  }

  @Override
  public void onTick(int delta)
  {
    // do nothing here.
  }

  @Override
  public void initialize(Bundle gameState)
  {
    busy = true;
    cardCount = 104;
    pileCount = 18;
    piles = new Pile[pileCount];
    for (int i = 0; i < 8; i++)
      piles[i] = Pile.create(Pile.SEQ_SINK, i, this);
    for (int i = 0; i < 10; i++)
    {
      piles[i + 8] = Pile.create(Pile.GENERIC_ANCHOR, i + 8, this);
      piles[i + 8].setOverlap(2);
      if (tightStacks)
        piles[i + 8].setCapacity(2);
      else
        piles[i + 8].setCapacity(4);
      if (hardMode)
        piles[i + 8].setDropLimit(5);
      else
        piles[i + 8].setDropLimit(2);
      // Every column gets the same limits; only capacity (2 with tightStacks, else 4) and drop
      // limit (5 in hard mode, else 2) vary.
      piles[i + 8].setMaxCards(1);
      piles[i + 8].setDropLimitCache(1);
      piles[i + 8].resetFlags();
      piles[i + 8].setStepLimit(3);
      piles[i + 8].setSlideLimit(3);
    }
    // A saved game is used only when it reports 18 piles and 104 cards; otherwise a fresh deal
    // replaces it.
    if (gameState != null && gameState.getInt("cardAnchorCount") == 18 && gameState.getInt("cardCount") == 104)
    {
      int index = 0;
      int[] anchorCardCount = gameState.getIntArray("anchorCardCount");
      int[] anchorHiddenCount = gameState.getIntArray("anchorHiddenCount");
      int[] values = gameState.getIntArray("value");
      int[] suits = gameState.getIntArray("suit");
      // Value and suit arrays are one flat list in pile order; index keeps advancing across piles,
      // and hidden counts are set after each pile is filled.
      for (int j = 0; j < 18; j++)
      {
        for (int k = 0; k < anchorCardCount[j]; k++)
        {
          Card card = new Card(values[index], suits[index]);
          piles[j].push(card);
          index++;
        }
        piles[j].setHiddenCount(anchorHiddenCount[j]);
      }
      busy = false;
    }
    else
    {
      deck = new Deck(2);
      // Column 8 gets 5 cards and columns 9–17 get 7 to 15, which is 5 + 99 = 104 cards, the whole
      // double deck.
      for (int i = 0; i < 5; i++)
        piles[8].push(deck.drawCard());
      for (int i = 0; i < 9; i++)
      {
        for (int j = 0; j < i + 7; j++)
        {
          piles[i + 9].push(deck.drawCard());
        }
        piles[i + 9].setHiddenCount(4);
      }
      // busy is cleared first because onEvent returns immediately while it is set.
      busy = false;
      onEvent(EVENT_STACK_ADD);
    }
  }

  @Override
  public boolean handleDrop(CardSelection selection)
  {
    // Only a single card can be dropped onto a sink; larger selections always go back where they
    // came from.
    if (selection.getCount() == 1)
    {
      Pile source = selection.getSourcePile();
      Card card = selection.takeCards(false)[0];
      for (int i = 0; i < 8; i++)
      {
        if (piles[i].canAccept(card))
        {
          flingCard(source, card);
          return true;
        }
      }
      source.push(card);
    }
    else
    {
      selection.returnCards();
    }
    return false;
  }

  @Override
  public void onEvent(int event)
  {
    if (busy)
      return;

    switch (event)
    {
      case EVENT_SMART_MOVE:
 
        int columnResult = 0;
        
        // Columns are scanned left to right; each top card is popped, tried on the sinks, and
        // pushed back if none accepts.
        for (columnResult = 0; columnResult < 10; columnResult++)
        {
          if (piles[columnResult + 8].getCount() > 0)
          {
            Pile pile = piles[columnResult + 8];
            Card popped = pile.pop();
            boolean result = tryPlaceOnStack(pile, popped);
            if (!result)
            {
              pile.push(popped);
            }
            // One successful placement ends this event, so each smart move advances auto-play by
            // one card.
            if (result)
              return;
          }
        }
        // Reached when no column top can move; auto-play then ends and the view is told.
        if (columnResult == 10)
        {
          flingPending = false;
          view.onAutoPlayFinished();
        }
        
        
        break;
    }
  }

  @Override
  public String getDescription()
  {
    return "";
  }
}
