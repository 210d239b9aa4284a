/*
 * Dialog button handler whose click does nothing; it only keeps the menu activity it was built
 * with.
 */
package com.calnevel.solitairestar;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
	final MainMenuActivity activity;
	
	NoOpClickListener(MainMenuActivity mainMenuActivity) {
		activity = mainMenuActivity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {}
}
