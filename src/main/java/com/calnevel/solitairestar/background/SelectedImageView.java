/*
 * ImageView that draws its normal image and then, when its own selected flag is set, a red
 * 10-pixel outline around its bounds. The flag is set only through setSelected.
 */
package com.calnevel.solitairestar.background;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SelectedImageView extends ImageView {
	/**
	 * Separate from View's own selection state, because setSelected stores here and does not call
	 * the superclass.
	 */
	private boolean selected = false;

	public SelectedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SelectedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectedImageView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas c) {
		// The image is drawn first so the outline lands on top of it.
		super.onDraw(c);

		if (selected) {
			Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);
			p.setColor(Color.RED);
			p.setStrokeWidth(10);
			c.drawRect(rect, p);
		}
	}

	/**
	 * Setting the flag does not trigger a redraw; the outline changes the next time the view is
	 * drawn.
	 */
	@Override
	public void setSelected(boolean value) {
		selected = value;
	}
}
