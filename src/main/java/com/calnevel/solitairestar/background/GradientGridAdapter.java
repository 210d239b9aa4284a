/*
 * Grid adapter with one gradient preview per Orientation value, in ordinal order. Each preview is
 * drawn with the settings' two colours, so the grid follows the colours picked.
 */
package com.calnevel.solitairestar.background;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One gradient preview per orientation, drawn with the settings' colours. The one in use is
 * highlighted.
 */
final class GradientGridAdapter extends BaseAdapter {
	private final Context context;
	/**
	 * Set after construction; it must be set before the grid asks for views, which read it.
	 */
	private BackgroundSettings settings;

	GradientGridAdapter(Context context) {
		this.context = context;
	}

	final void setSettings(BackgroundSettings settings) {
		this.settings = settings;
	}

	@Override
	public final int getCount() {
		return Orientation.values().length;
	}

	@Override
	public final Object getItem(int position) {
		return Orientation.values()[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GradientView view = (GradientView) convertView;
		if (view == null)
			view = new GradientView(context);

		Orientation orientation = Orientation.values()[position];
		// Highlighted only when the type is GRADIENT and the orientation matches.
		view.configure(settings.getColor1(), settings.getColor2(), orientation,
				settings.getType() == BackgroundType.GRADIENT
						&& settings.getOrientation() == orientation);
		return view;
	}
}
