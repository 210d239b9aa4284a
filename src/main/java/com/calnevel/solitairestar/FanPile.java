/*
 * Holds one layout pile drawn as a diagonal fan, with each card shifted left and down by its
 * index. Its rules compare its card count with the pile at the next index in game.piles. A card
 * may be taken or revealed only when this pile is longer than the next one, and the pile at the
 * last index always passes. canAccept pairs an incoming card with the top card when their values
 * sum to the target, and a match reveals a card on the incoming card's home pile as a side effect.
 */
package com.calnevel.solitairestar;

import android.graphics.Canvas;

class FanPile extends Pile {
    protected static final int SMALL_SPACING = 7;
    protected static final int HIDDEN_SPACING = 7;
    int availableHeight;
    int hiddenCards;
    int visibleCards;
    int spreadSpace;
    int cardSpacing;
    protected int cursorY;
    protected float spreadFactor;
    protected boolean compressed;

    public FanPile() {
        this.availableHeight = this.cursorY;
        this.hiddenCards = this.hiddenCount;
        this.visibleCards = this.cardCount - this.hiddenCards;
        // spreadSpace is the height left for face-up cards after each hidden card takes
        // HIDDEN_SPACING and the last card takes a full card height; cardSpacing shares it among
        // the gaps between visible cards.
        this.spreadSpace = this.availableHeight - this.hiddenCards * HIDDEN_SPACING - Card.getCardHeight();
        this.cardSpacing = this.spreadSpace / (this.visibleCards - 1);
        this.compressed = false;
        this.cursorY -= Card.getCardHeight();
        this.spreadFactor = this.getSpreadFactor();
    }

    @Override
    public Card takeCardAt(float x, float y) {
        // Only the top card comes off, and only when the point hits the pile and this pile is
        // longer than the next one; otherwise the result is null.
        return this.cardCount > 0 && this.canPlaceAt(x, y) && this.canMoveToNext() ? this.pop() : null;
    }

    @Override
    public final boolean canAutoDropAt(float x, float y) {
        return false;
    }

    @Override
    public final Card[] popPlayableCards() {
        // Filling the array from the end keeps the popped cards in pile order: result[0] is the
        // deepest of the playable cards and the old top card ends up last.
        int count = this.getPlayableCount();
        Card[] result = new Card[count];

        for (int i = count - 1; i >= 0; --i) {
            result[i] = this.pop();
        }

        return result;
    }

    @Override
    public boolean canAccept(Card card) {
        // Two cards match when their values add up to the king's value.
        int target = Card.KING;
        if (SolitaireGame.PYRAMID_14 == this.game.getGameType() || this.game.getGameType() == SolitaireGame.PYRAMID_14_EASY) {
            target = 14;
        }

        Card top;
        if (this.cardCount > 0) {
            top = this.cards[this.cardCount - 1];
        } else {
            top = null;
        }

        if (top != null) {
            // canStackOn is given the incoming card's home pile, so a card coming from the next
            // pile meets the stricter limit.
            if (!this.canStackOn(card.getAnchorId())) {
                return false;
            }

            if (card.getValue() + top.getValue() == target) {
                // A match also reveals a card on the incoming card's home pile, so a plain
                // canAccept check already changes state.
                this.game.piles[card.getAnchorId()].revealHidden();
                return true;
            }
        }

        return false;
    }

    @Override
    public final void draw(SolitaireRenderer renderer, Canvas canvas) {
        if (this.cardCount != 0) {
            for (int i = 0; i < this.cardCount; ++i) {
                // The first hiddenCount cards are drawn face down and the rest, up to the top,
                // face up.
                if (i < this.hiddenCount) {
                    renderer.drawCardBack(canvas, this.cards[i]);
                } else {
                    renderer.drawCard(canvas, this.cards[i]);
                }
            }
        }
    }

    @Override
    protected void refreshCard(int index) {
        // Integer division: with a card 90 wide and 120 high, card 2 sits 120 left of and 80 below
        // the origin, so each card steps two thirds of a width left and a third of a height down.
        float x = this.originX - Card.getCardWidth() / 3 * 2 * index;
        float y = this.originY + Card.getCardHeight() / 3 * index;
        this.cards[index].setPosition(x, y);
    }

    public final boolean canStackOn(int anchorId) {
        // The last pile always passes. Otherwise this pile needs more cards than the next, or one
        // more still when the card comes from the next pile (anchorId equals index + 1).
        int lastIndex = this.game.getGameType() == SolitaireGame.TRIPEAKS ? 11 : 9;
        int index = this.getIndex();
        if (index == lastIndex) {
            return true;
        }

        int nextCount = this.game.piles[index + 1].cardCount;
        // Example: this pile is 5 and pile 6 holds 3 cards; a card from pile 6 needs more than 4
        // cards here, while any other card needs more than 3.
        int limit = anchorId - index == 1 ? nextCount + 1 : nextCount;
        return this.cardCount > limit;
    }

    @Override
    public boolean revealHidden() {
        // Turns one card face up only when every card is hidden and the pile is longer than the
        // next one; the return value tells whether it did.
        if (this.canMoveToNext() && this.cardCount > 0 && this.hiddenCount > 0 && this.hiddenCount == this.cardCount) {
            --this.hiddenCount;
            return true;
        }

        return false;
    }

    public boolean canMoveToNext() {
        // The pile at lastIndex has no next pile to compare with, so it passes; any other pile
        // must hold more cards than the one at index + 1.
        int lastIndex = this.game.getGameType() == SolitaireGame.TRIPEAKS ? 12 : 9;
        int index = this.getIndex();
        if (index == lastIndex) {
            return true;
        }

        return this.cardCount > this.game.piles[index + 1].cardCount;
    }
}
