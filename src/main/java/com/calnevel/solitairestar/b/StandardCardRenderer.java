/*
 * Fills the renderer's 52 face bitmaps from drawable resources. buildCards walks 4 suits by 13
 * denominations and picks one drawable per pair. Each suit takes a resource family: suit 0 takes
 * c01 to c13, suit 1 takes d01 to d13, suit 2 takes s01 to s13 and suit 3 takes h01 to h13. It
 * draws that drawable scaled onto a new bitmap stored at suit * 13 + denomination. The constructor
 * also prepares an opaque black paint and an opaque white paint.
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
 * Renderer for standard cards
 */
public final class StandardCardRenderer extends CardRendererBase {
    /**
     * Set to opaque white with anti-aliasing in the constructor.
     */
    private Paint whitePaint = new Paint();
    /**
     * Set to opaque black with anti-aliasing in the constructor.
     */
    private Paint blackPaint = new Paint();

    public StandardCardRenderer(Resources resources, Paint paint) {
        super(resources, paint);

        // Alpha 255 makes both colours fully opaque.
        blackPaint.setARGB(255, 0, 0, 0);
        whitePaint.setARGB(255, 255, 255, 255);

        blackPaint.setAntiAlias(true);
        whitePaint.setAntiAlias(true);
    }

    /**
     * Invoked from renderBackground after the card back is drawn. Each call replaces all 52
     * entries of the shared array with fresh bitmaps.
     */
    @Override
    public final void buildCards() {
        // Suit values 0 to 3 each select one of the four suit branches below.
        for (int suit = 0; suit < 4; suit++) {
            // Denominations 0 to 12 map to resource numbers 01 to 13, always denomination + 1.
            for (int denomination = 0; denomination < 13; denomination++) {
                // Preloaded default, so d is never null even if no branch below matches. Within
                // the loop ranges, every pair is matched and this value is replaced.
                Drawable d = resources.getDrawable(R.drawable.c01);

                if (suit == 0) {
                    // Example: denomination 9 loads c10, because resource numbers are one higher
                    // than the denomination.
                    switch (denomination) {
                    case 0:
                        d = resources.getDrawable(R.drawable.c01);
                        break;
                    case 1:
                        d = resources.getDrawable(R.drawable.c02);
                        break;
                    case 2:
                        d = resources.getDrawable(R.drawable.c03);
                        break;
                    case 3:
                        d = resources.getDrawable(R.drawable.c04);
                        break;
                    case 4:
                        d = resources.getDrawable(R.drawable.c05);
                        break;
                    case 5:
                        d = resources.getDrawable(R.drawable.c06);
                        break;
                    case 6:
                        d = resources.getDrawable(R.drawable.c07);
                        break;
                    case 7:
                        d = resources.getDrawable(R.drawable.c08);
                        break;
                    case 8:
                        d = resources.getDrawable(R.drawable.c09);
                        break;
                    case 9:
                        d = resources.getDrawable(R.drawable.c10);
                        break;
                    case 10:
                        d = resources.getDrawable(R.drawable.c11);
                        break;
                    case 11:
                        d = resources.getDrawable(R.drawable.c12);
                        break;
                    case 12:
                        d = resources.getDrawable(R.drawable.c13);
                        break;
                    }
                }
                // Suits are tested with separate ifs, not else-if; only one can match, because
                // suit has a single value per iteration.
                if (suit == 1) {
                    // Same denomination + 1 numbering as suit 0, using the d-prefixed resources.
                    switch (denomination) {
                    case 0:
                        d = resources.getDrawable(R.drawable.d01);
                        break;
                    case 1:
                        d = resources.getDrawable(R.drawable.d02);
                        break;
                    case 2:
                        d = resources.getDrawable(R.drawable.d03);
                        break;
                    case 3:
                        d = resources.getDrawable(R.drawable.d04);
                        break;
                    case 4:
                        d = resources.getDrawable(R.drawable.d05);
                        break;
                    case 5:
                        d = resources.getDrawable(R.drawable.d06);
                        break;
                    case 6:
                        d = resources.getDrawable(R.drawable.d07);
                        break;
                    case 7:
                        d = resources.getDrawable(R.drawable.d08);
                        break;
                    case 8:
                        d = resources.getDrawable(R.drawable.d09);
                        break;
                    case 9:
                        d = resources.getDrawable(R.drawable.d10);
                        break;
                    case 10:
                        d = resources.getDrawable(R.drawable.d11);
                        break;
                    case 11:
                        d = resources.getDrawable(R.drawable.d12);
                        break;
                    case 12:
                        d = resources.getDrawable(R.drawable.d13);
                        break;
                    }
                }
                if (suit == 2) {
                    // Same numbering with the s-prefixed resources; for example, denomination 12
                    // loads s13.
                    switch (denomination) {
                    case 0:
                        d = resources.getDrawable(R.drawable.s01);
                        break;
                    case 1:
                        d = resources.getDrawable(R.drawable.s02);
                        break;
                    case 2:
                        d = resources.getDrawable(R.drawable.s03);
                        break;
                    case 3:
                        d = resources.getDrawable(R.drawable.s04);
                        break;
                    case 4:
                        d = resources.getDrawable(R.drawable.s05);
                        break;
                    case 5:
                        d = resources.getDrawable(R.drawable.s06);
                        break;
                    case 6:
                        d = resources.getDrawable(R.drawable.s07);
                        break;
                    case 7:
                        d = resources.getDrawable(R.drawable.s08);
                        break;
                    case 8:
                        d = resources.getDrawable(R.drawable.s09);
                        break;
                    case 9:
                        d = resources.getDrawable(R.drawable.s10);
                        break;
                    case 10:
                        d = resources.getDrawable(R.drawable.s11);
                        break;
                    case 11:
                        d = resources.getDrawable(R.drawable.s12);
                        break;
                    case 12:
                        d = resources.getDrawable(R.drawable.s13);
                        break;
                    }
                }
                if (suit == 3) {
                    // Last suit, using the h-prefixed resources with the same denomination + 1
                    // numbering.
                    switch (denomination) {
                    case 0:
                        d = resources.getDrawable(R.drawable.h01);
                        break;
                    case 1:
                        d = resources.getDrawable(R.drawable.h02);
                        break;
                    case 2:
                        d = resources.getDrawable(R.drawable.h03);
                        break;
                    case 3:
                        d = resources.getDrawable(R.drawable.h04);
                        break;
                    case 4:
                        d = resources.getDrawable(R.drawable.h05);
                        break;
                    case 5:
                        d = resources.getDrawable(R.drawable.h06);
                        break;
                    case 6:
                        d = resources.getDrawable(R.drawable.h07);
                        break;
                    case 7:
                        d = resources.getDrawable(R.drawable.h08);
                        break;
                    case 8:
                        d = resources.getDrawable(R.drawable.h09);
                        break;
                    case 9:
                        d = resources.getDrawable(R.drawable.h10);
                        break;
                    case 10:
                        d = resources.getDrawable(R.drawable.h11);
                        break;
                    case 11:
                        d = resources.getDrawable(R.drawable.h12);
                        break;
                    case 12:
                        d = resources.getDrawable(R.drawable.h13);
                        break;
                    }
                }

                // Example: suit 2, denomination 4 gives 2 * 13 + 4 = 30. The indices run from 0
                // for suit 0, denomination 0 to 51 for suit 3, denomination 12, matching the
                // 52-slot array.
                int index = (suit * 13) + denomination;
                // Each card gets its own bitmap at Card's full width and height, in the same
                // ARGB_4444 format as the card back.
                this.getCardBitmaps()[index] = Bitmap.createBitmap(
                        Card.getCardWidth(), Card.getCardHeight(),
                        Bitmap.Config.ARGB_4444);

                Canvas c = new Canvas(this.getCardBitmaps()[index]);
                // Bounds equal to the bitmap size make the drawable scale to fill the whole card,
                // whatever its intrinsic size.
                d.setBounds(0, 0, Card.getCardWidth(), Card.getCardHeight());
                d.draw(c);
            }
        }
    }
}
