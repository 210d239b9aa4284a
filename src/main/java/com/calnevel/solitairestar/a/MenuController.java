package com.calnevel.solitairestar.a;

import android.view.Menu;
import android.view.MenuItem;

import com.calnevel.solitairestar.MainMenuActivity;

/**
 * 
 * Base class for the options menu handling of the main menu activity.
 * 
 */
public abstract class MenuController extends MenuBase {
    /**
     * The activity every menu action is forwarded to; set once in the constructor and never
     * replaced.
     */
    protected final MainMenuActivity activity;

    // Public abstract methods
    public abstract boolean onCreateMenu(Menu menu);

    public abstract boolean onPrepareMenu();

    public abstract boolean onMenuItemSelected(MenuItem item);

    /**
     * Constructor
     * 
     * @param activity
     *            The activity
     */
    public MenuController(MainMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Factory method to create the right menu handler
     * 
     * @param activity
     *            The controlling activity
     * @return The menu handler
     */
    public static MenuController create(MainMenuActivity activity) {
        // Only one handler type exists, so every activity gets a MainMenu.
        return new MainMenu(activity);
    }

    /**
     * Dispatch menu item that was selected
     * 
     * @param menuItemId
     *            Id of the menu item that was selected
     */
    protected final void dispatchMenuAction(int menuItemId) {
        // Each menu item id maps either to one game type code or to one activity action. The game
        // type codes do not follow the order of the ids, so a new item needs its own case. An id
        // with no case does nothing.
        switch (menuItemId) {
        case 2131361819:
            activity.setGameType(1);
            break;
        case 2131361820:
            activity.setGameType(11);
            break;
        case 2131361821:
            activity.setGameType(26);
            break;
        case 2131361822:
            activity.setGameType(27);
            break;
        case 2131361823:
            activity.setGameType(2);
            break;
        case 2131361824:
            activity.setGameType(12);
            break;
        case 2131361825:
            activity.setGameType(13);
            break;
        case 2131361826:
            activity.setGameType(58);
            break;
        case 2131361827:
            activity.setGameType(59);
            break;
        case 2131361828:
            activity.setGameType(60);
            break;
        case 2131361829:
            activity.setGameType(8);
            break;
        case 2131361830:
            activity.setGameType(46);
            break;
        case 2131361831:
            activity.setGameType(47);
            break;
        case 2131361832:
            activity.setGameType(49);
            break;
        case 2131361833:
            activity.setGameType(39);
            break;
        case 2131361834:
            activity.setGameType(40);
            break;
        case 2131361835:
            activity.setGameType(4);
            break;
        case 2131361836:
            activity.setGameType(7);
            break;
        case 2131361837:
            activity.setGameType(62);
            break;
        case 2131361838:
            activity.setGameType(3);
            break;
        case 2131361839:
            activity.setGameType(10);
            break;
        case 2131361840:
            activity.setGameType(6);
            break;
        case 2131361841:
            activity.setGameType(9);
            break;
        case 2131361842:
            activity.setGameType(41);
            break;
        case 2131361843:
            activity.setGameType(44);
            break;
        case 2131361844:
            activity.setGameType(45);
            break;
        case 2131361845:
            activity.setGameType(21);
            break;
        case 2131361846:
            activity.setGameType(22);
            break;
        case 2131361847:
            activity.setGameType(23);
            break;
        case 2131361848:
            activity.setGameType(5);
            break;
        case 2131361849:
            activity.setGameType(29);
            break;
        case 2131361850:
            activity.setGameType(30);
            break;
        case 2131361851:
            // From here on the ids open a dialog or another screen instead of changing the game
            // type.
            activity.showExitDialog();
            break;
        case 2131361852:
            activity.openPreferences();
            break;
        case 2131361853:
            activity.openMarket();
            break;
        case 2131361854:
            activity.showStats();
            break;
        }
    }
}
