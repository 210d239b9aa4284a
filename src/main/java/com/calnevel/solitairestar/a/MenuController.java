/*
 * Maps option-menu item ids of the main menu activity to actions on that activity. The static
 * create factory returns a MainMenu, whose callbacks inflate the menu and pass each selected item
 * id to dispatchMenuAction. That switch turns each game entry into a SolitaireGame constant handed
 * to setGameType. The remaining entries call the activity's exit-dialog, preferences, market or
 * stats methods. Subclasses reach the activity only through the reference fixed at construction,
 * and an id with no matching case is ignored.
 */
package com.calnevel.solitairestar.a;

import android.view.Menu;
import android.view.MenuItem;

import com.calnevel.solitairestar.MainMenuActivity;
import com.calnevel.solitairestar.R;
import com.calnevel.solitairestar.SolitaireGame;

/**
 * 
 * Base class for the options menu handling of the main menu activity.
 * 
 */
public abstract class MenuController extends MenuBase {
    /**
     * Target of every action in dispatchMenuAction; set once in the constructor and shared by
     * subclasses for inflating menus and finding views.
     */
    protected final MainMenuActivity activity;

    // Public abstract methods
    public abstract boolean onCreateMenu(Menu menu);

    /**
     * Returns whether the menu should be shown; MainMenu uses this hook to reposition the status
     * text and returns false.
     */
    public abstract boolean onPrepareMenu();

    /**
     * MainMenu forwards the item id to dispatchMenuAction and reports every item as handled.
     */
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
        // Only one handler type exists, so every activity gets a MainMenu regardless of its state.
        return new MainMenu(activity);
    }

    /**
     * Dispatch menu item that was selected
     * 
     * @param menuItemId
     *            Id of the menu item that was selected
     */
    protected final void dispatchMenuAction(int menuItemId) {
        // Each game case makes exactly one setGameType call and breaks. For example,
        // menu_spider_2suit selects SPIDER_2SUIT. There is no default branch, so an id outside
        // this list leaves the activity untouched.
        switch (menuItemId) {
        case R.id.menu_solitaire:
            activity.setGameType(SolitaireGame.SOLITAIRE);
            break;
        case R.id.menu_solitaire_deal3:
            activity.setGameType(SolitaireGame.SOLITAIRE_DEAL3);
            break;
        case R.id.menu_double_solitaire:
            activity.setGameType(SolitaireGame.DOUBLEKLONDIKE);
            break;
        case R.id.menu_double_solitaire_deal3:
            activity.setGameType(SolitaireGame.DOUBLEKLONDIKE_DEAL3);
            break;
        case R.id.menu_spider_1suit:
            activity.setGameType(SolitaireGame.SPIDER);
            break;
        case R.id.menu_spider_2suit:
            activity.setGameType(SolitaireGame.SPIDER_2SUIT);
            break;
        case R.id.menu_spider_4suit:
            activity.setGameType(SolitaireGame.SPIDER_4SUIT);
            break;
        case R.id.menu_spiderrete_1suit:
            activity.setGameType(SolitaireGame.SPIDERRETE_1SUIT);
            break;
        case R.id.menu_spiderrete_2suit:
            activity.setGameType(SolitaireGame.SPIDERRETE_2SUIT);
            break;
        case R.id.menu_spiderrete_4suit:
            activity.setGameType(SolitaireGame.SPIDERRETE_4SUIT);
            break;
        case R.id.menu_castle:
            activity.setGameType(SolitaireGame.CASTLE);
            break;
        case R.id.menu_indian:
            activity.setGameType(SolitaireGame.INDIAN);
            break;
        case R.id.menu_josephine:
            activity.setGameType(SolitaireGame.JOSEPHINE);
            break;
        case R.id.menu_littleforty:
            activity.setGameType(SolitaireGame.LITTLEFORTY);
            break;
        case R.id.menu_carpet:
            activity.setGameType(SolitaireGame.CARPET);
            break;
        case R.id.menu_carpet_easy:
            activity.setGameType(SolitaireGame.CARPET_EASY);
            break;
        case R.id.menu_forty_thieves:
            activity.setGameType(SolitaireGame.FORTYTHIEVES);
            break;
        case R.id.menu_scrorpion:
            activity.setGameType(SolitaireGame.SCORPION);
            break;
        case R.id.menu_double_scrorpion:
            activity.setGameType(SolitaireGame.DOUBLE_SCORPION);
            break;
        case R.id.menu_free_cell:
            activity.setGameType(SolitaireGame.FREECELL);
            break;
        case R.id.menu_pyramid:
            activity.setGameType(SolitaireGame.PYRAMID);
            break;
        case R.id.menu_pyramid_easy:
            activity.setGameType(SolitaireGame.PYRAMID_EASY);
            break;
        case R.id.menu_tripeaks:
            activity.setGameType(SolitaireGame.TRIPEAKS);
            break;
        case R.id.menu_tripeaks_easy:
            activity.setGameType(SolitaireGame.TRIPEAKS_EASY);
            break;
        case R.id.menu_gaps:
            activity.setGameType(SolitaireGame.GAPS);
            break;
        case R.id.menu_gaps_easy:
            activity.setGameType(SolitaireGame.GAPS_EASY);
            break;
        case R.id.MENU_GOLF_SOLITAIRE_EASY:
            activity.setGameType(SolitaireGame.GOLF_SOLITAIRE_EASY);
            break;
        case R.id.MENU_GOLF_SOLITAIRE_NORMAL:
            activity.setGameType(SolitaireGame.GOLF_SOLITAIRE_NORMAL);
            break;
        case R.id.MENU_GOLF_SOLITAIRE_HARD:
            activity.setGameType(SolitaireGame.GOLF_SOLITAIRE_HARD);
            break;
        case R.id.menu_yukon:
            activity.setGameType(SolitaireGame.YUKON);
            break;
        case R.id.menu_russian:
            activity.setGameType(SolitaireGame.RUSSIAN);
            break;
        case R.id.menu_double_russian:
            activity.setGameType(SolitaireGame.DOUBLERUSSIAN);
            break;
        // The restart entry does not change the game type; it opens the exit dialog on the
        // activity.
        case R.id.menu_restart:
            activity.showExitDialog();
            break;
        case R.id.menu_options:
            activity.openPreferences();
            break;
        case R.id.menu_more_apps:
            activity.openMarket();
            break;
        // The quit entry calls showStats rather than finishing the activity directly.
        case R.id.menu_quit:
            activity.showStats();
            break;
        }
    }
}
