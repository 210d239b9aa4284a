/*
 * Draws a gradient preview filling the whole view, using the orientation, colours and highlight
 * flag last passed to configure. When highlighted, it adds a red 10-pixel outline. Each of the
 * three constructors sets an 80 by 80 minimum size, and configure must run before the first draw
 * because the orientation starts as null.
 */
package com.calnevel.solitairestar.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class GradientView extends View {
	private Orientation orientation;
	private int color1;
	private int color2;
	private boolean highlighted;

	public GradientView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Minimum size in pixels, applied the same way by every constructor.
		setMinimumWidth(80);
		setMinimumHeight(80);
	}

	public GradientView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMinimumWidth(80);
		setMinimumHeight(80);
	}

	public GradientView(Context context) {
		super(context);
		setMinimumWidth(80);
		setMinimumHeight(80);
	}

	public final void configure(int color1, int color2, Orientation orientation,
			boolean highlighted) {
		this.color1 = color1;
		this.color2 = color2;
		this.orientation = orientation;
		this.highlighted = highlighted;
	}

	/**
	 * Left empty; onDraw reads the current width and height on each draw, so no state needs
	 * updating on resize.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	@Override
	protected void onDraw(Canvas c) {
		Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
		Paint p = new Paint();
		// The shader is rebuilt on every draw from the current size, so the gradient always spans
		// the whole view.
		p.setShader(orientation.createShader(this.getWidth(), this.getHeight(),
				color1, color2));
		p.setStyle(Paint.Style.FILL);
		c.drawRect(rect, p);

		if (highlighted) {
			// Reset clears the gradient shader; without it the outline would be stroked with the
			// gradient instead of solid red.
			p.reset();
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.RED);
			// Stroke width is centred on the rect edge, so about half of it falls outside the view
			// and is clipped.
			p.setStrokeWidth(10);
			c.drawRect(rect, p);
		}
	}
}
