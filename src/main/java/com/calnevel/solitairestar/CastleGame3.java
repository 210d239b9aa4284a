/*
 * Runs a Castle-style patience in which the four aces start on foundation slots 0-3 and the other
 * 48 cards are dealt six apiece onto side piles 4-11. The constructor picks the variant,
 * initialize builds the piles and then either restores a saved Bundle or deals a new game, and
 * layoutPiles places the piles on screen. Flings (onCardMove) and smart moves (onEvent) share
 * moveToFoundation, and drops (handleDrop) check the same foundations before handing the card to
 * flingCard. After a card is added, onPileAction checks for a win or keeps auto-play going. While
 * the busy flag is set during setup, the handlers put cards back instead of moving them.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class CastleGame3 extends SolitaireGame {
   /**
    * A value of 0 selects the CASTLE game type in initialize, and 1 selects BELEGUARD_CASTLE.
    */
   public int variant = 0;
   /**
    * Switches both the pile types created in initialize and the layout between stacked rows and
    * one spread row.
    */
   public boolean wideLayout = false;

   public CastleGame3(int variant) {
      // Only an argument of 1 changes the defaults; any other value keeps variant 0 with the
      // narrow layout.
      switch(variant) {
      case 1:
         this.variant = 1;
         this.wideLayout = true;
      default:
      }
   }

   /**
    * Gives the card to the first foundation (slots 0-3) that accepts it and records the move. On
    * false, the caller still holds the card and must push it back.
    */
   private boolean moveToFoundation(Pile source, Card card) {
      boolean moved = false;
      int index = 0;

      while(true) {
         // The loop stops at the first foundation that accepts the card; if none does, index
         // reaches 4 and false is returned.
         if(index < 4) {
            if(!this.piles[index].canAccept(card)) {
               index++;
               continue;
            }

            // The history entry is pushed before the animator moves the card, and it stores
            // whatever source.revealHidden returns.
            history.push(new Move(source.getIndex(), index, 1, false, source.revealHidden()));
            animator.moveCard(card, this.piles[index]);
            moved = true;
         }

         return moved;
      }
   }

   @Override
   public final boolean canUndo() {
      return false;
   }

   @Override
   public final String getDescription() {
      return "";
   }

   @Override
   public final String getName() {
      return "CastleSolitaire";
   }

   @Override
   public final int getRedealCount() {
      return 0;
   }

   @Override
   public final int getScore() {
      return 0;
   }

   @Override
   public final boolean isWon() {
      return false;
   }

   @Override
   public final void layoutPiles(int width, int height) {
      int spacing = Card.getCardWidth() / 8;
      int spreadHeight = height - Card.getCardHeight();
      // The foundation column is centred horizontally on the screen.
      int centerX = width / 2 - Card.getCardWidth() / 2;
      // Example with height 1000 and card height 200: gap is (1000 - 800) / 4 = 50, so foundation
      // row 1 sits at y = (200 + 25) * 1 + 50 = 275.
      int gap = (height - Card.getCardHeight() * 4) / 4;
      int cardHeight = Card.getCardHeight();
      int halfGap = gap / 2;

      for(int row = 0; row < 4; ++row) {
         this.piles[row].setOrigin(centerX, (cardHeight + halfGap) * row + gap);
         if(!this.wideLayout) {
            this.piles[row + 4].setSpreadFactor(width);
            this.piles[row + 8].setSpreadFactor(width);
            // Left piles sit one and a quarter card widths left of the foundation column, and
            // right piles sit the same distance to its right, each on its foundation's row.
            this.piles[row + 4].setOrigin(centerX - Card.getCardWidth() / 4 - Card.getCardWidth(), (Card.getCardHeight() + gap / 2) * row + gap);
            this.piles[row + 8].setOrigin(Card.getCardWidth() / 4 + centerX + Card.getCardWidth(), (Card.getCardHeight() + gap / 2) * row + gap);
         } else {
            // Wide layout: the side piles are spread out horizontally in a single row.
            this.piles[row + 4].setOrigin(centerX - spacing * row - Card.getCardWidth() * row - Card.getCardWidth() / 4 - Card.getCardWidth(), gap);
            // Each further row moves a pile out by one card width plus spacing, which is an eighth
            // of a card width; for example, right pile row 2 starts 2 * (cardWidth + spacing)
            // beyond row 0.
            this.piles[row + 8].setOrigin(spacing * row + centerX + Card.getCardWidth() * row + Card.getCardWidth() / 4 + Card.getCardWidth(), gap);
            this.piles[row + 4].setMaxY(height);
            this.piles[row + 8].setMaxY(height);
         }
      }

      // All eight side piles get the screen height minus one card as room.
      for(int index = 0; index < 8; ++index) {
         this.piles[index + 4].setRoom(spreadHeight);
      }

      this.piles[7].resetSlotX();
      this.piles[11].setSlotRight(width);
   }

   @Override
   public final void onPileAction(int action, Pile pile) {
      // Only a card being added is handled, and only outside setup.
      if(!this.busy && action == EVENT_STACK_ADD) {
         // The game is won with a full suit on every foundation, 4 × 13 = 52 cards.
         if(this.piles[0].getCount() == 13 && this.piles[1].getCount() == 13 && this.piles[2].getCount() == 13 && this.piles[3].getCount() == 13) {
            this.onWin();
         } else if(autoMoveMode != AutoFinishMode.ALWAYS && (autoMoveMode != AutoFinishMode.FLING || !this.flingPending)) {
            view.onAutoPlayFinished();
            this.flingPending = false;
         } else {
            this.autoPlay();
         }
      }

   }

   @Override
   public final void onCardMove(int action, Pile pile, Card card) {
      // During setup, the card goes straight back to the pile it came from.
      if(this.busy) {
         pile.push(card);
      } else if(action == EVENT_FLING) {
         // This is set before the attempt because onPileAction reads it in FLING mode to decide
         // whether to keep auto-playing. It is cleared again if no foundation takes the card.
         this.flingPending = true;
         if(!moveToFoundation(pile, card)) {
            pile.push(card);
            this.flingPending = false;
         }
      } else {
         // Any action other than a fling returns the card to its pile.
         pile.push(card);
      }

   }

   @Override
   public final void setBaseScore(int bonus) {}

   @Override
   public final void refillStock() {}

   @Override
   public final void initialize(Bundle bundle) {
      // Keeps the handlers from acting while the piles are built and filled.
      this.busy = true;
      switch(this.variant) {
      case 0:
         this.setGameType(CASTLE);
         break;
      case 1:
         this.setGameType(BELEGUARD_CASTLE);
      }

      this.cardCount = 52;
      this.pileCount = 12;
      this.piles = new Pile[this.pileCount];

      int index;
      for(index = 0; index < 4; ++index) {
         // Foundations take slots 0-3, and each slot number is the id passed to Pile.create.
         this.piles[index] = Pile.create(Pile.SEQ_SINK_NO_GRAB, index, this);
         this.piles[index].setStepLimitCache(1);
      }

      for(index = 0; index < 4; ++index) {
         if(!this.wideLayout) {
            // In the narrow layout, the left piles are SEQ_RTL and the right piles SEQ_LTR; the
            // wide layout uses GENERIC_ANCHOR for both.
            this.piles[index + 4] = Pile.create(Pile.SEQ_RTL, index + 4, this);
            this.piles[index + 8] = Pile.create(Pile.SEQ_LTR, index + 8, this);
         } else {
            this.piles[index + 4] = Pile.create(Pile.GENERIC_ANCHOR, index + 4, this);
            this.piles[index + 8] = Pile.create(Pile.GENERIC_ANCHOR, index + 8, this);
         }

         this.piles[index + 4].setOverlap(1);
         this.piles[index + 4].setCapacity(4);
         this.piles[index + 4].setDropLimitOnly(1);
         this.piles[index + 4].setCapacityAndMax(4);
         this.piles[index + 4].resetFlags();
         this.piles[index + 4].setStepLimit(2);
         this.piles[index + 4].setSlideLimit(3);
         this.piles[index + 8].setOverlap(1);
         this.piles[index + 8].setCapacity(4);
         this.piles[index + 8].setDropLimitOnly(1);
         this.piles[index + 8].setCapacityAndMax(4);
         this.piles[index + 8].resetFlags();
         this.piles[index + 8].setStepLimit(2);
         this.piles[index + 8].setSlideLimit(3);
      }

      // A saved state is used only if it reports exactly 12 piles and 52 cards; otherwise a fresh
      // deal is made.
      if(bundle != null && bundle.getInt("cardAnchorCount") == 12 && bundle.getInt("cardCount") == 52) {
         // The value and suit arrays are flat, pile 0's cards first. For example, counts 13 and 6
         // put indexes 0-12 on pile 0 and indexes 13-18 on pile 1.
         int cardIndex = 0;
         int[] cardCounts = bundle.getIntArray("anchorCardCount");
         int[] hiddenCounts = bundle.getIntArray("anchorHiddenCount");
         int[] values = bundle.getIntArray("value");
         int[] suits = bundle.getIntArray("suit");

         int count;
         for(int pile = 0; pile < 12; ++pile) {
            for(count = 0; count < cardCounts[pile]; ++cardIndex) {
               Card card = new Card(values[cardIndex], suits[cardIndex]);
               this.piles[pile].push(card);
               ++count;
            }

            // The hidden count is applied after all of that pile's cards are pushed.
            this.piles[pile].setHiddenCount(hiddenCounts[pile]);
         }

         this.busy = false;
      } else {
         this.deck = new Deck(1);
         int foundation = 0;

         // Aces go to the foundations, every other card to the first side pile holding fewer than six.
         for(int dealt = 0; dealt < 52; ++dealt) {
            Card card = this.deck.drawCard();
            // The 48 non-ace cards fill the eight side piles at exactly six each, so the inner
            // loop always finds room.
            if(card.getValue() != Card.ACE) {
               for(int slot = 0; slot < 8; ++slot) {
                  if(this.piles[slot + 4].getCount() < 6) {
                     this.piles[slot + 4].push(card);
                     break;
                  }
               }
            } else {
               // Aces fill foundations 0-3 in the order they are drawn.
               this.piles[foundation].push(card);
               ++foundation;
            }
         }

         this.busy = false;
         this.onEvent(EVENT_STACK_ADD);
      }
   }

   @Override
   public final boolean handleDrop(CardSelection selection) {
      boolean accepted = false;
      // Only single-card drops are handled; larger selections are returned whole.
      if(selection.getCount() == 1) {
         Pile source = selection.getSourcePile();
         // The card leaves the selection here, so every path below must either fling it or push it
         // back.
         Card card = selection.takeCards(false)[0];

         for(int index = 0; index < 4; ++index) {
            if(this.piles[index].canAccept(card)) {
               // This only checks that some foundation accepts the card; the move itself is left
               // to flingCard.
               this.flingCard(source, card);
               accepted = true;
               return accepted;
            }
         }

         // No foundation accepts the card, so it goes back to its source.
         source.push(card);
         return accepted;
      } else {
         selection.returnCards();
         return accepted;
      }
   }

   @Override
   public final void onEvent(int event) {
      if(!this.busy && event == EVENT_SMART_MOVE) {
         int index;
         for(index = 0; index < 8; ++index) {
            // Side piles 4-11 are scanned in order, and each top card is popped and tried on the
            // foundations; the first success ends the call.
            if(this.piles[index + 4].getCount() > 0) {
               Pile pile = this.piles[index + 4];
               Card card = pile.pop();
               boolean moved = this.moveToFoundation(pile, card);
               if(!moved) {
                  pile.push(card);
               }

               if(moved) {
                  return;
               }
            }
         }

         // The index reaches 8 only when no side pile moved a card, so auto-play ends.
         if(index == 8) {
            this.flingPending = false;
            view.onAutoPlayFinished();
         }
      }

   }
}
