/*
 * Draws a face-down stock that cannot be picked up; a drop on it queues a deal action for the game
 * instead of placing cards.
 */
package com.calnevel.solitairestar;

import android.graphics.Canvas;

final class StockPile extends Pile {
   @Override
   public final void draw(SolitaireRenderer renderer, Canvas canvas) {
      if(this.cardCount == 0) {
         renderer.drawSlot(canvas, this.originX, this.originY, this.highlight, 0);
      } else {
         // Only the top card is drawn, showing its back.
         renderer.drawCardBack(canvas, this.cards[this.cardCount - 1]);
      }

   }

   @Override
   public final Card takeCardAt(float x, float y) {
      return null;
   }

   @Override
   public final boolean canDropAt(float x, float y) {
      boolean handled = false;
      // A hit queues EVENT_DEAL and reports the drop as handled; a miss returns false.
      if(this.canPlaceAt(x, y)) {
         this.game.queuePileAction(SolitaireGame.EVENT_DEAL, this);
         handled = true;
      }

      return handled;
   }
}
