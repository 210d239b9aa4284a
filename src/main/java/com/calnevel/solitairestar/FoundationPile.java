/*
 * Collects finished cards: nothing can be taken back out, each push reports EVENT_STACK_ADD to the
 * game, and a drag is accepted only when its first card has the king's target value.
 */
package com.calnevel.solitairestar;

final class FoundationPile extends Pile {
    @Override
    public final Card takeCardAt(float x, float y) {
        return null;
    }

    @Override
    public final void push(Card card) {
        super.push(card);
        this.game.queuePileAction(SolitaireGame.EVENT_STACK_ADD, this);
    }

    @Override
    public final boolean acceptDrag(CardSelection selection, int slop) {
        // Game types 24 and 25 count kings as 14.
        int target = SolitaireGame.PYRAMID_14 == this.game.getGameType() || this.game.getGameType() == SolitaireGame.PYRAMID_14_EASY ? 14 : Card.KING;
        return selection.getFirstCard().getValue() == target;
    }
}
