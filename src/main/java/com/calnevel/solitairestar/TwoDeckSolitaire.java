/*
 * Runs a two-deck game with eight foundations on piles 2 to 9, a stock on pile 0 dealt one card at
 * a time to the waste on pile 1, and eight starting piles on piles 10 to 17. The stock is never
 * recycled. moveToFoundation moves cards to the foundations, called from flings in onCardMove and
 * from smart moves in onEvent; handleDrop passes accepted single cards to flingCard.
 * EVENT_STACK_ADD drives win detection and auto play, and the busy flag keeps the handlers idle
 * while initialize builds the piles. The shown overrides never allow undo or report the game as
 * scoring.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

final class TwoDeckSolitaire extends DealGame {
    private boolean drawThree;
    private int redealCount;
    private int scoreBase;
    private int variant = 0;

    /**
     * Variant 0 deals aces straight to the foundations and variant 1 does not; other values set no
     * game type here.
     */
    public TwoDeckSolitaire(int variant) {
        super(variant);
        this.variant = variant;
        if (this.variant == 0) {
            this.setGameType(REDANDBLACK);
        }

        if (this.variant == 1) {
            this.setGameType(REDANDBLACK_HARD);
        }
    }

    // Looks for a foundation that takes the card; records the move and animates it there.
    private boolean moveToFoundation(Pile source, Card card) {
        // The first foundation from pile 2 up that accepts the card gets it. The move is recorded
        // before the animation starts, along with whether the source revealed a card.
        for (int i = 0; i < 8; i++) {
            if (this.piles[i + 2].canAccept(card)) {
                this.history.push(new Move(source.getIndex(), i + 2, 1, false, source.revealHidden()));
                this.animator.moveCard(card, this.piles[i + 2]);
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getName() {
        // redealCount picks between the Normal and Vegas names, and drawThree picks Deal3 over
        // Deal1.
        String name;
        if (this.redealCount == -1) {
            if (this.drawThree) {
                name = "SolitaireNormalDeal3";
            } else {
                name = "SolitaireNormalDeal1";
            }
        } else if (this.drawThree) {
            name = "SolitaireVegasDeal3";
        } else {
            name = "SolitaireVegasDeal1";
        }

        return name;
    }

    @Override
    public final void onLayoutWidth(int width) {
        // The gap is a twelfth of the width left after eleven card widths, and the (gap + width) *
        // 0 term is zero. Example: width 800 with cards 60 wide gives spare 140, gap 11 and a
        // stock x of 41.
        int spare = width - Card.getCardWidth() * 11;
        int gap = spare / 12;
        Pile stock = this.piles[0];
        int x = Card.getCardWidth() / 2 + gap;
        stock.setOrigin((gap + Card.getCardWidth()) * 0 + x, Card.getCardHeight() / 2 + 10);
    }

    @Override
    public final void layoutPiles(int width, int height) {
        int spare = width - Card.getCardWidth() * 11;
        int freeHeight = height - (Card.getCardHeight() + 80);
        int gap = spare / 12;

        for (int i = 0; i < 8; ++i) {
            // Starting piles step by a card width plus the gap from two card widths, with y at
            // 1.75 card heights + 20. With the numbers above, pile 10 sits at x 120 and pile 17 at
            // x 617; setRoom gets the height left after a card height plus 80.
            this.piles[i + 10].setOrigin(Card.getCardWidth() * 2 + (Card.getCardWidth() + gap) * i, Card.getCardHeight() + 20 + Card.getCardHeight() / 2 + Card.getCardHeight() / 4);
            this.piles[i + 10].setRoom(freeHeight);
        }

        // Here the stock sits at the horizontal centre, half a card height below the vertical
        // centre.
        this.piles[0].setOrigin(width / 2, height / 2 + Card.getCardHeight() / 2);
        this.piles[1].setOrigin(Card.getCardWidth() / 2 + gap + (Card.getCardWidth() + gap) * 1, Card.getCardHeight() / 2 + 10);

        for (int i = 7; i >= 0; --i) {
            // Counting i down places pile 2 furthest right at 10 steps of (cardWidth + gap) and
            // pile 9 at 3 steps, which is 710 and 213 with the numbers above.
            this.piles[i + 2].setOrigin((10 - i) * (Card.getCardWidth() + gap), Card.getCardHeight() / 2 + 10);
        }

        this.piles[0].resetSlotX();
        this.piles[9].setSlotRight(width);
        this.piles[10].resetSlotX();
        this.piles[17].setSlotRight(width);

        for (int i = 0; i < 8; ++i) {
            this.piles[i + 10].setMaxY(height);
        }
    }

    @Override
    public final void onPileAction(int action, Pile pile) {
        if (!this.busy) {
            if (action == EVENT_DEAL) {
                // There is no recycle here: an empty stock only gets highlighted.
                if (this.piles[0].getCount() == 0) {
                    this.piles[0].setHighlight(true);
                } else {
                    // Each deal moves one card, and the stock is highlighted as soon as it runs
                    // out.
                    this.piles[1].push(this.piles[0].pop());
                    if (this.piles[0].getCount() == 0) {
                        this.piles[0].setHighlight(true);
                    }

                    this.history.push(new Move(0, 1, 1, true, false));
                }
            } else if (action == EVENT_STACK_ADD) {
                // A win needs 13 cards on each of the eight foundations, which is all 104 cards.
                if (this.piles[2].getCount() == 13 && this.piles[3].getCount() == 13 && this.piles[4].getCount() == 13 && this.piles[5].getCount() == 13 && this.piles[6].getCount() == 13 && this.piles[7].getCount() == 13 && this.piles[8].getCount() == 13 && this.piles[9].getCount() == 13) {
                    this.onWin();
                } else if (this.autoMoveMode != AutoFinishMode.ALWAYS && (this.autoMoveMode != AutoFinishMode.FLING || !this.flingPending)) {
                    this.view.refresh();
                    this.flingPending = false;
                } else {
                    this.autoPlay();
                }
            }
        }
    }

    @Override
    public final void onCardMove(int action, Pile pile, Card card) {
        // While busy, the card is simply returned to the pile.
        if (this.busy) {
            pile.push(card);
        } else if (action == EVENT_FLING) {
            this.flingPending = true;
            if (!this.moveToFoundation(pile, card)) {
                pile.push(card);
                this.flingPending = false;
            }
        } else {
            // Non-fling moves just land on the pile with no history entry.
            pile.push(card);
        }
    }

    @Override
    public final void initialize(Bundle state) {
        // nextFoundation hands out foundations 2, 3 and so on, in order, as aces are dealt.
        int nextFoundation = 2;
        this.busy = true;
        this.cardCount = 104;
        this.pileCount = 18;
        this.piles = new Pile[this.pileCount];
        this.piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
        this.piles[1] = Pile.create(Pile.DEAL_TO, 1, this);
        this.piles[1].setVisibleCount(1);

        for (int i = 0; i < 8; ++i) {
            this.piles[i + 2] = Pile.create(Pile.SEQ_SINK_RB, i + 2, this);
        }

        for (int i = 0; i < 8; ++i) {
            this.piles[i + 10] = Pile.create(Pile.GENERIC_ANCHOR, i + 10, this);
            this.piles[i + 10].setOverlap(1);
            this.piles[i + 10].setCapacity(4);
            this.piles[i + 10].setMaxCards(3);
            this.piles[i + 10].setDropLimit(2);
            this.piles[i + 10].resetFlags();
            this.piles[i + 10].setStepLimit(2);
            this.piles[i + 10].setSlideLimit(3);
        }

        // A restore reads the same flat layout a save holds: piles in index order, each card
        // taking the next value and suit entry, then the pile's hidden count.
        if (state != null && state.getInt("cardAnchorCount") == this.pileCount && state.getInt("cardCount") == this.cardCount) {
            int[] anchorCardCounts = state.getIntArray("anchorCardCount");
            int[] anchorHiddenCounts = state.getIntArray("anchorHiddenCount");
            int[] values = state.getIntArray("value");
            int[] suits = state.getIntArray("suit");
            this.redealCount = state.getInt("rulesExtra");
            int cardIndex = 0;

            for (int pileIndex = 0; pileIndex < this.pileCount; ++pileIndex) {
                for (int n = 0; n < anchorCardCounts[pileIndex]; ++n) {
                    Card card = new Card(values[cardIndex], suits[cardIndex]);
                    this.piles[pileIndex].push(card);
                    ++cardIndex;
                }

                this.piles[pileIndex].setHiddenCount(anchorHiddenCounts[pileIndex]);
            }

            if (this.redealCount != -1) {
                this.scoreBase = 0;
                // scoreBase is zeroed first so getScore gives only the pile part; the
                // difference makes getScore return the saved score.
                this.scoreBase = state.getInt("score") - this.getScore();
            }

            this.busy = false;
        } else {
            this.deck = new Deck(2);

            // In variant 0 aces go straight to the foundations.
            for (int i = 0; i < 8; ++i) {
                Card card = this.deck.drawCard();
                if (card.getValue() == Card.ACE && this.variant == 0) {
                    this.piles[nextFoundation].push(card);
                    ++nextFoundation;
                    // --i repeats this slot, so each of piles 10 to 17 ends up with one non-ace
                    // card even when aces are drawn.
                    --i;
                } else {
                    this.piles[i + 10].push(card);
                }
            }

            while (!this.deck.isEmpty()) {
                Card card = this.deck.drawCard();
                if (card != null) {
                    // In variant 0 any later ace also goes to the next foundation; every other
                    // card goes to the stock.
                    if (card.getValue() == Card.ACE && this.variant == 0) {
                        this.piles[nextFoundation].push(card);
                        ++nextFoundation;
                    } else {
                        this.piles[0].push(card);
                    }
                }
            }

            // A new deal is non-scoring, so getName reports a Normal game and getScore returns 0.
            this.redealCount = -1;
            this.busy = false;
        }
    }

    @Override
    public final boolean handleDrop(CardSelection selection) {
        // Only single cards are handled: the first foundation that accepts the card sends it to
        // flingCard, and otherwise it goes back to its source. Larger selections are returned
        // whole.
        if (selection.getCount() == 1) {
            Pile source = selection.getSourcePile();
            Card card = selection.takeCards(false)[0];

            for (int i = 0; i < 8; ++i) {
                if (this.piles[i + 2].canAccept(card)) {
                    this.flingCard(source, card);
                    return true;
                }
            }

            source.push(card);
        } else {
            selection.returnCards();
        }

        return false;
    }

    @Override
    public final void onEvent(int event) {
        // Smart move offers each starting pile's top card to the foundations in order and stops
        // after the first card that moves.
        if (!this.busy && event == EVENT_SMART_MOVE) {
            int i;
            for (i = 0; i < 8; i++) {
                if (this.piles[i + 10].getCount() > 0) {
                    Pile pile = this.piles[i + 10];
                    Card card = pile.pop();
                    boolean moved = this.moveToFoundation(pile, card);
                    if (!moved) {
                        pile.push(card);
                    }

                    if (moved) {
                        break;
                    }
                }
            }

            // i is 8 only when nothing moved, so the pending fling ends and the view is redrawn.
            if (i == 8) {
                this.flingPending = false;
                this.view.refresh();
            }
        }
    }

    @Override
    public final boolean canUndo() {
        // Undo is never offered, and since isScoring returns false and getDescription returns an
        // empty string, no score text is shown.
        return false;
    }

    @Override
    public final String getDescription() {
        return "";
    }

    @Override
    public final void setBaseScore(int scoreBase) {
        this.scoreBase = scoreBase;
    }

    @Override
    public final int getRedealCount() {
        return this.redealCount;
    }

    @Override
    public final boolean isScoring() {
        return false;
    }

    @Override
    public final int getScore() {
        if (this.redealCount != -1) {
            // The score is scoreBase - 10 plus 5 per foundation card; for example, 4 foundation
            // cards with scoreBase 0 give 10. Only a restored state whose rulesExtra is not -1
            // reaches this branch.
            int score = this.scoreBase - 10;

            for (int i = 0; i < 8; i++) {
                score = this.piles[i + 2].getCount() * 5 + score;
            }

            return score;
        } else {
            return 0;
        }
    }

    @Override
    public final void refillStock() {
        // Counts up only in a game with recycle counting, and clears the empty-stock highlight.
        if (this.redealCount != -1) {
            ++this.redealCount;
            this.piles[0].setHighlight(false);
        }
    }
}
