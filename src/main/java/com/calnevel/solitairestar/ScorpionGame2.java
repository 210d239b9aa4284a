/*
 * Runs a two-deck Scorpion game on ten tableau columns with no separate foundations; a column
 * counts as complete when it holds a king-to-ace run of one suit. initialize either restores a
 * saved Bundle or deals all 104 cards, and layoutPiles spreads the columns across the screen.
 * Flings and single-card drops are tried on columns 0-9 in order. onPileAction repeats the win
 * check whenever a card is added, and otherwise keeps or ends auto-play. While busy is set during
 * setup, the handlers return cards instead of moving them.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class ScorpionGame2 extends SolitaireGame {
   private boolean wasRedealt = false;

   // Counts the columns holding a full king-to-ace run and ends the game when eight are found.
   @Override
   public final void checkWin() {
      int completed = 0;
      int sameSuit = 0;
      int inOrder = 0;

      for(int column = 0; column < 10; ++column) {
         // Only a column of exactly 13 cards can hold a complete run.
         if(this.piles[column].getCount() == 13) {
            sameSuit = 0;
            inOrder = 0;
            for(int position = 0; position < 13; ++position) {
               // Position 0 must be the king (13) and position 12 the ace; for example, position 3
               // needs a value of 10.
               if(this.piles[column].cards[position].getValue() - (13 - position) == 0) {
                  ++inOrder;
               }

               // Every card is compared with the suit of the column's bottom card.
               if(this.piles[column].cards[0].getSuit() == this.piles[column].cards[position].getSuit()) {
                  ++sameSuit;
               }

               // Both counters can reach 13 only at the last position of a complete column.
               if(inOrder == 13 && sameSuit == 13) {
                  ++completed;
                  sameSuit = 0;
                  inOrder = 0;
               }
            }
         }
      }

      // 104 / 13 = 8 runs means every card is in place.
      if(completed == 8) {
         this.onWin();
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
      return "Scorpion";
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
      // Example: width 1100 and card width 100 leave 100 pixels, so spacing is 9 and column 1
      // starts at x = 109 + 9 = 118.
      int freeWidth = width - Card.getCardWidth() * 10;
      int spacing = freeWidth / 11;

      for(int column = 0; column < 10; ++column) {
         this.piles[column].setOrigin((Card.getCardWidth() + spacing) * column + spacing, 20.0F);
         // Each column's room is the screen height less 90.
         this.piles[column].setRoom(height - 90);
      }

      this.piles[0].setOrigin(spacing, 20.0F);
      this.piles[0].resetSlotX();
      this.piles[9].setSlotRight(width);

      for(int column = 0; column < 10; ++column) {
         this.piles[column].setMaxY(height);
      }

   }

   @Override
   public final void onPileAction(int action, Pile pile) {
      if(!this.busy) {
         // When a card is added, the win check runs and the method stops; other actions decide
         // whether auto-play goes on.
         if(action == EVENT_STACK_ADD) {
            int completed = 0;
            int sameSuit = 0;
            int inOrder = 0;

            for(int column = 0; column < 10; ++column) {
               if(this.piles[column].getCount() == 13) {
                  sameSuit = 0;
                  inOrder = 0;
                  for(int position = 0; position < 13; ++position) {
                     if(this.piles[column].cards[position].getValue() - (13 - position) == 0) {
                        ++inOrder;
                     }

                     if(this.piles[column].cards[0].getSuit() == this.piles[column].cards[position].getSuit()) {
                        ++sameSuit;
                     }

                     if(inOrder == 13 && sameSuit == 13) {
                        ++completed;
                        sameSuit = 0;
                        inOrder = 0;
                     }
                  }
               }
            }

            if(completed == 8) {
               this.onWin();
            }

            return;
         }

         // Auto-play continues in ALWAYS mode, or in FLING mode while a fling is pending;
         // otherwise it is ended and the fling flag cleared.
         if(autoMoveMode != AutoFinishMode.ALWAYS && (autoMoveMode != AutoFinishMode.FLING || !this.flingPending)) {
            view.onAutoPlayFinished();
            this.flingPending = false;
         } else {
            this.autoPlay();
         }
      }

   }

   @Override
   public final void onCardMove(int action, Pile pile, Card card) {
      if(this.busy) {
         pile.push(card);
      } else if(action == EVENT_FLING) {
         // onPileAction reads this flag in FLING mode; it is cleared below if no column takes the
         // card.
         this.flingPending = true;
         boolean moved = false;

         // The card goes to the first column in 0-9 whose canAccept takes it, and the move is
         // recorded before the animator moves the card.
         for(int column = 0; column < 10; ++column) {
            if(this.piles[column].canAccept(card)) {
               history.push(new Move(pile.getIndex(), column, 1, false, pile.revealHidden()));
               animator.moveCard(card, this.piles[column]);
               moved = true;
               break;
            }
         }

         if(!moved) {
            pile.push(card);
            this.flingPending = false;
         }
      } else {
         pile.push(card);
      }

   }

   @Override
   public final void refillStock() {
      // Column 0 loses its highlight once it is empty.
      if(this.piles[0].getCount() == 0) {
         this.piles[0].setHighlight(false);
      }

   }

   @Override
   public final void initialize(Bundle bundle) {
      this.busy = true;
      this.wasRedealt = false;
      this.setGameType(DOUBLE_SCORPION);
      // Two decks give 104 cards.
      this.cardCount = 104;
      this.pileCount = 10;
      this.piles = new Pile[this.pileCount];

      for(int column = 0; column < 10; ++column) {
         this.piles[column] = Pile.create(Pile.GENERIC_ANCHOR, column, this);
         this.piles[column].setOverlap(2);
         this.piles[column].setCapacity(4);
         this.piles[column].setMaxCards(1);
         this.piles[column].setDropLimit(5);
         this.piles[column].setDropLimitCache(1);
         this.piles[column].resetFlags();
         this.piles[column].setStepLimit(3);
         this.piles[column].setSlideLimit(3);
      }

      // A saved state is restored only when it reports 10 piles and 104 cards.
      if(bundle != null && bundle.getInt("cardAnchorCount") == 10 && bundle.getInt("cardCount") == 104) {
         // The value and suit arrays are flat and are consumed column by column, using
         // anchorCardCount.
         int cardIndex = 0;
         int[] cardCounts = bundle.getIntArray("anchorCardCount");
         int[] hiddenCounts = bundle.getIntArray("anchorHiddenCount");
         int[] values = bundle.getIntArray("value");
         int[] suits = bundle.getIntArray("suit");

         int count;
         for(int column = 0; column < 10; ++column) {
            for(count = 0; count < cardCounts[column]; ++cardIndex) {
               Card card = new Card(values[cardIndex], suits[cardIndex]);
               this.piles[column].push(card);
               ++count;
            }

            this.piles[column].setHiddenCount(hiddenCounts[column]);
         }

         this.busy = false;
      } else {
         this.deck = new Deck(2);

         // Ten cards go to each column, 100 in all, and columns 0-4 get four hidden cards each.
         for(int column = 0; column < 10; ++column) {
            for(int dealt = 0; dealt < 10; ++dealt) {
               this.piles[column].push(this.deck.drawCard());
            }

            if(column < 5) {
               this.piles[column].setHiddenCount(4);
            }
         }

         // The last four cards go one each to columns 0-3, which then hold 11 cards and leave the
         // deck empty.
         for(int column = 0; column < 4; ++column) {
            this.piles[column].push(this.deck.drawCard());
         }

         this.busy = false;
         this.onEvent(EVENT_STACK_ADD);
      }
   }

   @Override
   public final boolean handleDrop(CardSelection selection) {
      boolean accepted = false;
      // takeCards removes the card, so it must either be flung or pushed back.
      if(selection.getCount() == 1) {
         Pile source = selection.getSourcePile();
         Card card = selection.takeCards(false)[0];

         // Drops are tried on the tableau columns, since this game has no foundations.
         for(int column = 0; column < 10; ++column) {
            if(this.piles[column].canAccept(card)) {
               this.flingCard(source, card);
               accepted = true;
               return accepted;
            }
         }

         source.push(card);
         return accepted;
      } else {
         selection.returnCards();
         return accepted;
      }
   }

   @Override
   public final void onEvent(int event) {
      if(!this.busy) {
         // Event 4 never searches for a move here. It always clears the fling and ends the move.
         if(event == EVENT_SMART_MOVE) {
            this.flingPending = false;
            view.onAutoPlayFinished();
         }

      }
   }
}
