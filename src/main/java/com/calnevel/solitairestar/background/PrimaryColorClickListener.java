package com.calnevel.solitairestar.background;

import android.view.View;

/**
 * 
 * Callback for primary color button in background selection screen.
 */
final class PrimaryColorClickListener implements View.OnClickListener {
    final BackgroundActivity activity;

    /**
     * Constructor
     * 
     * @param activity
     *            The background activity
     */
    PrimaryColorClickListener(BackgroundActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when a view has been clicked.
     * 
     * @param v
     *            The view that was clicked.
     */
    @Override
    public final void onClick(View v) {
        // A new callback is created on each click, and the chosen colour goes to color1.
        ColorPickerDialog.show(activity, new PrimaryColorCallback(this));
    }
}
