package com.calnevel.solitairestar.background;

import android.widget.GridView;

import com.calnevel.solitairestar.R;

/**
 * 
 * Callback for primary color in background selection screen.
 */
final class PrimaryColorCallback implements SelectionCallback {
    final PrimaryColorClickListener listener;

    /**
     * Constructor
     * 
     * @param listener
     *            The button click listener
     */
    PrimaryColorCallback(PrimaryColorClickListener listener) {
        this.listener = listener;
    }

    /**
     * Handle color selection
     * 
     * @param color
     *            The selected color
     */
    @Override
    public final void onSelected(int color) {
        // Redraws every gradient preview cell with the new primary colour. The setting is only
        // stored on pause.
        listener.activity.settings.setColor1(color);
        ((GridView) listener.activity
                .findViewById(R.id.GradientChooser)).invalidateViews();
    }
}
