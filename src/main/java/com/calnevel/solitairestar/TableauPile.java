/*
 * A fanned pile that notifies the game with EVENT_STACK_ADD after every push, never lets a card be
 * taken from it, and accepts cards by rank alone, ignoring suit.
 */
package com.calnevel.solitairestar;

final class TableauPile extends FannedPile {
   @Override
   public final void push(Card card) {
      super.push(card);
      this.game.queuePileAction(SolitaireGame.EVENT_STACK_ADD, this);
   }

   @Override
   public final Card takeCardAt(float x, float y) {
      return null;
   }

   // Accepts a card one rank above or below the top card, wrapping between king and ace.
   @Override
   public final boolean canAccept(Card card) {
      boolean accepted = false;
      Card top;
      if(this.cardCount > 0) {
         top = this.cards[this.cardCount - 1];
      } else {
         top = null;
      }

      // An empty pile or a null card is rejected. Example: a top 5 takes a 4 or 6, and a top 13
      // takes a 1.
      if(top != null && card != null) {
         if(Math.abs(card.getValue() - top.getValue()) != 1 && (top.getValue() != Card.KING || card.getValue() != Card.ACE) && (card.getValue() != Card.KING || top.getValue() != Card.ACE)) {
            return accepted;
         }

         accepted = true;
      }

      return accepted;
   }
}
