/*
 * Dialog button handler that asks the menu activity's interstitial ad to load a new request and
 * then closes the activity, in that order.
 */
package com.calnevel.solitairestar;

import android.content.DialogInterface;

import com.google.ads.AdRequest;

final class ExitAdOkListener implements DialogInterface.OnClickListener {
	final MainMenuActivity activity;
	
	ExitAdOkListener(MainMenuActivity mainMenuActivity) {
		activity = mainMenuActivity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		AdRequest adRequest = new AdRequest();
		activity.interstitialAd.loadAd(adRequest);
		activity.finish();
		
	}
}
