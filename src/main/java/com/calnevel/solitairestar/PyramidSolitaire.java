/*
 * Runs Pyramid solitaire: one deck is dealt into seven diagonal piles that together form the
 * pyramid, and the rest goes to the stock. Pairs that sum to the target value are cleared onto
 * pile 2 by moveToFoundation, which is reached through flings in onCardMove and smart moves in
 * onEvent; handleDrop passes matching single cards to flingCard. Pile actions drive dealing, stock
 * recycling, revealing, win detection and auto play, and the busy flag keeps those handlers idle
 * while the game moves cards itself. Scoring applies only when redealCount is not -1, and a new
 * deal sets it to -1.
 */
package com.calnevel.solitairestar;

import android.os.Bundle;

/**
 * Piles: 0 stock, 1 waste, 2 discard, 3 to 9 the pyramid piles. redealCount is -1 for a non-scoring
 * game; otherwise it counts the stock recycles still allowed.
 */
final class PyramidSolitaire extends SolitaireGame {
    private int redealCount;
    private String scoreText;
    private int lastScore;
    private int scoreBase;

    /**
     * spareCount selects the rules; initialize maps it to a game type and may rewrite it.
     */
    public PyramidSolitaire(int spareCount) {
        super();
        this.spareCount = spareCount;
    }

    // Looks for a pyramid pile that pairs with the card; animates it to the discard pile, where the
    // pile's top card, its partner, goes too, and records the move once the partner no longer
    // covers the source. Only the card on its way reports the pair's arrival.
    private boolean moveToFoundation(Pile source, Card card) {
        // The scan runs from pile 3 to pile 9, and the first pile whose top card pairs with the
        // card is used.
        for (int i = 0; i < 7; i++) {
            if (this.piles[i + 3].canAccept(card)) {
                this.animator.moveCard(card, this.piles[2]);
                this.busy = true;
                // busy is set around this push so that any pile action or card move handled during
                // it is ignored by onPileAction and onCardMove.
                this.piles[2].push(this.piles[i + 3].pop());
                this.busy = false;
                // source.revealHidden runs before the partner pile's reveal, and its result is
                // stored in the move.
                this.history.push(new Move(source.getIndex(), 2, 1, false, source.revealHidden()));
                this.piles[i + 3].revealHidden();
                return true;
            }
        }
        return false;
    }

    @Override
    public final String getName() {
        return "Pyramid Solitaire";
    }

    @Override
    public final void layoutPiles(int width, int height) {
        // The horizontal gap is an eighth of the width left after seven card widths; stock and
        // waste sit at the top left, the discard pile at the top right, all at y 10.
        int spare = width - Card.getCardWidth() * 7;
        int gap = spare / 8;

        for (int i = 0; i < 2; i++) {
            this.piles[i].setOrigin(gap + (Card.getCardWidth() + gap / 2) * i, 10.0F);
        }

        this.piles[2].setOrigin(width - gap * 2 - Card.getCardWidth(), 10.0F);
        int overlap = Card.getCardWidth() / 3;
        int cardWidth = Card.getCardWidth();
        int x = width / 2 - Card.getCardWidth() / 2;
        int y = Card.getCardHeight() / 4 + 10;

        // Each row of the pyramid sits lower and starts further left.
        for (int row = 0; row < 7; row++) {
            // Pile r's origin works out to the centre x plus r times (cardWidth - overlap), while
            // FanPile steps each card the same amount left and a third of a height down. With a
            // card 90 wide, pile 3 runs from the apex down the left edge and pile 9's single card
            // sits 360 right of the apex, so after a new deal every pile's top card lies in the
            // bottom row.
            this.piles[row + 3].setOrigin((overlap + cardWidth) * row + x, y);
            y += Card.getCardHeight() / 3;
            x -= overlap * 2;
        }

        this.piles[0].resetSlotX();
        this.piles[2].setSlotRight(width);
        this.piles[9].setSlotRight(width);

        for (int i = 0; i < 7; i++) {
            this.piles[i + 3].setMaxY(height);
        }
    }

    @Override
    public final void onPileAction(int action, Pile pile) {
        if (!this.busy) {
            if (action == EVENT_DEAL) {
                // An empty stock either recycles the waste or, with no recycles left, only
                // highlights the stock.
                if (this.piles[0].getCount() == 0) {
                    if (this.redealCount == 0) {
                        this.piles[0].setHighlight(true);
                    } else {
                        boolean usedRedeal;
                        // A redealCount of -1 means unlimited recycling and is left unchanged; a
                        // positive count is spent here.
                        if (this.redealCount > 0) {
                            --this.redealCount;
                            usedRedeal = true;
                        } else {
                            usedRedeal = false;
                        }

                        // Turn the waste back into the stock.
                        int moved = 0;
                        // Popping the waste onto the stock reverses it, so the stock returns to
                        // the order it was dealt in.
                        while (this.piles[1].getCount() > 0) {
                            this.piles[0].push(this.piles[1].pop());
                            ++moved;
                        }

                        this.history.push(new Move(1, 0, moved, usedRedeal));
                        this.view.refresh();
                    }
                } else {
                    int moved = 0;

                    // The loop body runs at most once, so each deal moves a single card.
                    for (int i = 0; i <= 0 && this.piles[0].getCount() > 0; i++) {
                        this.piles[1].push(this.piles[0].pop());
                        ++moved;
                    }

                    // The stock is highlighted once it is empty with no recycles left, the same
                    // state the empty-stock branch checks.
                    if (this.redealCount == 0 && this.piles[0].getCount() == 0) {
                        this.piles[0].setHighlight(true);
                    }

                    this.history.push(new Move(0, 1, moved, true));
                }
            } else if (action == EVENT_STACK_ADD) {
                // A pair or king that left may have freed the top of the pile to its left.
                for (int i = 3; i < 10; i++) {
                    this.piles[i].revealHidden();
                }
                // Pile 3's bottom card is the apex, so the game is won when pile 3 runs out.
                if (this.piles[3].getCount() == 0) {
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
        // While busy, the card is simply put on the pile with no history entry.
        if (this.busy) {
            pile.push(card);
        } else if (action == EVENT_FLING) {
            // flingPending is set before the search so that the EVENT_STACK_ADD following a
            // successful move can carry on auto play in FLING mode.
            this.flingPending = true;
            if (!this.moveToFoundation(pile, card)) {
                pile.push(card);
                this.flingPending = false;
            }
        } else {
            pile.push(card);
            // Any other move is recorded as one card coming from the discard pile to this pile.
            this.history.push(new Move(2, pile.getIndex(), 1, true, false));
        }
    }

    @Override
    public final void initialize(Bundle state) {
        this.busy = true;
        // The checks run in order, and the 14-point cases rewrite spareCount afterward: 2 becomes
        // 0 and 3 becomes 1, values whose checks have already run, so the type is set once. From
        // here on, spareCount 1 means the dealt pyramid is partly face down.
        if (this.spareCount == 0) {
            this.setGameType(PYRAMID_EASY);
        }

        if (this.spareCount == 1) {
            this.setGameType(PYRAMID);
        }

        if (this.spareCount == 2) {
            this.setGameType(PYRAMID_14_EASY);
            this.spareCount = 0;
        }

        if (this.spareCount == 3) {
            this.setGameType(PYRAMID_14);
            this.spareCount = 1;
        }

        this.cardCount = 52;
        this.pileCount = 10;
        this.piles = new Pile[this.pileCount];
        this.piles[0] = Pile.create(Pile.DEAL_FROM, 0, this);
        this.piles[1] = Pile.create(Pile.DEAL_TO, 1, this);
        this.piles[2] = Pile.create(Pile.PYRAMID_SINK, 2, this);

        for (int i = 0; i < 7; i++) {
            this.piles[i + 3] = Pile.create(Pile.PYRAMID, i + 3, this);
            this.piles[i + 3].setCapacity(1);
            this.piles[i + 3].resetFlags();
            this.piles[i + 3].setStepLimitCache(1);
            this.piles[i + 3].setStepOnly(1);
            this.piles[i + 3].setSlideLimit(3);
        }

        // A saved state is used only when its pile and card counts match this layout; anything
        // else starts a new deal.
        if (state != null && state.getInt("cardAnchorCount") == this.pileCount && state.getInt("cardCount") == this.cardCount) {
            int[] anchorCardCounts = state.getIntArray("anchorCardCount");
            int[] anchorHiddenCounts = state.getIntArray("anchorHiddenCount");
            int[] values = state.getIntArray("value");
            int[] suits = state.getIntArray("suit");
            this.redealCount = state.getInt("rulesExtra");
            int cardIndex = 0;

            for (int pileIndex = 0; pileIndex < this.pileCount; ++pileIndex) {
                // The card arrays are flat and cardIndex keeps running across piles, so with
                // anchorCardCount starting 24, 0 the first 24 entries rebuild the stock.
                for (int n = 0; n < anchorCardCounts[pileIndex]; ++n) {
                    Card card = new Card(values[cardIndex], suits[cardIndex]);
                    this.piles[pileIndex].push(card);
                    ++cardIndex;
                }

                // The hidden count is applied after the pile's cards, so it covers the cards just
                // pushed.
                this.piles[pileIndex].setHiddenCount(anchorHiddenCounts[pileIndex]);
            }

            if (this.redealCount != -1) {
                this.scoreBase = 0;
                // scoreBase is zeroed first so getScore gives only the pile part; the
                // difference makes getScore return the saved score again. Example: saved -12,
                // 8 cards on piles 2 to 5 give -52 + 40 = -12, so scoreBase becomes 0.
                this.scoreBase = state.getInt("score") - this.getScore();
            }

            this.busy = false;
        } else {
            // In a new deal, row r gets 7 - r cards, 28 in all, and each card's anchor id is set
            // to its pile.
            this.deck = new Deck(1);

            for (int row = 0; row < 7; ++row) {
                for (int n = 0; n < 7 - row; ++n) {
                    Card card = this.deck.drawCard();
                    card.setAnchorId(row + 3);
                    this.piles[row + 3].push(card);
                    if (this.spareCount == 1) {
                        // 7 - (7 - n) is n, so after the last push of row r the pile hides 6 - r
                        // cards, which is every card but the top one. Example: pile 3 gets 7 cards
                        // and hides 6.
                        this.piles[row + 3].setHiddenCount(7 - (7 - n));
                    }
                }
            }

            // The remaining cards go to the stock with anchor id 0.
            while (!this.deck.isEmpty()) {
                Card card = this.deck.drawCard();
                card.setAnchorId(0);
                this.piles[0].push(card);
            }

            // A new deal is always non-scoring: -1 turns off recycle counting, scoring and undo.
            this.redealCount = -1;
            this.busy = false;
        }
    }

    @Override
    public final boolean handleDrop(CardSelection selection) {
        // Only a single card can be dropped. If any pyramid pile pairs with it, the card goes to
        // flingCard; otherwise it returns to its source and the drop fails.
        if (selection.getCount() == 1) {
            Pile source = selection.getSourcePile();
            Card card = selection.takeCards(false)[0];

            for (int i = 0; i < 7; ++i) {
                if (this.piles[i + 3].canAccept(card)) {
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
        // Smart move tries the top card of each non-empty pyramid pile from pile 3 on and stops
        // after the first pair; a card with no partner is pushed back.
        if (!this.busy && event == EVENT_SMART_MOVE) {
            int i;
            for (i = 0; i < 7; i++) {
                if (this.piles[i + 3].getCount() > 0) {
                    Pile pile = this.piles[i + 3];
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

            // i reaches 7 only when no pile produced a pair, so the pending fling ends and the
            // view is redrawn.
            if (i == 7) {
                this.flingPending = false;
                this.view.refresh();
            }
        }
    }

    @Override
    public final boolean canUndo() {
        // Undo is offered only in scoring games.
        return this.isScoring();
    }

    @Override
    public final String getDescription() {
        if (this.redealCount != -1) {
            // This is the same value getScore computes; for example, scoreBase 0 with 6 cards on
            // piles 2 to 5 gives -52 + 30 = -22, shown as "-$22".
            int score = this.scoreBase - 52;
            for (int i = 0; i < 4; i++) {
                score += this.piles[i + 2].getCount() * 5;
            }

            // The text is rebuilt only when the score changes or on first use, while scoreText is
            // still null.
            if (score != this.lastScore || this.scoreText == null) {
                if (score < 0) {
                    this.scoreText = "-$" + score * -1;
                } else {
                    this.scoreText = "$" + score;
                }
                this.lastScore = score;
            }

            return this.scoreText;
        } else {
            return "";
        }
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
        return this.redealCount != -1;
    }

    @Override
    public final int getScore() {
        if (this.redealCount != -1) {
            // Each card on piles 2 to 5 is worth 5 against a start of -52.
            int score = this.scoreBase - 52;

            for (int i = 0; i < 4; i++) {
                score = this.piles[i + 2].getCount() * 5 + score;
            }

            return score;
        } else {
            return 0;
        }
    }

    @Override
    public final void refillStock() {
        // Gives back one recycle and clears the empty-stock highlight; non-scoring games have
        // unlimited recycles and are left alone.
        if (this.redealCount != -1) {
            ++this.redealCount;
            this.piles[0].setHighlight(false);
        }
    }
}
