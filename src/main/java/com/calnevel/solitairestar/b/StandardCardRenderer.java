package com.calnevel.solitairestar.b;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.calnevel.solitairestar.Card;

/**
 * Renderer for standard cards
 */
public final class StandardCardRenderer extends CardRendererBase {
    private Paint whitePaint = new Paint();
    private Paint blackPaint = new Paint();

    public StandardCardRenderer(Resources resources, Paint paint) {
        super(resources, paint);

        blackPaint.setARGB(255, 0, 0, 0);
        whitePaint.setARGB(255, 255, 255, 255);

        blackPaint.setAntiAlias(true);
        whitePaint.setAntiAlias(true);
    }

    /**
     * Renders all 52 card faces. Each suit takes its own block of 13 consecutive drawable ids
     * ordered by denomination. The blocks do not follow suit order, so the ids for a suit cannot
     * be computed from the suit number.
     */
    @Override
    public final void buildCards() {
        // The loop bounds 4 and 13 must match the 52-slot array in the base class.
        for (int suit = 0; suit < 4; suit++) {
            for (int denomination = 0; denomination < 13; denomination++) {
                // Default drawable, the same one as suit 0, denomination 0. A suit or denomination
                // outside the switches would draw that face.
                Drawable d = resources.getDrawable(2130837523);

                // The four suit branches are exclusive. Only the branch matching the suit replaces
                // the default.
                if (suit == 0) {
                    switch (denomination) {
                    case 0:
                        d = resources.getDrawable(2130837523);
                        break;
                    case 1:
                        d = resources.getDrawable(2130837524);
                        break;
                    case 2:
                        d = resources.getDrawable(2130837525);
                        break;
                    case 3:
                        d = resources.getDrawable(2130837526);
                        break;
                    case 4:
                        d = resources.getDrawable(2130837527);
                        break;
                    case 5:
                        d = resources.getDrawable(2130837528);
                        break;
                    case 6:
                        d = resources.getDrawable(2130837529);
                        break;
                    case 7:
                        d = resources.getDrawable(2130837530);
                        break;
                    case 8:
                        d = resources.getDrawable(2130837531);
                        break;
                    case 9:
                        d = resources.getDrawable(2130837532);
                        break;
                    case 10:
                        d = resources.getDrawable(2130837533);
                        break;
                    case 11:
                        d = resources.getDrawable(2130837534);
                        break;
                    case 12:
                        d = resources.getDrawable(2130837535);
                        break;
                    }
                }
                if (suit == 1) {
                    switch (denomination) {
                    case 0:
                        d = resources.getDrawable(2130837536);
                        break;
                    case 1:
                        d = resources.getDrawable(2130837537);
                        break;
                    case 2:
                        d = resources.getDrawable(2130837538);
                        break;
                    case 3:
                        d = resources.getDrawable(2130837539);
                        break;
                    case 4:
                        d = resources.getDrawable(2130837540);
                        break;
                    case 5:
                        d = resources.getDrawable(2130837541);
                        break;
                    case 6:
                        d = resources.getDrawable(2130837542);
                        break;
                    case 7:
                        d = resources.getDrawable(2130837543);
                        break;
                    case 8:
                        d = resources.getDrawable(2130837544);
                        break;
                    case 9:
                        d = resources.getDrawable(2130837545);
                        break;
                    case 10:
                        d = resources.getDrawable(2130837546);
                        break;
                    case 11:
                        d = resources.getDrawable(2130837547);
                        break;
                    case 12:
                        d = resources.getDrawable(2130837548);
                        break;
                    }
                }
                if (suit == 2) {
                    switch (denomination) {
                    case 0:
                        d = resources.getDrawable(2130837576);
                        break;
                    case 1:
                        d = resources.getDrawable(2130837577);
                        break;
                    case 2:
                        d = resources.getDrawable(2130837578);
                        break;
                    case 3:
                        d = resources.getDrawable(2130837579);
                        break;
                    case 4:
                        d = resources.getDrawable(2130837580);
                        break;
                    case 5:
                        d = resources.getDrawable(2130837581);
                        break;
                    case 6:
                        d = resources.getDrawable(2130837582);
                        break;
                    case 7:
                        d = resources.getDrawable(2130837583);
                        break;
                    case 8:
                        d = resources.getDrawable(2130837584);
                        break;
                    case 9:
                        d = resources.getDrawable(2130837585);
                        break;
                    case 10:
                        d = resources.getDrawable(2130837586);
                        break;
                    case 11:
                        d = resources.getDrawable(2130837587);
                        break;
                    case 12:
                        d = resources.getDrawable(2130837588);
                        break;
                    }
                }
                if (suit == 3) {
                    switch (denomination) {
                    case 0:
                        d = resources.getDrawable(2130837551);
                        break;
                    case 1:
                        d = resources.getDrawable(2130837552);
                        break;
                    case 2:
                        d = resources.getDrawable(2130837553);
                        break;
                    case 3:
                        d = resources.getDrawable(2130837554);
                        break;
                    case 4:
                        d = resources.getDrawable(2130837555);
                        break;
                    case 5:
                        d = resources.getDrawable(2130837556);
                        break;
                    case 6:
                        d = resources.getDrawable(2130837557);
                        break;
                    case 7:
                        d = resources.getDrawable(2130837558);
                        break;
                    case 8:
                        d = resources.getDrawable(2130837559);
                        break;
                    case 9:
                        d = resources.getDrawable(2130837560);
                        break;
                    case 10:
                        d = resources.getDrawable(2130837561);
                        break;
                    case 11:
                        d = resources.getDrawable(2130837562);
                        break;
                    case 12:
                        d = resources.getDrawable(2130837563);
                        break;
                    }
                }

                // Flat index into the card array: suit 2, denomination 4 gives 2 * 13 + 4 = 30.
                // The range 0..51 matches the array length.
                int index = (suit * 13) + denomination;
                // A new bitmap is allocated for every card on each call and replaces the one
                // already in the slot.
                this.getCardBitmaps()[index] = Bitmap.createBitmap(
                        Card.getCardWidth(), Card.getCardHeight(),
                        Bitmap.Config.ARGB_4444);

                Canvas c = new Canvas(this.getCardBitmaps()[index]);
                // Bounds must be set before draw, otherwise the drawable draws at its previous
                // bounds. This stretches the image to the full card size.
                d.setBounds(0, 0, Card.getCardWidth(), Card.getCardHeight());
                d.draw(c);
            }
        }
    }
}
