/*
 * Runs a Cruel-style game on one deck: aces go to foundation slots 0-3, the rest are dealt four
 * per tableau pile into slots 4-15, and a deal action gathers the tableau and deals it again in
 * fours. A redealsLeft of -1 means unlimited redeals and a score of 0. Any other value caps the
 * redeals, which the deal action spends, and turns on the foundation-based score in getScore.
 * initialize either restores a Bundle or deals fresh, and flings and smart moves share
 * moveToFoundation. After each added card, onPileAction checks for the win or continues auto-play.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class SolitaireDealGame extends DealGame {
   private boolean drawThree;
   /**
    * Added to the score that getScore computes; on restore it is chosen so that the saved total
    * comes out again.
    */
   private int bonusScore;
   private int dealTotal = 0;
   /**
    * -1 means unlimited redeals; any other value is the number of redeals left.
    */
   private int redealsLeft = -1;

   public SolitaireDealGame() {
      super(0);
      this.setGameType(CRUEL);
   }

   /**
    * Picks the first foundation 0-3 that accepts the card, records the move, then hands the card
    * to the animator. On false, the caller still holds the card.
    */
   private boolean moveToFoundation(Pile source, Card card) {
      boolean moved = false;
      int index = 0;

      while(true) {
         if(index < 4) {
            if(!this.piles[index].canAccept(card)) {
               ++index;
               continue;
            }

            history.push(new Move(source.getIndex(), index, 1, false, source.revealHidden()));
            animator.moveCard(card, this.piles[index]);
            moved = true;
         }

         return moved;
      }
   }

   // Gathers all cards of the twelve piles back into the deck and deals them out again, four per pile.
   private void recycleWaste() {
      // Slots 15 down to 4 are emptied, and drawCard takes from the end, so the cards returned
      // last are dealt first.
      for(int pile = 12; pile > 0; --pile) {
         while(this.piles[pile + 3].getCount() > 0) {
            deck.returnCard(this.piles[pile + 3].pop());
         }
      }

      // Slots 4-15 are refilled in order, four each while cards remain; for example, 30 cards fill
      // piles 4-10 with four and pile 11 with two.
      for(int pile = 0; pile < 12; ++pile) {
         for(int dealt = 0; dealt < 4; ++dealt) {
            if(!deck.isEmpty()) {
               this.piles[pile + 4].push(deck.drawCard());
            }
         }
      }

   }

   @Override
   public final boolean canUndo() {
      return false;
   }

   @Override
   public final String getName() {
      // -1 selects a Normal name and any other value a Vegas name; drawThree chooses the 3 or 1
      // suffix.
      return this.redealsLeft == -1?(this.drawThree?"SolitaireNormalDeal3":"SolitaireNormalDeal1"):(this.drawThree?"SolitaireVegasDeal3":"SolitaireVegasDeal1");
   }

   @Override
   public final String getDescription() {
      return "";
   }

   @Override
   public final int getScore() {
      int score = 0;
      // Only limited-redeal games are scored.
      if(this.redealsLeft != -1) {
         // Example: bonus 0 and 12 cards on the foundations, slots 0-3, give -10 + 60 = 50.
         score = this.bonusScore - 10;

         for(int index = 0; index < 4; ++index) {
            score = score + this.piles[index].getCount() * 5;
         }
      }

      return score;
   }

   @Override
   public final boolean isWon() {
      return false;
   }

   @Override
   public final void layoutPiles(int width, int height) {
      // Example: width 800 and card width 100 leave 100 pixels, so spacing is 14; foundation 0
      // sits at x = 50 + 14 + 114 = 178 and tableau pile 4 at x = 64.
      int freeWidth = width - Card.getCardWidth() * 7;
      int spacing = freeWidth / 7;

      for(int index = 0; index < 4; ++index) {
         // The (index + 1) shifts the foundations one column right of the tableau's first column.
         this.piles[index].setOrigin(Card.getCardWidth() / 2 + spacing + (index + 1) * (Card.getCardWidth() + spacing), Card.getCardHeight() / 6 + 10);
         this.piles[index].setRoom(Card.getCardHeight());
      }

      for(int index = 0; index < 6; ++index) {
         // The tableau forms two rows of six: slots 4-9 on top and slots 10-15 below.
         this.piles[index + 4].setOrigin(Card.getCardWidth() / 2 + spacing + (Card.getCardWidth() + spacing) * index, Card.getCardHeight() + 30 + Card.getCardHeight() / 6);
         this.piles[index + 4].setRoom(Card.getCardHeight());
      }

      for(int index = 0; index < 6; ++index) {
         this.piles[index + 10].setOrigin(Card.getCardWidth() / 2 + spacing + (Card.getCardWidth() + spacing) * index, spacing / 2 + 30 + Card.getCardHeight() * 2 + Card.getCardHeight() / 6);
         this.piles[index + 10].setRoom(Card.getCardHeight());
      }

      this.piles[0].resetSlotX();
      this.piles[4].resetSlotX();
      this.piles[10].resetSlotX();
      this.piles[9].setSlotRight(width);
      this.piles[3].setSlotRight(width);
      this.piles[15].setSlotRight(width);

      // Only the bottom tableau row is bounded by the screen height.
      for(int index = 0; index < 6; ++index) {
         this.piles[index + 10].setMaxY(height);
      }

   }

   @Override
   public final void onPileAction(int action, Pile pile) {
      if(!this.busy) {
         if(action != EVENT_DEAL) {
            if(action == EVENT_STACK_ADD) {
               // The game is won when every foundation holds 13 cards.
               if(this.piles[0].getCount() == 13 && this.piles[1].getCount() == 13 && this.piles[2].getCount() == 13 && this.piles[3].getCount() == 13) {
                  this.onWin();
               } else if(autoMoveMode != AutoFinishMode.ALWAYS && (autoMoveMode != AutoFinishMode.FLING || !this.flingPending)) {
                  view.onAutoPlayFinished();
                  this.flingPending = false;
               } else {
                  this.autoPlay();
               }
            }

         } else if(this.redealsLeft == -1) {
            // With unlimited redeals, every deal action recycles the tableau.
            this.recycleWaste();
         } else if(this.redealsLeft > 0) {
            // With limited redeals, one is spent per recycle; at 0, the deal action does nothing.
            this.recycleWaste();
            --this.redealsLeft;
         }

      }
   }

   @Override
   public final void onCardMove(int action, Pile pile, Card card) {
      if(this.busy) {
         pile.push(card);
      } else if(action == EVENT_FLING) {
         // onPileAction reads this flag in FLING mode; it is cleared if no foundation takes the
         // card.
         this.flingPending = true;
         if(!this.moveToFoundation(pile, card)) {
            pile.push(card);
            this.flingPending = false;
         }
      } else {
         pile.push(card);
      }

   }

   @Override
   public final void initialize(Bundle bundle) {
      this.busy = true;
      // Reset to unlimited before any restore can overwrite it.
      this.redealsLeft = -1;
      this.cardCount = 52;
      this.pileCount = 16;
      this.piles = new Pile[this.pileCount];

      int index;
      for(index = 0; index < 4; ++index) {
         // The id passed to Pile.create is the slot plus 2 here and the slot plus 6 for the
         // tableau.
         this.piles[index] = Pile.create(Pile.SEQ_SINK, index + 2, this);
         this.piles[index].setStepLimitCache(1);
      }

      for(index = 0; index < 12; ++index) {
         this.piles[index + 4] = Pile.create(Pile.GENERIC_ANCHOR, index + 10, this);
         this.piles[index + 4].setOverlap(3);
         this.piles[index + 4].setCapacity(4);
         this.piles[index + 4].setMaxCards(3);
         this.piles[index + 4].setDropLimit(5);
         this.piles[index + 4].resetFlags();
         this.piles[index + 4].setStepLimit(3);
         this.piles[index + 4].setSlideLimit(3);
         this.piles[index + 4].setHighlight(true);
      }

      // A saved state is restored only when its pile and card counts match this game's.
      if(bundle != null && bundle.getInt("cardAnchorCount") == this.pileCount && bundle.getInt("cardCount") == this.cardCount) {
         int cardIndex = 0;
         int[] cardCounts = bundle.getIntArray("anchorCardCount");
         int[] hiddenCounts = bundle.getIntArray("anchorHiddenCount");
         int[] values = bundle.getIntArray("value");
         int[] suits = bundle.getIntArray("suit");
         // The saved redeal state is read from "rulesExtra".
         this.redealsLeft = bundle.getInt("rulesExtra");

         int count;
         for(int pile = 0; pile < this.pileCount; ++pile) {
            for(count = 0; count < cardCounts[pile]; ++cardIndex) {
               Card card = new Card(values[cardIndex], suits[cardIndex]);
               this.piles[pile].push(card);
               ++count;
            }

            this.piles[pile].setHiddenCount(hiddenCounts[pile]);
         }

         if(this.redealsLeft != -1) {
            // This must be zeroed first because getScore adds it in. Example: saved score 70 with
            // 12 foundation cards gives getScore 0 - 10 + 60 = 50, so bonusScore becomes 20.
            this.bonusScore = 0;
            this.bonusScore = bundle.getInt("score") - this.getScore();
         }

         this.busy = false;
      } else {
         this.deck = new Deck(1);
         int foundation = 0;
         int pileIndex = 4;

         // Four non-ace cards per pile; aces go straight to the foundations.
         int dealt;
         for(int pile = 0; pile < 12; ++pile) {
            for(dealt = 0; dealt < 4; ++dealt) {
               Card card = this.deck.drawCard();
               if(card.getValue() == Card.ACE) {
                  this.piles[foundation].push(card);
                  ++foundation;
                  // An ace does not use up the slot, so the same pile gets another draw.
                  --dealt;
               } else {
                  this.piles[pile + 4].push(card);
               }
            }
         }

         // The first loop places all 48 non-aces, so any cards left here are aces, and they go to
         // the next foundations.
         while(!this.deck.isEmpty()) {
            Card card = this.deck.drawCard();
            if(card.getValue() == Card.ACE) {
               this.piles[foundation].push(card);
               ++foundation;
            } else {
               this.piles[pileIndex].push(card);
               history.push(new Move(0, pileIndex, 1, true, false));
               ++pileIndex;
            }
         }

         this.busy = false;
      }

   }

   @Override
   public final boolean handleDrop(CardSelection selection) {
      boolean accepted = false;
      if(selection.getCount() == 1) {
         Pile source = selection.getSourcePile();
         Card card = selection.takeCards(false)[0];

         for(int index = 0; index < 4; ++index) {
            if(this.piles[index].canAccept(card)) {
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
      // The scan stops at the first tableau slot whose top card moves.
      if(!this.busy && event == EVENT_SMART_MOVE) {
         int index;
         for(index = 0; index < 12; ++index) {
            if(this.piles[index + 4].getCount() > 0) {
               Pile pile = this.piles[index + 4];
               Card card = pile.pop();
               boolean moved = this.moveToFoundation(pile, card);
               if(!moved) {
                  pile.push(card);
               }

               if(moved) {
                  break;
               }
            }
         }

         // The index reaches 12 only when no slot moved a card.
         if(index == 12) {
            this.flingPending = false;
            view.onAutoPlayFinished();
         }
      }

   }

   @Override
   public final void setBaseScore(int bonusScore) {
      // Sets the amount getScore adds on top of the foundation count.
      this.bonusScore = bonusScore;
   }

   @Override
   public final int getRedealCount() {
      return this.redealsLeft;
   }

   @Override
   public final void refillStock() {
      // For limited games, one redeal is given back and slot 0 loses its highlight.
      if(this.redealsLeft != -1) {
         ++this.redealsLeft;
         this.piles[0].setHighlight(false);
      }

   }
}
