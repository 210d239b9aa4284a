/*
 * Grid adapter showing builtin background images as square previews. It marks the one the settings
 * name as selected, and reads the settings on every getView so that redrawn cells follow the
 * current choice.
 */
package com.calnevel.solitairestar.background;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * One preview per builtin background image. The one in use is marked as selected.
 */
final class BuiltinImageAdapter extends BaseAdapter {
	private final Context context;
	private final int[] images;
	private final BackgroundSettings settings;

	/**
	 * Edge in pixels of each square preview cell.
	 */
	private static final int imageSize = 100;

	BuiltinImageAdapter(Context context, int[] images, BackgroundSettings settings) {
		this.context = context;
		this.images = images;
		this.settings = settings;
	}

	@Override
	public final int getCount() {
		return images.length;
	}

	@Override
	public final Object getItem(int position) {
		return images[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are SelectedImageViews, since this adapter creates only those.
		SelectedImageView view = (SelectedImageView) convertView;
		if (view == null) {
			view = new SelectedImageView(context);
			view.setLayoutParams(new AbsListView.LayoutParams(imageSize, imageSize));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}

		view.setImageResource(images[position]);
		// Selected only when the type is BUILDIN and the index matches, so a gradient background
		// marks no image.
		view.setSelected(settings.getType() == BackgroundType.BUILDIN
				&& settings.getBuiltinIndex() == position);
		return view;
	}
}
