/*
 * Gives the game tests one way in. start stores the auto finish setting, builds the main activity
 * and picks the game type. drag, tap, doubleTap and undo then act on the SolitaireView only
 * through touch events and the Undo button. Each action ends in settle, so deals, animations and
 * automatic moves have run before a test reads the piles. setCards rewrites a pile directly while
 * the game is marked busy, so after start a test can lay out any position.
 */
package com.calnevel.solitairestar;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** Starts the game screen and plays it through touches, as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTestBase {
	protected ActivityController<MainMenuActivity> controller;
	protected MainMenuActivity activity;
	protected SolitaireView view;

	/** Opens the screen on a new game of the given type, with the given auto finish mode. */
	protected SolitaireGame start(int type, AutoFinishMode mode) {
		// The preference is committed before the activity is built so that its setup already reads
		// the chosen mode; commit writes at once, unlike apply.
		PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
				.edit().putString("AutoMove", mode.name()).commit();
		controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.solitaire);
		activity.setGameType(type);
		settle();
		return view.getGame();
	}

	protected SolitaireGame start(int type) {
		return start(type, AutoFinishMode.NEVER);
	}

	/** Wins the screen has recorded for the game type. */
	protected int wins(int type) {
		return activity.getSharedPreferences("SolitaireStats", 0).getInt(type + "won", 0);
	}

	protected Pile[] piles() {
		return view.getGame().getPiles();
	}

	/** Presses the screen's Undo button. */
	protected void undo() {
		activity.findViewById(R.id.btnUndo).performClick();
		settle();
	}

	/** Runs the screen until no animation or queued action is left. */
	protected void settle() {
		// idleFor moves the main looper's clock ten seconds ahead and runs every task posted with
		// a delay inside that span, not only the tasks already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	/** Replaces a pile's cards, bottom first, hidden ones at the bottom, without game reactions. */
	protected void setCards(Pile pile, int hidden, Card... cards) {
		SolitaireGame game = view.getGame();
		game.setBusy(true);
		while (pile.getCount() > 0) {
			pile.pop();
		}
		for (Card card : cards) {
			pile.push(card);
		}
		pile.setHiddenCount(hidden);
		game.setBusy(false);
		game.undoMove();
	}

	protected static Card card(int value, int suit) {
		return new Card(value, suit);
	}

	/** Drags the card at index (and those on it) from one pile onto the top of another. */
	protected void drag(Pile from, int index, Pile to) {
		Card card = from.getCards()[index];
		float x = card.getX() + Card.getCardWidth() / 2f;
		// The press lands at most 5 units below the card's top edge, or an eighth of the card when
		// that is smaller, so in a fanned pile it hits this card and not the ones lying lower over
		// it.
		float y = card.getY() + Math.min(Card.getCardHeight() / 8f, 5);
		float tx, ty;
		// An empty target has no top card, so the drop point is the centre of the pile's origin
		// slot.
		if (to.getCount() > 0) {
			Card top = to.getCards()[to.getCount() - 1];
			tx = top.getX() + Card.getCardWidth() / 2f;
			ty = top.getY() + Card.getCardHeight() / 2f;
		} else {
			tx = to.getOriginX() + Card.getCardWidth() / 2f;
			ty = to.getOriginY() + Card.getCardHeight() / 2f;
		}
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The halfway move gives the view motion between the press and the target before the final
		// move and the release.
		touch(MotionEvent.ACTION_MOVE, (x + tx) / 2, (y + ty) / 2);
		touch(MotionEvent.ACTION_MOVE, tx, ty);
		touch(MotionEvent.ACTION_UP, tx, ty);
		settle();
	}

	/** Taps the pile's top card, or its place when empty. */
	protected void tap(Pile pile) {
		float[] at = topOf(pile);
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		settle();
	}

	/** Double-taps the pile's top card, which sends it to a foundation where it fits. */
	protected void doubleTap(Pile pile) {
		float[] at = topOf(pile);
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0], at[1]);
		settle();
	}

	private float[] topOf(Pile pile) {
		float x = pile.getOriginX(), y = pile.getOriginY();
		if (pile.getCount() > 0) {
			Card top = pile.getCards()[pile.getCount() - 1];
			x = top.getX();
			y = top.getY();
		}
		return new float[] {x + Card.getCardWidth() / 2f, y + Card.getCardHeight() / 2f};
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both the current uptime; after dispatch the event goes back
		// to the pool and idle runs whatever the touch queued, without advancing the clock.
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
