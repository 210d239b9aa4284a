/*
 * Animates one or several cards toward a pile, then places them on it. moveCard or moveCards
 * records the pile and the cards, marks the animator busy, and startMove splits the first card's
 * path into steps. Each later draw call shifts every card one step and paints it. When the steps
 * run out, finish pushes the cards onto the pile, tells the view and runs any callback.
 */
package com.calnevel.solitairestar;

import android.graphics.Canvas;

public final class CardAnimator {
    /**
     * Distance covered per draw call, which sets how many frames a move takes.
     */
    private static final float PPF = 30;
    
    protected SolitaireView view;
    private float stepX, stepY;
    private int cardCount;
    private int stepsLeft;
    private boolean animating;
    /**
     * Cards in flight; only the first cardCount entries are live, and finish and cancel null them
     * out after pushing them onto the pile.
     */
    private Card cards[];
    
    private Runnable onFinish;
    private Pile destination;
    
    public CardAnimator (SolitaireView view) {
        this.view = view;
        this.animating = false;
        this.cards = new Card[Pile.MAX_CARDS]; /* 52 * 2 */
        this.onFinish = null;
    }

    /* Start a move.
     * Calculate the step-size of the animation */
    private void startMove (Card card,
                            float destX, float destY) {
        float dx = destX - card.getX();
        float dy = destY - card.getY();
        float d = (float)Math.sqrt(dx * dx + dy * dy);

        // For example a distance of 100 gives round(3.33) = 3 steps, so a dx of 90 moves 30 per
        // step; a distance under 15 rounds to 0 and is forced to 1, which also keeps the divisions
        // below from dividing by zero.
        stepsLeft = Math.round(d / PPF);
        if (stepsLeft == 0)
            stepsLeft = 1;
        stepX = dx / stepsLeft;
        stepY = dy / stepsLeft;
        view.animationStarted();

        /* finish at once when no animation is running */
        if (!animating)
            finish();
    }
    
    private void finish () {
        // Cards are pushed in array order, so the first card lands on the pile first.
        for (int i = 0; i < cardCount; i++) {
            destination.push(cards[i]);
            cards[i] = null;
        }
        destination = null;
        view.animationFinished();
        if (onFinish != null) {
            onFinish.run();
        }
    }
    
    public final void moveCard (Card card, Pile pile) {
        float x, y;
        x = pile.getOriginX();
        y = pile.getOriginY();
        destination = pile;
        onFinish = null;
        animating = true;
        cards[0] = card;
        cardCount = 1;
        startMove(card, x, y);
    }
    
    public final void draw (SolitaireRenderer renderer,
                            Canvas canvas) {
        if (!animating)
            return;

        int i;
        for (i = 0; i < cardCount; i++)
            cards[i].translate(-stepX, -stepY);
        for (i = 0; i < cardCount; i++)
            renderer.drawCard(canvas, cards[i]);

        stepsLeft--;
        if (stepsLeft <= 0) {
            animating = false;
            finish();
        }
    }

    /**
     * Only the first card sets the step, so all count cards shift by the same offset; count must
     * be at least 1 and at most Pile.MAX_CARDS.
     */
    public final void moveCards (Card[] cards, Pile pile,
                                 int count, Runnable onFinish) {
        float x, y;

        x = pile.getOriginX();
        y = pile.getOriginY();

        destination = pile;
        this.onFinish = onFinish;
        animating = true;

        int i;
        for (i = 0; i < count; i++) {
            this.cards[i] = cards[i];
        }
        cardCount = count;

        startMove(this.cards[0], x, y);
    }
    
    public final boolean isAnimating () {
        return animating;
    }

    /* Immediately finish any animation, ignoring any other side effects */
    public final void cancel () {
        int i;

        // Unlike finish, this skips view.animationFinished and the onFinish callback.
        if (animating) {
            for (i = 0; i < cardCount; i++) {
                destination.push(cards[i]);
                cards[i] = null;
            }
            destination = null;
            animating = false;
        }
    }
}
