/*
 * Builds an array of cards from one or more standard decks, shuffles it, and deals from the end of
 * the array. returnCard puts cards back onto that same end, so the last card returned is the next
 * one drawn.
 */
package com.calnevel.solitairestar;

import java.util.Random;

public final class Deck {
   private Card[] cards;
   private int count;
   private int total;

   public Deck(int decks) {
      this.build(decks, 4);
   }

   /**
    * A suits value of 2 doubles the deck count and 1 quadruples it, so the total stays decks × 52;
    * for example, Deck(1, 2) gives 2 × 13 × 2 = 52 cards.
    */
   public Deck(int decks, int suits) {
      int deckCount = decks;
      if(suits == 2) {
         deckCount = decks * 2;
      } else if(suits == 1) {
         deckCount = decks * 4;
      }

      this.build(deckCount, suits);
   }

   private void build(int decks, int suits) {
      this.count = decks * 13 * suits;
      this.total = this.count;
      this.cards = new Card[this.count];

      for(int deck = 0; deck < decks; ++deck) {
         for(int suit = 0; suit < suits; ++suit) {
            for(int rank = 0; rank < 13; ++rank) {
               // Cards are ordered by deck, then suit, then rank, with ranks running 1-13.
               this.cards[deck * suits * 13 + suit * 13 + rank] = new Card(rank + 1, suit);
            }
         }
      }

      this.shuffle();
      this.shuffle();
      this.shuffle();
   }

   /**
    * A Fisher-Yates pass swaps each position with a random one at or below it; build runs it three
    * times.
    */
   private void shuffle() {
      Random random = new Random();
      for(int index = this.count - 1; index > 0; --index) {
         int other = random.nextInt(index + 1);
         Card card = this.cards[other];
         this.cards[other] = this.cards[index];
         this.cards[index] = card;
      }

   }

   public final Card drawCard() {
      Card card = null;
      if(this.count > 0) {
         // Takes the top card; an empty deck gives null.
         card = this.cards[--this.count];
      }

      return card;
   }

   public final void returnCard(Card card) {
      this.cards[this.count++] = card;
   }

   public final boolean isEmpty() {
      return this.count == 0;
   }
}
