/*
 * Shows a dialog whose grid lists fixed colour swatches. Clicking a swatch passes its colour to
 * the callback and closes the dialog. The grid position indexes the same colour array that the
 * adapter draws from.
 */
package com.calnevel.solitairestar.background;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.calnevel.solitairestar.R;

/**
 * Dialog with a grid of colour swatches; a click on one hands its colour to the callback.
 */
final class ColorPickerDialog {
	/**
	 * ARGB colours, all with full alpha; array order is grid order.
	 */
	private static final int[] colors = { 0xff000000, 0xff404040, 0xff808080, 0xffc0c0c0,
			0xffffffff, 0xff800000, 0xffff0000, 0xffff8000, 0xffffff00, 0xff808000, 0xff008000,
			0xff00ff00, 0xff008080, 0xff00ffff, 0xff000080, 0xff0000ff, 0xff800080, 0xffff00ff, };

	private static final int swatchSize = 60;

	static void show(final Activity activity, final SelectionCallback callback) {
		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.color_view);
		GridView grid = (GridView) dialog.findViewById(R.id.ColorGrid);

		// The adapter serves the colour array as grid items, with positions as ids.
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return colors.length;
			}

			@Override
			public Object getItem(int position) {
				return colors[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = convertView;
				if (view == null) {
					// New cells are plain views, swatchSize pixels square, coloured only by their
					// background.
					view = new View(activity);
					view.setLayoutParams(new AbsListView.LayoutParams(swatchSize, swatchSize));
				}
				view.setBackgroundColor(colors[position]);
				return view;
			}
		});

		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The callback runs before the dismiss, with the colour at the clicked position.
				callback.onSelected(colors[position]);
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
