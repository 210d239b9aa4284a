package com.calnevel.solitairestar;

import android.graphics.Canvas;

/**
 * A stack held in a fixed array. The base methods accept, grab and drop nothing, and the
 * subclasses returned by create override them.
 */
class Pile {

    public static final int DEAL_FROM   = 3;
    public static final int DEAL_TO     = 4;
    public static final int DEAL_FROM_ONCE = 15;
    public static final int SEQ_SINK       = 1;
    public static final int PYRAMID        = 10;
    public static final int PYRAMID_SINK   = 11;
    public static final int PYRAMID_GOLF   = 14;
    public static final int GENERIC_ANCHOR = 8;
    public static final int SEQ_RTL        = 12;
    public static final int SEQ_LTR        = 13;
    public static final int SEQ_GAPS       = 16;
    public static final int SEQ_SINK_RB         = 17;
    public static final int SEQ_SINK_NO_GRAB   = 18;
    public static final int DEAL_TOGOLF     = 9;
    public static final int SPIDER_STACK     = 5;
    public static final int SUIT_SEQ_STACK   = 2;
    public static final int FREECELL_STACK   = 6;
    public static final int FREECELL_HOLD    = 7;
    /**
     * Static, so all piles share it. create sets it to 1 for SEQ_SINK and PYRAMID_SINK and leaves
     * it unchanged for other types.
     */
    public static int pileId   = 0;
    /**
     * The array holds up to 104 cards. push has no bound check, so a 105th card throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int MAX_CARDS  = 104;
    protected SolitaireGame game;
    protected int capacity;
    protected int stepLimit;
    protected int dropLimit;
    protected int complete;
    protected int stepLimitCache;
    protected int dropLimitCache;
    protected int maxCards;
    protected int overlap;
    protected int slideLimit;
    protected Card cards[];
    protected int cardCount;
    protected int hiddenCount;
    protected float originX;
    protected float originY;
    protected float slotX;
    protected float slotY;
    protected float maxY;
    protected float spreadFactor;
    protected boolean highlight;
    protected boolean dragging;
    protected boolean grabbable;
    private int index;

    public Pile() {
        originX = 1.0f;
        originY = 1.0f;
        cards = new Card[MAX_CARDS];
        cardCount = 0;
        hiddenCount = 0;
        // -1 means unset for slotX, slotY and maxY, and hitTestSlot then falls back to edges taken
        // from the cards.
        slotX = -1.0f;
        slotY = -1.0f;
        maxY = -1.0f;
        index = -1;
        highlight = false;
    }

    public static Pile create(int type, int i, SolitaireGame game) {
        // An unlisted type leaves pile null, so the assignment below throws NullPointerException.
        Pile pile = null;
        switch (type) {
            default:
                break;

            case DEAL_FROM:
                pile = new StockPile();
                break;

            case SEQ_SINK:
                pileId = 1;
                pile = new SinkPile();
                break;

            case DEAL_TOGOLF:
                pile = new TableauPile();
                break;

            case DEAL_TO:
                pile = new FannedPile();
                break;

            case PYRAMID_GOLF:
                pile = new PyramidGolfPile();
                break;

            case PYRAMID_SINK:
                pileId = 1;
                pile = new FoundationPile();
                break;

            case SEQ_SINK_RB:
                pile = new SinkPile(true);
                break;

            case SEQ_SINK_NO_GRAB:
                pile = new NoGrabSinkPile();
                break;

            case PYRAMID:
                pile = new FanPile();
                break;

            case GENERIC_ANCHOR:
                pile = new AnchorPile();
                break;

            case SUIT_SEQ_STACK:
                pile = new AlternatingColorStack();
                break;

            case SEQ_RTL:
                pile = new RtlSequencePile();
                break;

            case SEQ_LTR:
                pile = new LtrSequencePile();
                break;

            case SEQ_GAPS:
                pile = new GapSequencePile();
                break;

            case SPIDER_STACK:
                pile = new SameSuitStack();
                break;

            case FREECELL_STACK:
                pile = new FreecellStackPile();
                break;

            case FREECELL_HOLD:
                pile = new FreecellHoldPile();
                break;
        }
        pile.game = game;
        pile.index = i;
        return pile;
    }

    /**
     * Builds the touch rectangle from the top card, or from the origin if the pile is empty. slotX
     * and slotY replace the left and right edges when set. useFullHeight starts the top at the
     * origin instead of the top card. padding widens each side by half a card per unit.
     */
    private boolean hitTestSlot(float x, float y, boolean useFullHeight, int padding) {
        float slotLeft;
        if (cardCount == 0) {
            slotLeft = originX;
        } else {
            slotLeft = cards[cardCount - 1].getX();
        }
        float slotLeftEdge = slotX;
        if (slotLeftEdge == -1.0f) {
            slotLeftEdge = slotLeft;
        }
        float slotRightEdge = slotY;
        if (slotRightEdge == -1.0f) {
            slotRightEdge = slotLeft + (float) Card.getCardWidth();
        }
        float slotTop;
        if (cardCount == 0 || useFullHeight) {
            slotTop = originY;
        } else {
            slotTop = cards[cardCount - 1].getY();
        }
        float slotBottom = (cardCount <= 0) ? originY : cards[cardCount - 1].getY();
        slotBottom += (float) Card.getCardHeight();

        // Apply padding
        slotLeftEdge  -= Card.getCardWidth()  * padding / 2;
        // Integer arithmetic. Padding 1 with width 49 adds 24 px per side.
        slotRightEdge += Card.getCardWidth()  * padding / 2;
        slotTop       -= Card.getCardHeight() * padding / 2;
        slotBottom    += Card.getCardHeight() * padding / 2;

        // Clamp to max Y
        if (maxY != -1.0f && slotBottom + 10.0f >= maxY) {
            // A bottom within 10 px of maxY, or past it, is set exactly to maxY. With maxY 800, a
            // bottom of 795 moves to 800.
            slotBottom = maxY;
        }

        return x >= slotLeftEdge && x <= slotRightEdge
                && y >= slotTop && y <= slotBottom;
    }

    public final void setMaxY(float f) {
        maxY = f;
    }

    public final void setOrigin(float x, float y) {
        originX = x;
        originY = y;
        // Every card is repositioned, so the pile can be moved after it is filled.
        for (int i = 0; i < cardCount; i++) {
            refreshCard(i);
        }
    }

    public boolean canAutoDropAt(float x, float y) {
        return false;
    }

    public void setHiddenCount(int i) {
        hiddenCount = i;
    }

    public boolean canDropAt(float f, float f1) {
        return false;
    }

    public final void pushDragged(CardSelection sel) {
        int size = sel.getCount();
        Card cards[] = sel.takeCards(true);
        for (int i = 0; i < size; i++) {
            push(cards[i]);
        }
    }

    public void push(Card card) {
        cards[cardCount++] = card;
        refreshCard(cardCount - 1);
    }

    public void draw(SolitaireRenderer painter, Canvas canvas) {
        if (cardCount == 0) {
            painter.drawSlot(canvas, originX, originY, highlight, 0);
        } else {
            painter.drawCard(canvas, cards[cardCount - 1]);
        }
    }

    public final void setHighlight(boolean b) {
        highlight = b;
    }

    protected final boolean hitTest(float x, float y, int i) {
        return hitTestSlot(x, y, false, i);
    }

    public boolean acceptDrag(CardSelection cardselection, int i) {
        return false;
    }

    public final Card[] getCards() {
        return cards;
    }

    public final int getCount() {
        return cardCount;
    }

    /**
     * A hit removes and returns the top card rather than just reporting it.
     */
    public Card findCardAt(float x, float y) {
        if (cardCount > 0 && canPlaceAt(x, y)) {
            return pop();
        }

        return null;
    }

    public final void setSlotY(float f) {
        slotY = f;
    }

    public void onTick(int i) {
    }

    public boolean canAccept(Card card) {
        return false;
    }

    public final int getHiddenCount() {
        return hiddenCount;
    }

    public void onSelected(int i) {
    }

    public boolean canDragFrom(float f, float f1) {
        return false;
    }

    protected void refreshCard(int cardIndex) {
        // The base pile stacks every card at the origin with no offset.
        cards[cardIndex].setPosition(originX, originY);
    }

    public final float getSlotX() {
        return slotX;
    }

    public final int getIndex() {
        return index;
    }

    public final void setOverlap(int i) {
        overlap = i;
    }

    public final float getSlotY() {
        return slotY;
    }

    public Card[] getHiddenCards() {
        return null;
    }

    protected final boolean canPlaceAt(float x, float y) {
        return hitTestSlot(x, y, false, 0);
    }

    public final void setCapacityAndMax(int i) {
        capacity = i;
        // Sets both fields. setCapacity and setMaxCards each set only one of them.
        maxCards = capacity;
    }

    public final int getVisibleCount() {
        return cardCount - hiddenCount;
    }

    protected final boolean canGrabAt(float x, float y) {
        return hitTestSlot(x, y, true, 0);
    }

    public final void setCapacity(int i) {
        capacity = i;
    }

    public final float getSpreadFactor() {
        return spreadFactor;
    }

    public final void setDropLimitCache(int i) {
        dropLimitCache = i;
    }

    public final void resetSlotX() {
        slotX = 0.0f;
    }

    public final void setDropLimitOnly(int i) {
        dropLimit = i;
    }

    public Card pop() {
        // Callers must check getCount first. On an empty pile, cardCount drops to -1 before the
        // array access throws.
        Card card = cards[--cardCount];
        cards[cardCount] = null;
        return card;
    }

    public int getPlayableCount() {
        // Only the top card can be played, so the result is 0 or 1.
        return cardCount <= 0 ? 0 : 1;
    }

    public final void setSpreadFactor(int i) {
        spreadFactor = i;
    }

    public boolean revealHidden() {
        // Reveals a card only when every remaining card is hidden. It lowers the hidden count by
        // one and reports whether it did.
        if (cardCount > 0 && hiddenCount > 0 && hiddenCount == cardCount) {
            hiddenCount--;
            return true;
        }

        return false;
    }

    public final float getOriginX() {
        return originX;
    }

    public final void setMaxCards(int i) {
        maxCards = i;
    }

    public float getOriginY() {
        return originY;
    }

    public final void setDropLimit(int i) {
        // Also resets the cache. setDropLimitOnly leaves the cache as it is, and setStepLimit and
        // setStepOnly follow the same rule.
        dropLimit = i;
        dropLimitCache = dropLimit;
    }

    public final void resetFlags() {
        grabbable = false;
        dragging = false;
    }

    public final void setStepLimit(int i) {
        stepLimit = i;
        stepLimitCache = i;
    }

    public final void clearGrab() {
        grabbable = false;
    }

    public final void setStepOnly(int i) {
        stepLimit = i;
    }

    public final void markComplete() {
        complete = 1;
    }

    public final void setStepLimitCache(int i) {
        stepLimitCache = i;
    }

    public final void setSlideLimit(int i) {
        slideLimit = i;
    }
}
