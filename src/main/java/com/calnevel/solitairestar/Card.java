/*
 * Holds one playing card's rank, suit, screen position and anchor id, plus card dimensions that
 * every card shares through static fields. computeLayout picks a column count from the game type
 * and derives card width and height from the screen width. Layout code then reads these through
 * getCardWidth and getCardHeight, so computeLayout has to run before piles are positioned.
 */
package com.calnevel.solitairestar;

import android.graphics.Point;

public final class Card
{
    /**
     * Even codes are the black suits and odd codes the red ones, so suit % 2 separates the
     * colours.
     */
    public static final int  CLUBS    = 0;
    public static final int  DIAMONDS = 1;
    public static final int  SPADES   = 2;
    public static final int  HEARTS   = 3;

    /**
     * Ranks run from ACE = 1 to KING = 13, so RANK_NAMES[value - 1] gives a card's label.
     */
    public static final int  ACE   = 1;
    public static final int  JACK  = 11;
    public static final int  QUEEN = 12;
    public static final int  KING  = 13;

    public static final String[] RANK_NAMES = {
            "A", "2", "3", "4", "5", "6", "7", "8", "9", "10", "J", "Q", "K"
    };

    private float x;
    private float y;
    /**
     * Stays 0 until setAnchorId is called.
     */
    private int   anchorId;
    private int   value;
    private int   suit;

    /**
     * Static and shared by all cards; computeLayout overwrites these, so the starting values hold
     * only until it first runs.
     */
    private static int cardWidth     = 49;
    private static int cardHeight    = 68;
    private static int cardSlotCount = 8;

    public Card(int value, int suit)
    {
        // A new card sits at (1, 1), the same default a Pile gives its origin, until a pile
        // positions it.
        x = 1.0f;
        y = 1.0f;
        this.value = value;
        this.suit   = suit;
    }

    /** Returns the current card width in pixels. */
    public static int getCardWidth() { return cardWidth; }

    /** Recalculates card dimensions for the given game type and screen. */
    public static void computeLayout(int gameType, Point screenSize)
    {
        // Each case sets how many card columns the game needs; any game type not listed gets the
        // default of 8.
        switch (gameType)
        {
            case SolitaireGame.SOLITAIRE:
            case SolitaireGame.SOLITAIRE_DEAL3:
            case SolitaireGame.SPIDERRETE_1SUIT:
            case SolitaireGame.SPIDERRETE_2SUIT:
            case SolitaireGame.SPIDERRETE_4SUIT:
                cardSlotCount = 6;
                break;
            case SolitaireGame.YUKON:
            case SolitaireGame.GOLF_SOLITAIRE_EASY:
            case SolitaireGame.GOLF_SOLITAIRE_NORMAL:
            case SolitaireGame.GOLF_SOLITAIRE_HARD:
            case SolitaireGame.RUSSIAN:
            case SolitaireGame.ALASKA:
            case SolitaireGame.AUSTRALIAN:
            case SolitaireGame.THIRTYSIX:
            case SolitaireGame.FOURSEASON:
            case SolitaireGame.CRUEL:
                cardSlotCount = 7;
                break;
            case SolitaireGame.TRIPEAKS:
            case SolitaireGame.TRIPEAKS_EASY:
                cardSlotCount = 9;
                break;
            case SolitaireGame.SPIDER:
            case SolitaireGame.FORTYTHIEVES:
            case SolitaireGame.SPIDER_2SUIT:
            case SolitaireGame.SPIDER_4SUIT:
            case SolitaireGame.DOUBLEKLONDIKE:
            case SolitaireGame.DOUBLEKLONDIKE_DEAL3:
            case SolitaireGame.DOUBLEYUKON:
            case SolitaireGame.DOUBLERUSSIAN:
            case SolitaireGame.DOUBLEALASKA:
            case SolitaireGame.BLACKHOLE:
            case SolitaireGame.BLACKHOLE_HARD:
            case SolitaireGame.INDIAN:
            case SolitaireGame.JOSEPHINE:
            case SolitaireGame.LITTLEFORTY:
            case SolitaireGame.REDANDBLACK:
            case SolitaireGame.REDANDBLACK_HARD:
            case SolitaireGame.THIEVESOFEGYPT:
            case SolitaireGame.THIEVESOFEGYPT_HARD:
            case SolitaireGame.SEATOWERS:
            case SolitaireGame.SIMPLE_SIMON:
            case SolitaireGame.DOUBLE_SCORPION:
                cardSlotCount = 10;
                break;
            case SolitaireGame.CASTLE:
            case SolitaireGame.BELEGUARD_CASTLE:
            case SolitaireGame.CARPET:
            case SolitaireGame.CARPET_EASY:
                cardSlotCount = 11;
                break;
            case SolitaireGame.LIMITED:
                cardSlotCount = 12;
                break;
            case SolitaireGame.BAKERSDOZEN:
            case SolitaireGame.MONTECARLO:
            case SolitaireGame.MONTECARLO_HARD:
            case SolitaireGame.GAPS:
            case SolitaireGame.GAPS_EASY:
                cardSlotCount = 13;
                break;
            default:
                cardSlotCount = 8;
                break;
        }

        // The screen width is split into cardSlotCount + 2 equal columns, and the int division
        // truncates before the result widens to float. For a 1080-pixel screen and 7 slots this
        // gives 1080 / 9 = 120, so cards are 120 wide and (int)(120 * 1.37) = 164 high.
        float colWidth = screenSize.x / (cardSlotCount + 2);
        cardWidth  = (int) colWidth;
        cardHeight = (int) (colWidth * 1.37f);
    }

    /** Returns the current card height in pixels. */
    public static int getCardHeight() { return cardHeight; }

    /** Returns the number of card columns on screen. */
    public static int getCardSlotCount() { return cardSlotCount; }

    public final void setPosition(float xPos, float yPos)
    {
        x = xPos;
        y = yPos;
    }

    public final void setAnchorId(int id)
    {
        anchorId = id;
    }

    /**
     * The deltas are subtracted, so a positive dx or dy moves the card left or up.
     */
    public final void translate(float dx, float dy)
    {
        x -= dx;
        y -= dy;
    }

    public final float getX()
    {
        return x;
    }

    public final float getY()
    {
        return y;
    }

    public final int getValue()
    {
        return value;
    }

    public final int getSuit()
    {
        return suit;
    }

    public final int getAnchorId()
    {
        return anchorId;
    }
}
