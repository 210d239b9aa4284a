/*
 * Base class for every card pile. It keeps a fixed array of up to MAX_CARDS cards with a count, a
 * count of face-down cards, an origin, and optional overrides for the touch area. create picks a
 * subclass by type code and ties it to its game and index. Games then call setOrigin during layout
 * and push and pop during play, and the hit tests decide which pile a touch lands on. The base
 * behaviour puts every card on the origin, draws only the top card, and refuses drops and drags.
 * Most setters just store limits and flags.
 */
package com.calnevel.solitairestar;

import android.graphics.Canvas;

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
     * Static, so a single value is shared by all piles. create sets it to 1 when it builds a
     * SEQ_SINK or PYRAMID_SINK pile, and nothing here resets it.
     */
    public static int pileId   = 0;
    /**
     * This is the size of every pile's card array. push does no bounds check, so a pile must never
     * hold more than 104 cards.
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
    /**
     * Slots 0 to cardCount - 1 hold the pile from bottom to top; pop nulls the slot it empties.
     */
    protected Card cards[];
    protected int cardCount;
    protected int hiddenCount;
    protected float originX;
    protected float originY;
    protected float slotX;
    protected float slotRight;
    protected float maxY;
    protected float spreadFactor;
    protected boolean highlight;
    protected boolean dragging;
    protected boolean grabbable;
    /**
     * Stays -1 until create assigns it.
     */
    private int index;

    public Pile() {
        originX = 1.0f;
        originY = 1.0f;
        cards = new Card[MAX_CARDS];
        cardCount = 0;
        hiddenCount = 0;
        // -1 means unset for slotX, slotRight and maxY, and hitTestSlot then falls back to edges taken
        // from the cards.
        slotX = -1.0f;
        slotRight = -1.0f;
        maxY = -1.0f;
        index = -1;
        highlight = false;
    }

    /**
     * Each type code maps to one subclass. SEQ_SINK and SEQ_SINK_RB both build a SinkPile and
     * differ only in the constructor flag.
     */
    public static Pile create(int type, int index, SolitaireGame game) {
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
        pile.index = index;
        return pile;
    }

    /**
     * Builds the touch rectangle from the top card, or from the origin if the pile is empty. slotX
     * and slotRight replace the left and right edges when set. useFullHeight starts the top at the
     * origin instead of the top card. padding widens each side by half a card per unit.
     */
    private boolean hitTestSlot(float x, float y, boolean useFullHeight, int padding) {
        float cardLeft;
        if (cardCount == 0) {
            cardLeft = originX;
        } else {
            cardLeft = cards[cardCount - 1].getX();
        }
        float slotLeftEdge = slotX;
        if (slotLeftEdge == -1.0f) {
            slotLeftEdge = cardLeft;
        }
        float slotRightEdge = slotRight;
        if (slotRightEdge == -1.0f) {
            slotRightEdge = cardLeft + Card.getCardWidth();
        }
        float slotTop;
        if (cardCount == 0 || useFullHeight) {
            slotTop = originY;
        } else {
            slotTop = cards[cardCount - 1].getY();
        }
        // The bottom edge is one card height below the top card, or below the origin when the pile
        // is empty, whatever useFullHeight says.
        float slotBottom = (cardCount <= 0) ? originY : cards[cardCount - 1].getY();
        slotBottom += Card.getCardHeight();

        // Apply padding
        slotLeftEdge  -= Card.getCardWidth()  * padding / 2;
        // This is integer arithmetic: with a 100-pixel card and padding 1, each side grows by 100
        // * 1 / 2 = 50.
        slotRightEdge += Card.getCardWidth()  * padding / 2;
        slotTop       -= Card.getCardHeight() * padding / 2;
        slotBottom    += Card.getCardHeight() * padding / 2;

        // Clamp to max Y
        if (maxY != -1.0f && slotBottom + 10.0f >= maxY) {
            // If the bottom is within 10 pixels of maxY or past it, it is set to maxY, so it can
            // either grow or shrink. With maxY 1920, a bottom of 1915 becomes 1920, and so does a
            // bottom of 2000.
            slotBottom = maxY;
        }

        // All four edges are inclusive.
        return x >= slotLeftEdge && x <= slotRightEdge
                && y >= slotTop && y <= slotBottom;
    }

    public final void setMaxY(float y) {
        maxY = y;
    }

    /**
     * Every card already in the pile is refreshed so it follows the new origin. refreshCard is
     * overridable, so subclasses can fan the cards out here.
     */
    public final void setOrigin(float x, float y) {
        originX = x;
        originY = y;
        for (int i = 0; i < cardCount; i++) {
            refreshCard(i);
        }
    }

    public boolean canAutoDropAt(float x, float y) {
        return false;
    }

    public void setHiddenCount(int count) {
        hiddenCount = count;
    }

    public boolean canDropAt(float x, float y) {
        return false;
    }

    /**
     * Cards are pushed one at a time in the order takeCards returns them, so refreshCard positions
     * each one.
     */
    public final void pushDragged(CardSelection sel) {
        int size = sel.getCount();
        Card cards[] = sel.takeCards(true);
        for (int i = 0; i < size; i++) {
            push(cards[i]);
        }
    }

    /**
     * The caller must keep cardCount below MAX_CARDS.
     */
    public void push(Card card) {
        cards[cardCount++] = card;
        refreshCard(cardCount - 1);
    }

    /**
     * An empty pile draws its slot using the highlight flag; otherwise only the top card is drawn.
     */
    public void draw(SolitaireRenderer painter, Canvas canvas) {
        if (cardCount == 0) {
            painter.drawSlot(canvas, originX, originY, highlight, 0);
        } else {
            painter.drawCard(canvas, cards[cardCount - 1]);
        }
    }

    public final void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    protected final boolean hitTest(float x, float y, int padding) {
        return hitTestSlot(x, y, false, padding);
    }

    public boolean acceptDrag(CardSelection selection, int slop) {
        return false;
    }

    /**
     * Returns the internal array itself, with null past getCount(), so writing through it changes
     * the pile.
     */
    public final Card[] getCards() {
        return cards;
    }

    public final int getCount() {
        return cardCount;
    }

    /**
     * Pops the top card only when the point lies inside that card's rectangle. It returns null for
     * an empty pile or a miss.
     */
    public Card takeCardAt(float x, float y) {
        if (cardCount > 0 && canPlaceAt(x, y)) {
            return pop();
        }

        return null;
    }

    public final void setSlotRight(float x) {
        slotRight = x;
    }

    public void setRoom(int height) {
    }

    public boolean canAccept(Card card) {
        return false;
    }

    public final int getHiddenCount() {
        return hiddenCount;
    }

    public void setVisibleCount(int count) {
    }

    public boolean canDragFrom(float x, float y) {
        return false;
    }

    /**
     * The base placement stacks every card exactly on the origin.
     */
    protected void refreshCard(int cardIndex) {
        cards[cardIndex].setPosition(originX, originY);
    }

    public final float getSlotX() {
        return slotX;
    }

    public final int getIndex() {
        return index;
    }

    public final void setOverlap(int overlap) {
        this.overlap = overlap;
    }

    public final float getSlotRight() {
        return slotRight;
    }

    public Card[] popPlayableCards() {
        return null;
    }

    /**
     * The hit area is the top card's rectangle alone.
     */
    protected final boolean canPlaceAt(float x, float y) {
        return hitTestSlot(x, y, false, 0);
    }

    /**
     * Sets capacity and maxCards to the same value; setCapacity and setMaxCards set them one at a
     * time.
     */
    public final void setCapacityAndMax(int capacity) {
        this.capacity = capacity;
        maxCards = capacity;
    }

    public final int getVisibleCount() {
        return cardCount - hiddenCount;
    }

    /**
     * The hit area runs from the origin down to the bottom of the top card, covering the whole
     * column.
     */
    protected final boolean canGrabAt(float x, float y) {
        return hitTestSlot(x, y, true, 0);
    }

    public final void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public final float getSpreadFactor() {
        return spreadFactor;
    }

    public final void setDropLimitCache(int limit) {
        dropLimitCache = limit;
    }

    /**
     * 0 is not the unset marker -1, so hitTestSlot uses 0 as the left edge.
     */
    public final void resetSlotX() {
        slotX = 0.0f;
    }

    public final void setDropLimitOnly(int limit) {
        dropLimit = limit;
    }

    /**
     * Requires cardCount > 0; on an empty pile the index becomes -1 and the array access throws.
     */
    public Card pop() {
        Card card = cards[--cardCount];
        cards[cardCount] = null;
        return card;
    }

    public int getPlayableCount() {
        return cardCount <= 0 ? 0 : 1;
    }

    public final void setSpreadFactor(int factor) {
        spreadFactor = factor;
    }

    /**
     * Turns one card face up only when every card in the pile is face down. For example, 3 cards
     * that are all hidden become 2 hidden and 1 visible. If at least one card is already visible,
     * it returns false.
     */
    public boolean revealHidden() {
        if (cardCount > 0 && hiddenCount > 0 && hiddenCount == cardCount) {
            hiddenCount--;
            return true;
        }

        return false;
    }

    public final float getOriginX() {
        return originX;
    }

    public final void setMaxCards(int maxCards) {
        this.maxCards = maxCards;
    }

    public float getOriginY() {
        return originY;
    }

    /**
     * Sets both dropLimit and its cache; setDropLimitOnly and setDropLimitCache each set only one
     * of them.
     */
    public final void setDropLimit(int limit) {
        dropLimit = limit;
        dropLimitCache = dropLimit;
    }

    public final void resetFlags() {
        grabbable = false;
        dragging = false;
    }

    /**
     * Sets both stepLimit and its cache; setStepOnly and setStepLimitCache each set only one of
     * them.
     */
    public final void setStepLimit(int limit) {
        stepLimit = limit;
        stepLimitCache = limit;
    }

    public final void clearGrab() {
        grabbable = false;
    }

    public final void setStepOnly(int limit) {
        stepLimit = limit;
    }

    /**
     * Once set, complete stays 1; no method here clears it.
     */
    public final void markComplete() {
        complete = 1;
    }

    public final void setStepLimitCache(int limit) {
        stepLimitCache = limit;
    }

    public final void setSlideLimit(int limit) {
        slideLimit = limit;
    }
}
