/*
 * Draws the solitaire table onto Android canvases: the board background from BackgroundSettings,
 * card faces and the card back from bitmaps built once by a StandardCardRenderer, empty pile
 * slots, and full-screen translucent overlays. The constructor takes its size from the view's
 * screen size, loads preferences and card images, and allocates an offscreen ARGB bitmap with a
 * canvas on it. getCanvas hands out that offscreen canvas and drawOffscreen copies its bitmap onto
 * another canvas at the origin. setSize replaces the offscreen pair, so anything drawn to the old
 * canvas is lost after a resize.
 */
package com.calnevel.solitairestar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.calnevel.solitairestar.b.CardRendererBase;
import com.calnevel.solitairestar.b.StandardCardRenderer;
import com.calnevel.solitairestar.background.BackgroundSettings;

public final class SolitaireRenderer
{
  /**
   * Shared by the card, card-back and offscreen blits, and handed to the card renderer when images
   * are built.
   */
  private final Paint bitmapPaint = new Paint();
  private Bitmap slotBitmap;
  protected Bitmap boardBitmap;
  protected BackgroundSettings background;
  private Bitmap[] cardBitmaps;
  private int width;
  private int height;
  private int highlightIndex;
  private Paint shadowPaint;
  private Paint dimPaint;
  private Paint highlightPaint;
  private Paint hiddenPaint;
  private Paint textPaint;
  private Canvas offscreenCanvas;
  private Bitmap offscreenBitmap;
  private SolitaireView view;
  private Context context;

  public SolitaireRenderer(SolitaireView view)
  {
    context = view.getContext();
    this.view = view;
    Point screenSize = view.getScreenSize();
    width = screenSize.x;
    height = screenSize.y;
    background = new BackgroundSettings(context);
    background.loadFromPreferences();
    // Overlay paints differ only in alpha out of 255: shadow 100, dim 50, slot highlight 105 in
    // dark green, and hidden 0, which draws nothing visible.
    shadowPaint = new Paint();
    shadowPaint.setARGB(100, 0, 0, 0);
    dimPaint = new Paint();
    dimPaint.setARGB(50, 0, 0, 0);
    highlightPaint = new Paint();
    highlightPaint.setARGB(105, 0, 32, 0);
    hiddenPaint = new Paint();
    hiddenPaint.setARGB(0, 255, 0, 0);
    textPaint = new Paint();
    textPaint.setTextSize(18f);
    textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
    textPaint.setTextAlign(Paint.Align.RIGHT);
    textPaint.setAntiAlias(true);
    highlightIndex = -1;
    cardBitmaps = new Bitmap[52];
    loadCardImages();
    // Sized to the screen at construction; setSize must be called to match any later view size.
    offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    offscreenCanvas = new Canvas(offscreenBitmap);
  }

  public final int getWidth() { return width; }

  public final void setSize(int newWidth, int newHeight)
  {
    width = newWidth;
    height = newHeight;
    offscreenBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
    offscreenCanvas = new Canvas(offscreenBitmap);
  }

  public final void drawBoard(Canvas canvas)
  {
    // Preferences are reread on every draw, so a background change shows on the next frame without
    // rebuilding the renderer.
    background.loadFromPreferences();
    if (boardBitmap != null)
    {
      background.loadBitmap();
    }
    renderBackground();
    // The cached board bitmap is (re)created whenever it is missing or its size no longer matches
    // width × height, then filled again.
    if (!(boardBitmap != null && boardBitmap.getWidth() == width && boardBitmap.getHeight() == height))
    {
      background.loadBitmap();
      boardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
      renderBackground();
    }
    // The background is finally drawn straight onto the target canvas over the full width ×
    // height, not copied from the cached board bitmap.
    Rect dest = new Rect(0, 0, width, height);
    background.draw(canvas, dest, width, height);
  }

  public final void drawSlot(Canvas canvas, float x, float y,
                             boolean emptyHidden, int symbol)
  {
    // Slot bounds are one card in size with the top-left corner at (x, y).
    final RectF bounds = new RectF(x, y,
                                   Card.getCardWidth() + x, Card.getCardHeight() + y);
    if (!emptyHidden)
    {
      Bitmap sourceBitmap = null;
      Bitmap resizedBit = null;
      
      canvas.drawRoundRect(bounds, 4f, 4f, highlightPaint);
      // Symbol 0 picks the club image and 1 the heart image; the chosen image is scaled to the
      // card-back bitmap's size so it fills the slot exactly.
      switch (symbol)
      {
        case 0:
          sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.theater_club);
          break;
        case 1:
          sourceBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.heart);
          break;
      }
      resizedBit = Bitmap.createScaledBitmap(sourceBitmap, slotBitmap.getWidth(), slotBitmap.getHeight(), true);
      canvas.drawBitmap(resizedBit, x, y, null);
    }
    else
      canvas.drawRoundRect(bounds , 4f, 4f, hiddenPaint);
  }
  
  public final void drawCard(Canvas canvas, Card card)
  {
    float x = card.getX();
    float y = card.getY();
    int suit = card.getSuit();
    int value = card.getValue();
    // Card images are stored 13 per suit with values starting at 1; for example suit 2, value 1
    // gives index 26.
    int index = suit * 13 + (value - 1);
    Bitmap bitmap = cardBitmaps[index];
    canvas.drawBitmap(bitmap, x, y, bitmapPaint);
  }

  public final int getHeight() { return height; }
  
  public final void drawShadow(Canvas canvas)
  {
    canvas.drawRect(0, 0, width, height, shadowPaint);
  }

  public final void drawCardBack(Canvas canvas, Card card)
  {
    canvas.drawBitmap(slotBitmap, card.getX(), card.getY(), bitmapPaint);
  }

  public final Canvas getCanvas()
  {
    return offscreenCanvas;
  }

  public final void drawDim(Canvas canvas)
  {
    canvas.drawRect(0, 0, width, height, dimPaint);
  }

  public final void loadCardImages()
  {
    CardRendererBase cardRenderer;

    cardRenderer = new StandardCardRenderer(context.getResources(), bitmapPaint);

    // The card renderer must build its images before the back and face bitmaps are read from it.
    cardRenderer.renderBackground();
    slotBitmap = cardRenderer.getCardBackground();
    cardBitmaps = cardRenderer.getCardBitmaps();
  }

  public final void drawOffscreen(Canvas canvas)
  {
    canvas.drawBitmap(offscreenBitmap, 0, 0, bitmapPaint);
  }

  final void renderBackground()
  {
    if (boardBitmap != null)
    {
      final Canvas canvas = new Canvas(boardBitmap);
      Paint backgroundPaint = new Paint();
      backgroundPaint.setAntiAlias(true);
      backgroundPaint.setFilterBitmap(true);
      backgroundPaint.setDither(true);
      final int w = boardBitmap.getWidth();
      final int h = boardBitmap.getHeight();
      Rect dest = new Rect(0, 0, w, h);
      background.draw(canvas, dest, w, h);
    }
  }
}
