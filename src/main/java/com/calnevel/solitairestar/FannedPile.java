/*
 * Draws a pile that shows only its top visibleCount cards, fanned to the right by half a card
 * width each, while the cards below sit stacked at the origin. push, pop and revealHidden re-apply
 * the current origin after each change, and refreshCard computes each card's position.
 */
package com.calnevel.solitairestar;

import android.graphics.Canvas;

class FannedPile extends Pile {
   private int visibleCount = 1;

   public FannedPile() {
   }

   @Override
   public void push(Card card) {
      super.push(card);
      this.setOrigin(this.originX, this.originY);
   }

   @Override
   public final void draw(SolitaireRenderer renderer, Canvas canvas) {
      if(this.cardCount == 0) {
         renderer.drawSlot(canvas, this.originX, this.originY, this.highlight, 0);
      } else {
         // Drawing starts visibleCount cards below the top; the index check skips negative
         // positions when the pile holds fewer cards than that.
         for(int index = this.cardCount - this.visibleCount; index < this.cardCount; ++index) {
            if(index >= 0) {
               renderer.drawCard(canvas, this.cards[index]);
            }
         }

      }
   }

   @Override
   public final void setVisibleCount(int visibleCount) {
      this.visibleCount = visibleCount;
   }

   @Override
   protected final void refreshCard(int index) {
      if(this.visibleCount == 1) {
         this.cards[index].setPosition(this.originX, this.originY);
      } else if(index < this.cardCount - this.visibleCount) {
         this.cards[index].setPosition(this.originX, this.originY);
      } else {
         // The top visible cards are fanned out by half a card width each.
         int firstFanned = this.cardCount - this.visibleCount;
         // When the pile holds fewer cards than visibleCount, the fan starts at the bottom card.
         if(firstFanned < 0) {
            firstFanned = 0;
         }

         Card card = this.cards[index];
         float baseX = this.originX;
         // Example: with 5 cards and visibleCount 3, firstFanned is 2, so card 4 sits 2 *
         // cardWidth / 2, one card width, right of the origin.
         float offset = (float)((index - firstFanned) * Card.getCardWidth() / 2);
         card.setPosition(baseX + offset, this.originY);
      }
   }

   @Override
   public final Card pop() {
      Card card = super.pop();
      this.setOrigin(this.originX, this.originY);
      return card;
   }

   @Override
   public final boolean revealHidden() {
      this.setOrigin(this.originX, this.originY);
      return false;
   }
}
