/*
 * Gradient directions, each turned into an Android Shader running from the first colour to the
 * second over a given area.
 */
package com.calnevel.solitairestar.background;

import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;

/**
 * Direction of a gradient background. Each code equals the ordinal, which is also the position in
 * the gradient grid.
 */
public enum Orientation {
	VERTICAL(0), HORIZONTAL(1), DIAGONAL_DOWN(2), DIAGONAL_UP(3), VERTICAL_MIRROR(4), RADIAL(5);

	public final int code;

	Orientation(int code) {
		this.code = code;
	}

	/**
	 * Creates a shader going from c1 to c2 over a w by h area.
	 */
	public Shader createShader(int w, int h, int c1, int c2) {
		// Each case picks the start and end points. VERTICAL, the default, runs from the top edge
		// to the bottom.
		switch (this) {
		case HORIZONTAL:
			return new LinearGradient(0, 0, w, 0, c1, c2, Shader.TileMode.CLAMP);
		case DIAGONAL_DOWN:
			return new LinearGradient(0, 0, w, h, c1, c2, Shader.TileMode.CLAMP);
		case DIAGONAL_UP:
			return new LinearGradient(0, h, w, 0, c1, c2, Shader.TileMode.CLAMP);
		// Example: with h 800, the ramp spans 0 to 400 and MIRROR reflects it over the lower half.
		case VERTICAL_MIRROR:
			// c1 at the top and bottom edges, c2 in the middle.
			return new LinearGradient(0, 0, 0, h / 2f, c1, c2, Shader.TileMode.MIRROR);
		// Example: w 400 and h 800 give centre (200, 400) and radius 400.
		case RADIAL:
			// RadialGradient rejects a radius of 0.
			return new RadialGradient(w / 2f, h / 2f, Math.max(1, Math.max(w, h) / 2f), c1, c2,
					Shader.TileMode.CLAMP);
		default:
			return new LinearGradient(0, 0, 0, h, c1, c2, Shader.TileMode.CLAMP);
		}
	}
}
