package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.calnevel.solitairestar.activities.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu, the exit dialog and the screens the menu opens. */
public class MenuTest extends GameTestBase {

	private void choose(int item) {
		shadowOf(activity).clickMenuItem(item);
		settle();
	}

	@Test
	public void gameItemStartsThatGameAndOnlySpiderOneSuitShowsDeal() {
		start(SolitaireGame.SOLITAIRE);
		choose(R.id.menu_spider_1suit);
		assertEquals(SolitaireGame.SPIDER, view.getGame().getGameType());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDeal).getVisibility());
		choose(R.id.MENU_GOLF_SOLITAIRE_HARD);
		assertEquals(SolitaireGame.GOLF_SOLITAIRE_HARD, view.getGame().getGameType());
		assertEquals(View.GONE, activity.findViewById(R.id.btnDeal).getVisibility());
	}

	@Test
	public void exitDialogYesClosesTheScreen() {
		start(SolitaireGame.SOLITAIRE);
		choose(R.id.menu_restart);
		assertTrue(activity.getSharedPreferences("SolitairePreferences", 0).getBoolean("SolitaireSaveValid", false));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogNoKeepsPlaying() {
		start(SolitaireGame.SOLITAIRE);
		activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertFalse(activity.isFinishing());
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void moreAppsOpensTheStorePageAndOptionsTheSettings() {
		start(SolitaireGame.SOLITAIRE);
		choose(R.id.menu_more_apps);
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.market_url)), store.getData());
		choose(R.id.menu_options);
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
