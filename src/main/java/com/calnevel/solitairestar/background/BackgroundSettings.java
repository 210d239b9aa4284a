/*
 * Holds the background choice, either a gradient or a built-in image, and paints it onto a canvas.
 * It also reads and writes that choice as one semicolon-separated string under the "Background"
 * key in the default shared preferences. The constructor loads the stored string and falls back to
 * a fixed vertical gradient. draw loads and caches the image bitmap on first use. If decoding
 * fails, loadBitmap switches the type to gradient and draw repaints through that branch. Each
 * setter that changes the mode clears the cached bitmap so the next draw reloads it.
 */
package com.calnevel.solitairestar.background;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.preference.PreferenceManager;

import com.calnevel.solitairestar.R;

import java.util.Scanner;

public final class BackgroundSettings {
	/**
	 * setBuiltin accepts only indices from 0 to length - 1 into this array, which is currently 0
	 * to 11.
	 */
	public static final int[] builtinImages = { R.drawable.background00,
			R.drawable.background01,
			R.drawable.background02,
			R.drawable.background03,
			R.drawable.background04,
			R.drawable.background05,
			R.drawable.background06,
			R.drawable.background07,
			R.drawable.background08,
			R.drawable.background09,
			R.drawable.background10,
			R.drawable.background11, };

	private final Context context;
	private BackgroundType type;
	private Orientation orientation = Orientation.VERTICAL;
	private int builtinIndex;
	private int color1 = -16744704;
	private int color2 = Color.BLACK;
	/**
	 * Decoded lazily in draw; null means the image must be loaded again.
	 */
	private Bitmap cachedBitmap;

	private final String prefKey = "Background";

	/***************************************************************************
	 * Applies the correct background onto the appropriate canvas.
	 * 
	 * @param c
	 *            The canvas to paint onto
	 * @param destRect
	 *            The rect of the canvas to paint
	 * @param clipX
	 *            Width passed to the gradient shader
	 * @param clipY
	 *            Height passed to the gradient shader
	 */
	public final void draw(Canvas c, Rect destRect, int clipX, int clipY) {
		// A new Paint per call, so the shader from one draw never carries over to the next.
		Paint p = new Paint();

		switch (type) {
		case GRADIENT:
			p.setShader(orientation.createShader(clipX, clipY, color1, color2));
			c.drawRect(destRect, p);
			break;
		case BUILDIN:
			// A successful load stays cached, so later draws skip decoding until a setter clears
			// the cache.
			if (cachedBitmap == null) {
				loadBitmap();

				// loadBitmap sets the type to GRADIENT when decoding returns null. The recursive
				// call then takes the gradient branch, so recursion stops after one level.
				if (type != BackgroundType.BUILDIN) {
					// Loading failed; draw the gradient instead:
					draw(c, destRect, clipX, clipY);
					return;
				}
			}

			// REPEAT in both directions tiles the image across destRect when the rect is larger
			// than the bitmap.
			BitmapShader bitmapShader = new BitmapShader(cachedBitmap,
					Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			p.setShader(bitmapShader);
			c.drawRect(destRect, p);
			break;
		}
	}

	/***************************************************************************
	 * Constructor
	 * 
	 */
	public BackgroundSettings(Context context) {
		this.context = context;

		// Any incomplete, unknown or out-of-range stored value makes loading return false and
		// selects this default gradient.
		if (!loadFromPreferences()) {
			setGradient(Orientation.VERTICAL, -13670912, -12679679);
		}
	}

	/***************************************************************************
	 * Sets this background to be a gradient.
	 * @param orientation Orientation of the gradient
	 * @param color1 Primary color
	 * @param color2 Secondary color
	 */
	public final void setGradient(Orientation orientation, int color1, int color2) {
		this.type = BackgroundType.GRADIENT;
		this.orientation = orientation;
		this.color1 = color1;
		this.color2 = color2;
		// Clearing the cache makes a later switch back to an image decode it afresh.
		cachedBitmap = null;
	}

	public final boolean loadFromPreferences() {
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(context);
		String background = prefs.getString(prefKey, null);

		if (background != null) {
			// Expected forms are "type;orientation;color1;color2" for a gradient and "type;index"
			// for an image, all decimal ints as written by saveToPreferences. A non-numeric field
			// makes Integer.parseInt throw NumberFormatException, which this method does not
			// catch.
			Scanner s = new Scanner(background);
			s.useDelimiter(";");
			if (s.hasNext()) {
				int type = Integer.parseInt(s.next());

				if (type == BackgroundType.GRADIENT.code) {
					if (s.hasNext()) {
						int orientation = Integer.parseInt(s.next());
						Orientation eOrientation = null;

						// Linear search maps the stored code back to its enum constant. An unknown
						// code leaves eOrientation null and the gradient is rejected.
						for (Orientation e : Orientation.values()) {
							if (e.code == orientation) {
								eOrientation = e;
								break;
							}
						}

						if (eOrientation != null) {
							if (s.hasNext()) {
								int c1 = Integer.parseInt(s.next());

								if (s.hasNext()) {
									int c2 = Integer.parseInt(s.next());
									// Only a record with all four fields present reaches this
									// point; a shorter one falls through to return false.
									setGradient(eOrientation, c1, c2);
									return true;
								}
							}
						}
					}
				} else if (type == BackgroundType.BUILDIN.code) {
					if (s.hasNext()) {
						int index = Integer.parseInt(s.next());
						// An index outside builtinImages makes setBuiltin return false, so the
						// constructor falls back to the default gradient.
						if (setBuiltin(index)) {
							return true;
						}
					}
				}
			}
		}

		// Also reached for a missing key, an empty string or an unknown type code.
		return false;
	}

	public final boolean setBuiltin(int index) {
		boolean result = false;

		// Out-of-range indices leave the type, index and cache unchanged.
		if (index >= 0 && index < builtinImages.length) {
			this.type = BackgroundType.BUILDIN;
			builtinIndex = index;
			cachedBitmap = null;
			result = true;
		}

		return result;
	}

	public final void saveToPreferences() {
		String result = null;

		// A null type matches no case here, leaving result null, so nothing is written.
		switch (type) {
		case GRADIENT:
			// Example: a gradient with type code 0, orientation code 1 and colours 10 and 20 would
			// be stored as "0;1;10;20". Colours are signed ints and may be negative.
			result = String.format("%d;%d;%d;%d", type.code, orientation.code,
					color1, color2);
			break;
		case BUILDIN:
			result = String.format("%d;%d", type.code, builtinIndex);
			break;
		}

		if (result != null) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString(prefKey, result);
			// commit writes synchronously and blocks until the preference file is saved.
			editor.commit();
		}
	}

	/**
	 * Changes only the colour. It does not switch the type or clear the cache, so an image
	 * background stays an image.
	 */
	public final void setColor1(int color1) {
		this.color1 = color1;
	}

	public final BackgroundType getType() {
		return type;
	}

	public final void setColor2(int color2) {
		this.color2 = color2;
	}

	public final Orientation getOrientation() {
		return orientation;
	}

	public final int getColor1() {
		return color1;
	}

	public final int getColor2() {
		return color2;
	}

	public final int getBuiltinIndex() {
		return builtinIndex;
	}

	public final void loadBitmap() {
		switch (type) {
		case GRADIENT:
			break;
		case BUILDIN:
			cachedBitmap = BitmapFactory.decodeResource(context.getResources(),
					builtinImages[builtinIndex]);
			// Demotes to a gradient that uses whatever orientation and colours were already held.
			if (cachedBitmap == null)
				type = BackgroundType.GRADIENT;
			break;
		}
	}
}
