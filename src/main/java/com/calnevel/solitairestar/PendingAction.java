package com.calnevel.solitairestar;

/**
 * Holds at most one queued action, which dispatchPending runs once.
 */
final class PendingAction
{
  private int pendingAction;
  private Pile pendingPile;
  private Card pendingCard;
  private SolitaireGame game;
  
  public PendingAction(SolitaireGame game)
  {
    this.game = game;
    // -1 means nothing is pending.
    pendingAction = SolitaireGame.EVENT_INVALID;
    pendingPile = null;
    pendingCard = null;
  }

  public final void setPendingDefault()
  {
    setPending(SolitaireGame.EVENT_SMART_MOVE, null, null);
  }

  public final void setPendingPile(int action, Pile pile)
  {
    setPending(action, pile, null);
  }

  public final void setPending(int action, Pile pile, Card card)
  {
    pendingAction = action;
    pendingPile = pile;
    pendingCard = card;
  }

  public final void clearPending()
  {
    pendingAction = SolitaireGame.EVENT_INVALID;
    pendingPile = null;
    pendingCard = null;
  }

  public final boolean hasPending()
  {
    return pendingAction != SolitaireGame.EVENT_INVALID;
  }

  public void dispatchPending()
  {
    if (hasPending())
    {
      int action = pendingAction;
      Pile pile = pendingPile;
      Card card = pendingCard;
      // Cleared before dispatch so a handler can queue a new action without losing it.
      clearPending();
      // Pile with card goes to onCardMove, pile alone goes to onPileAction, and anything else
      // becomes an event.
      if (pile != null && card != null)
        game.onCardMove(action, pile, card);
      else if (pile != null)
        game.onPileAction(action, pile);
      else
      {
        game.onEvent(action);
        // An auto-play step takes top cards off to test them and puts back those that cannot
        // move; the report of such a put-back is no new card, so it is dropped.
        if (action == SolitaireGame.EVENT_SMART_MOVE && pendingAction == SolitaireGame.EVENT_STACK_ADD)
          clearPending();
      }
    }
  }
}
