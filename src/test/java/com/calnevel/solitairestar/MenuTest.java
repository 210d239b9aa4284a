/*
 * Works the options menu through Robolectric's shadow of the activity and checks what each item
 * changes: the game type, whether the Deal button shows, what the exit dialog does to the activity
 * and which intents start. choose clicks an item and then settles, so dialogs and new deals exist
 * before the test looks at them.
 */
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

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The options menu, the exit dialog and the screens the menu opens. */
public class MenuTest extends GameTestBase {

	private void choose(int item) {
		shadowOf(activity).clickMenuItem(item);
		settle();
	}

	@Test
	public void gameItemStartsThatGameAndDealShowsOnlyForGamesThatDealThroughIt() {
		start(SolitaireGame.SOLITAIRE);
		choose(R.id.menu_spiderrete_2suit);
		assertEquals(SolitaireGame.SPIDERRETE_2SUIT, view.getGame().getGameType());
		View deal = activity.findViewById(R.id.btnDeal);
		assertEquals(View.VISIBLE, deal.getVisibility());
		int[] before = new int[8];
		for (int i = 0; i < 8; i++) {
			before[i] = piles()[i].getCount();
		}
		deal.performClick();
		settle();
		for (int i = 0; i < 7; i++) {
			// The deal takes seven cards from pile 7 and puts one on each of piles 0 to 6.
			assertEquals(before[i] + 1, piles()[i].getCount());
		}
		assertEquals(before[7] - 7, piles()[7].getCount());

		// Gaps: all four gaps in the first row; a redeal leaves one gap in each row.
		choose(R.id.menu_gaps);
		assertEquals(View.VISIBLE, deal.getVisibility());
		List<Card> cards = new ArrayList<>();
		for (int i = 0; i < 52; i++) {
			if (piles()[i].getCount() > 0) {
				cards.add(piles()[i].getCards()[0]);
			}
		}
		cards.sort((a, b) -> b.getValue() - a.getValue());
		for (int i = 0; i < 52; i++) {
			// The 48 dealt cards, highest value first, go to piles 4 to 51, so before the redeal
			// all four gaps sit at the start of the first row.
			setCards(piles()[i], 0, i < 4 ? new Card[0] : new Card[] {cards.get(i - 4)});
		}
		deal.performClick();
		settle();
		for (int row = 0; row < 4; row++) {
			int gaps = 0;
			for (int i = row * 13; i < row * 13 + 13; i++) {
				gaps += piles()[i].getCount() == 0 ? 1 : 0;
			}
			assertEquals(1, gaps);
		}

		choose(R.id.MENU_GOLF_SOLITAIRE_HARD);
		assertEquals(SolitaireGame.GOLF_SOLITAIRE_HARD, view.getGame().getGameType());
		assertEquals(View.GONE, deal.getVisibility());
	}

	@Test
	public void exitDialogYesClosesTheScreen() {
		start(SolitaireGame.SOLITAIRE);
		choose(R.id.menu_restart);
		// A valid save is stored by the time the dialog that restart opens is showing; its
		// positive button then finishes the activity.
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
		// getNextStartedActivity hands out started intents in order; the store intent was already
		// taken, so this one comes from the options item.
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
