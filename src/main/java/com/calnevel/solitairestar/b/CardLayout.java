/*
 * Derives the board and card sizes once, in the constructor, from the dimensions Card reports;
 * every field is final. Most sizes are fractions of Card.getCardWidth(). Four private floors stop
 * the card width, spacing, inner width and outline width from dropping below fixed minimums.
 */
package com.calnevel.solitairestar.b;

import com.calnevel.solitairestar.Card;

/**
 * Immutable configuration class for the sizes of the card fields
 */
public final class CardLayout {
    /**
     * Lower bounds for the derived sizes; a computed value equal to its floor also resolves to the
     * floor.
     */
    private final int softminCardInnerWidth = 5;
    private final int softminCardSpacing = 1;
    private final int softminCardWidth = 7;
    private final int softminOutlineWidth = 3;

    public final int screenWidth;
    public final int screenHeight;
    public final int cardWidth;
    public final int cardSpacing;
    public final int boardWidth;
    public final int boardTop;
    public final int cardInnerWidth;
    public final int cardHeight;
    public final int topSlotWidth;
    public final int wastePileWidth;
    public final int faceUpOffset;
    public final int faceDownOffset;
    public final int outlineWidth;

    /**
     * Constructor
     */
    public CardLayout() {
        // Both screen fields read Card's width and height directly, not a display size.
        screenWidth = Card.getCardWidth();
        screenHeight = Card.getCardHeight();
        // Example with Card.getCardWidth() = 80: 80 / 8 = 10, which beats the floor of 7, so
        // cardWidth = 10.
        int tmpcardWidth = Card.getCardWidth() / 8;
        cardWidth = tmpcardWidth > softminCardWidth ? tmpcardWidth
                : softminCardWidth;
        // Continuing: ceil(10 * 0.15) = ceil(1.5) = 2, so cardSpacing = 2.
        tmpcardWidth = (int) Math.ceil(cardWidth * 0.15);
        cardSpacing = tmpcardWidth > softminCardSpacing ? tmpcardWidth
                : softminCardSpacing;
        boardWidth = Card.getCardWidth() - (2 * cardWidth);
        boardTop = (Card.getCardHeight() / 2) - cardWidth;
        // Continuing: 10 - 2 * 2 = 6, which exceeds 5, so cardInnerWidth = 6.
        tmpcardWidth = cardWidth - (2 * cardSpacing);
        cardInnerWidth = tmpcardWidth > softminCardInnerWidth ? tmpcardWidth
                : softminCardInnerWidth;
        // Continuing: 6 * 1.2 = 7.2 truncates to 7, so cardHeight is derived from the inner width,
        // not from Card's height.
        cardHeight = (int) (cardInnerWidth * 1.2);
        topSlotWidth = Card.getCardWidth() / 5;
        wastePileWidth = Card.getCardWidth() / 5;
        faceUpOffset = Card.getCardWidth() / 12;
        faceDownOffset = Card.getCardWidth() / 12;
        // Continuing: 80 / 16 = 5, which exceeds 3, so outlineWidth = 5.
        int tmpOutlineWidth = Card.getCardWidth() / 16;
        outlineWidth = tmpOutlineWidth > softminOutlineWidth ? tmpOutlineWidth
                : softminOutlineWidth;
    }
}
