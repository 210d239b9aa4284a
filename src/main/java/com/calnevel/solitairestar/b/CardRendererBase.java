/*
 * Holds a rendered card-back bitmap and a 52-slot array of card-face bitmaps, both sized to Card's
 * width and height. Callers run renderBackground, which draws the back and then calls the
 * subclass's buildCards to fill the face array. The getters return the live field and array, so
 * they yield null values until renderBackground has run.
 */
package com.calnevel.solitairestar.b;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.calnevel.solitairestar.Card;
import com.calnevel.solitairestar.R;

/**
 * Base class for rendering the card back and card face bitmaps.
 */
public abstract class CardRendererBase {
    protected final CardLayout layout = new CardLayout();
    private Bitmap cardBackground;
    /**
     * Slot index is suit * 13 + denomination, for 4 suits and 13 denominations; buildCards fills
     * the slots.
     */
    private Bitmap[] cardBitmaps = new Bitmap[52];
    protected final Resources resources;
    protected final Paint paint;

    public CardRendererBase(Resources resources, Paint paint) {
        this.resources = resources;
        this.paint = paint;
    }

    public final Bitmap getCardBackground() {
        return this.cardBackground;
    }

    public final Bitmap[] getCardBitmaps() {
        return this.cardBitmaps;
    }

    protected abstract void buildCards();

    public final void renderBackground() {
        // ARGB_4444 stores 16 bits per pixel, half the memory of ARGB_8888, at reduced colour
        // precision.
        this.cardBackground = Bitmap.createBitmap(Card.getCardWidth(),
                Card.getCardHeight(), Bitmap.Config.ARGB_4444);
        Drawable d = resources.getDrawable(R.drawable.detailed_card_back);
        Canvas c = new Canvas(this.cardBackground);
        d.setBounds(0, 0, this.cardBackground.getWidth(),
                this.cardBackground.getHeight());
        d.draw(c);

        // Faces are built after the back, so one renderBackground call produces every bitmap this
        // class exposes.
        this.buildCards();
    }
}
