package com.calnevel.solitairestar.a;

import android.view.Menu;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import com.calnevel.solitairestar.MainMenuActivity;
import com.calnevel.solitairestar.R;

/**
 * 
 * Menu handler for the main menu activity.
 * 
 */
final class MainMenu extends MenuController {
    /**
     * Constructor
     * 
     * @param activity
     *            The activity
     */
    public MainMenu(MainMenuActivity activity) {
        super(activity);
    }

    /**
     * Create options menu
     * 
     * @param menu
     *            the options menu
     * @return true if created correctly
     */
    @Override
    public final boolean onCreateMenu(Menu menu) {
        // Inflates the options menu from a menu resource; returning true tells the caller the menu
        // was created.
        activity.getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Moves the view to the bottom right corner of its parent
     * 
     * @return always false
     */
    @Override
    public final boolean onPrepareMenu() {
        RelativeLayout.LayoutParams params;

        // Fresh params are built on every call, so any rules or margins the view had before are
        // replaced, not merged.
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        activity.findViewById(R.id.text_status).setLayoutParams(params);
        // Returns false no matter what; moving the view is the only effect of this method.
        return false;
    }

    /**
     * Menu item was selected
     * 
     * @param item
     *            the menu item that was selected
     * @return true if handled
     */
    @Override
    public final boolean onMenuItemSelected(MenuItem item) {
        // Every item counts as handled, including ids that dispatchMenuAction has no case for.
        dispatchMenuAction(item.getItemId());
        return true;
    }
}
