/*
 * Drives the game screen through its activity lifecycle and checks three things. A Spider game
 * survives a stop and is rebuilt card for card by a new activity. Dismissing the help text lasts
 * across a restart. A forced Solitaire win shows in the statistics dialog, whose clear button then
 * resets the counts. All tests share the base class's controller, activity and view fields, and
 * restartActivity replaces them.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The game screen's own jobs: saving, help, win and statistics. */
public class ScreenTest extends GameTestBase {

	/**
	 * Pauses, stops and destroys the running activity so its stop-time saving runs, then builds a
	 * fresh one and repoints activity and view at it; piles fetched before this belong to the old
	 * view.
	 */
	private void restartActivity() {
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.solitaire);
		settle();
	}

	@Test
	public void gameIsSavedOnStopAndRestoredByANewActivity() {
		start(SolitaireGame.SPIDER);
		// One tap first, so the saved state is not just the opening deal.
		tap(piles()[9]);
		Pile[] before = piles();
		restartActivity();
		Pile[] after = piles();
		assertEquals(SolitaireGame.SPIDER, view.getGame().getGameType());
		// Matches each pile on total and face-down counts and on every card's value and suit, so a
		// lost, reordered or flipped card fails.
		for (int i = 0; i < before.length; i++) {
			assertEquals(before[i].getCount(), after[i].getCount());
			assertEquals(before[i].getHiddenCount(), after[i].getHiddenCount());
			for (int c = 0; c < before[i].getCount(); c++) {
				assertEquals(before[i].getCards()[c].getValue(), after[i].getCards()[c].getValue());
				assertEquals(before[i].getCards()[c].getSuit(), after[i].getCards()[c].getSuit());
			}
		}
	}

	@Test
	public void helpShowsUntilItIsDismissed() {
		start(SolitaireGame.SOLITAIRE);
		View help = activity.findViewById(R.id.text_help);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		// Checking a brand-new activity proves the dismissal was stored, not merely hidden in the
		// old view.
		restartActivity();
		assertEquals(View.GONE, activity.findViewById(R.id.text_help).getVisibility());
	}

	@Test
	public void winIsRecordedInTheStatistics() {
		start(SolitaireGame.SOLITAIRE);
		Pile column = piles()[6];
		// Gives piles 2 to 5 one suit each, ace upwards; suit 3 gets only 12 cards (ace to queen),
		// so its king is the one card left to place.
		for (int suit = 0; suit < 4; suit++) {
			Card[] cards = new Card[suit == 3 ? 12 : 13];
			for (int value = 1; value <= cards.length; value++) {
				cards[value - 1] = card(value, suit);
			}
			setCards(piles()[2 + suit], 0, cards);
		}
		// Empties piles 6 to 12 and then pile 0, so no other cards remain in play.
		for (int i = 0; i < 7; i++) {
			setCards(piles()[6 + i], 0);
		}
		setCards(piles()[0], 0);
		// Puts the missing king alone on the first cleared column; dragging it onto pile 5 is the
		// winning move.
		setCards(column, 0, card(13, 3));
		drag(column, 0, piles()[5]);

		activity.showStats();
		Dialog stats = ShadowDialog.getLatestDialog();
		// The game that the screen started when it opened counts as played too.
		assertEquals("1 / 2", ((TextView) stats.findViewById(R.id.text_wins)).getText().toString());
		// 1 win out of 2 games played gives 50%.
		assertEquals("50%", ((TextView) stats.findViewById(R.id.text_percentage)).getText().toString());
		stats.findViewById(R.id.button_clear).performClick();
		activity.showStats();
		assertEquals("0 / 0", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.text_wins)).getText().toString());
	}
}
