/*
 * Runs the main solitaire screen: it hosts the SolitaireView, routes menu, button and back-key
 * actions to it, and keeps the game saved across stops. On start it loads a saved game when the
 * stored flag says one is valid, and otherwise deals the last played game type. Help is shown
 * until the PlayedBefore preference is set. The Deal button is shown or hidden by game type, both
 * when a game is chosen and on every resume. An interstitial ad is requested at creation and shown
 * as soon as it arrives.
 */
package com.calnevel.solitairestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.calnevel.solitairestar.a.MenuController;
import com.calnevel.solitairestar.activities.Preferences;

public class MainMenuActivity extends Activity implements AdListener{
	
    InterstitialAd interstitialAd;
    private SolitaireView solitaireView;
    private AlertDialog exitDialog;
    private boolean saveOnStop;
    /**
     * Built in the field initializer, so it receives the activity before onCreate has run; its
     * onPrepareMenu is called only once the layout is set.
     */
    private MenuController menuController = MenuController.create(this);
    private SharedPreferences preferences;
    private View mainView;
	
	/**
	 * Shows help while PlayedBefore is false or absent; this class reads that key but never writes
	 * it.
	 */
	private void showHelpOnFirstRun() {
		if(!preferences.getBoolean("PlayedBefore", false))
			solitaireView.showHelp();
	}
	
	/**
	 * Public and taking a View, the form that layout onClick handlers use; mDeal has the same
	 * shape.
	 */
	public void Undo(View v){
		solitaireView.undo();
	}
	
	public final SharedPreferences getSharedPrefs() {
		return preferences;
	}
	
	/**
	 * Spider (2, 12, 13), Spiderette (58-60) and Gaps (44, 45) deal or redeal through the Deal
	 * button, so only they show it. onResume applies the same rule to the stored "LastType".
	 */
	private static boolean showsDeal(int type) {
		return type == SolitaireGame.SPIDER || type == SolitaireGame.SPIDER_2SUIT || type == SolitaireGame.SPIDER_4SUIT
				|| type == SolitaireGame.GAPS || type == SolitaireGame.GAPS_EASY
				|| (type >= SolitaireGame.SPIDERRETE_1SUIT && type <= SolitaireGame.SPIDERRETE_4SUIT);
	}

	public final void setGameType(int type) {        
        // Needs the main layout to be set, so this works only after onCreate.
        Button dealButton = findViewById(R.id.btnDeal);
        if (showsDeal(type))
            dealButton.setVisibility(View.VISIBLE);
        else
        	dealButton.setVisibility(View.GONE);
        		
		solitaireView.changeGame(type);
	}
	
	public final void openMarket() {
		Intent marketIntent = new Intent(Intent.ACTION_VIEW);
		marketIntent.setData(Uri.parse(getResources().getString(R.string.market_url)));
		startActivity(marketIntent);
	}
	
	public final void openPreferences() {
		solitaireView.prepareForOptions();
		startActivity(new Intent(this, Preferences.class));
	}
	
	public final void showStats() {
		solitaireView.showStats();
	}
	
	public final void showExitDialog() {
		// Saves before asking, so the game is stored whatever the dialog's answer; onBackPressed
		// shows the same dialog without this save.
		solitaireView.saveGame();
		saveOnStop = true;
		exitDialog.show();
	}
	
	public void mDeal(View v){
		solitaireView.deal();
	}

	@Override
	public void onBackPressed() {
		exitDialog.show();
	}

	
    /** Called when the activity is first created. */
    @Override
    public void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        saveOnStop = true;
        interstitialAd=new InterstitialAd(this, getResources().getString(R.string.admob_wall)); 
        AdRequest adRequest=new AdRequest(); 
        interstitialAd.loadAd(adRequest); 
        interstitialAd.setAdListener(this);
        preferences = getSharedPreferences("SolitairePreferences", MODE_PRIVATE);
        setContentView(R.layout.main);
        mainView = findViewById(R.id.main_view);
        solitaireView = findViewById(R.id.solitaire);
        solitaireView.setHelpView(findViewById(R.id.text_help));
        solitaireView.setStatusView(findViewById(R.id.text_status));
        // The menu is prepared only after the layout is inflated and solitaireView is found.
        menuController.onPrepareMenu();
        
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle("Confirm Exit");
        adb.setMessage("Are you sure?");
        adb.setPositiveButton("YES", new ExitAdOkListener(this));
        adb.setNegativeButton("NO", new NoOpClickListener(this));
        exitDialog = adb.create();
    }
    
    @Override
    public boolean onCreateOptionsMenu (Menu menu) {
        return menuController.onCreateMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        return menuController.onMenuItemSelected(item);
    }
    
    @Override
    protected void onPause () {
        super.onPause();
        solitaireView.pause();
    }
    
    @Override
    protected void onResume () {
        super.onResume();
        if(showsDeal(preferences.getInt("LastType", SolitaireGame.SOLITAIRE)))
        {
        	Button dealButton = findViewById(R.id.btnDeal);
        	dealButton.setVisibility(View.VISIBLE);
        }
        else
        {
        Button dealButton = findViewById(R.id.btnDeal);  
        dealButton.setVisibility(View.GONE);
        }
        solitaireView.resume();
    }
    
    @Override
    public void onSaveInstanceState (Bundle state) {
        // Adds nothing to the bundle; the game persists through saveGame in onStop and
        // showExitDialog instead.
        super.onSaveInstanceState(state);
    }

	/**
	 * These ad callbacks exist only to satisfy AdListener and do nothing.
	 */
	@Override
	public void onDismissScreen(Ad ad) {
		
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) {
		
	}

	@Override
	public void onLeaveApplication(Ad ad) {
		
	}

	@Override
	public void onPresentScreen(Ad ad) {
		
	}

	@Override
	public void onReceiveAd(Ad ad) {
		android.util.Log.d("OK", "Received ad");
		// show the interstitial as soon as it has loaded
		if (ad == interstitialAd) {
			interstitialAd.show();
		}
	}

    @Override
    public void onStart () {
        super.onStart();
        // The flag is cleared and committed before loading, so a save that fails to load is not
        // tried again on the next start; a failed load falls through to a fresh deal.
        if(preferences.getBoolean("SolitaireSaveValid", false)){
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putBoolean("SolitaireSaveValid", false);
	        editor.commit();
	        
	        if (solitaireView.loadSavedGame()) {
	        	showHelpOnFirstRun();
	        	return;
	        }
        }
        // no usable save: start a game of the last played type
        solitaireView.changeGame(preferences.getInt("LastType", SolitaireGame.SOLITAIRE));
        showHelpOnFirstRun();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // saveOnStop is set true in onCreate and is only ever set true again, so each stop saves
        // the game.
        if (saveOnStop) {
            solitaireView.saveGame();
        }
    }
}
