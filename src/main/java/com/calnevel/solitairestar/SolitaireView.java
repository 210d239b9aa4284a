/*
 * Hosts one solitaire game on an Android view. Touches become pick-ups, drags and drops through a
 * CardSelection, and each drop a pile takes is pushed as a Move onto a history stack that Undo
 * pops. Every change calls refresh, which queues at most one frame on the main looper. Each frame
 * completes the game's pending moves when nothing animates, draws piles, animation and selection
 * into the renderer's offscreen canvas, and onDraw copies that canvas to the screen. Statistics
 * per game type live in one preferences file and the save in another. Play time is kept as a
 * banked total plus the moment of the last resume.
 */
package com.calnevel.solitairestar;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Map;
import java.util.Stack;

/**
 * The game screen: draws the running game, turns touches into moves, and keeps the game, its
 * statistics and its save.
 */
public class SolitaireView extends View {
	/**
	 * Three preference files: general flags (PlayedBefore, LastType, SolitaireSaveValid), the
	 * saved game, and statistics whose keys start with the game type number, such as "5won" for
	 * type 5.
	 */
	private static final String PREFERENCES = "SolitairePreferences";
	private static final String SAVE = "SolitaireSave";
	private static final String STATS = "SolitaireStats";
	/** Milliseconds between two taps that make a double tap, and between two frames. */
	private static final int DOUBLE_TAP = 300;
	/**
	 * 16 ms gives about sixty frames a second while an animation runs.
	 */
	private static final int FRAME = 16;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable frame = this::drawFrame;
	/**
	 * Undo stack of Move entries. It is also handed to SolitaireGame.create, and is emptied
	 * whenever a game starts or is restored.
	 */
	private final Stack history = new Stack();
	private final CardAnimator animator = new CardAnimator(this);
	private final CardSelection selection = new CardSelection();
	private SolitaireRenderer renderer;
	private SolitaireGame game;
	private TextView helpView;
	private TextView statusView;
	/**
	 * True while a frame is queued, so any number of refresh calls before it runs cost one frame.
	 */
	private boolean framePosted;
	private boolean dealEnabled = true;
	private boolean redealEnabled;
	/**
	 * While the game plays its deal, touches, Deal and Undo are all ignored; dealEnabled and
	 * redealEnabled are switched from outside to gate the Deal button.
	 */
	private boolean playingDeal;
	/**
	 * Coordinates of the previous touch event; on a move, the selection gets the difference from
	 * them.
	 */
	private float lastX, lastY;
	/**
	 * Event time of the last release. It is set to 0 after a drop or fling that did something, so
	 * the next press is not read as a double tap.
	 */
	private long lastTapTime;
	/** Play time of the running game before the last resume, and when it was resumed (0: paused). */
	private long playedTime;
	private long resumedAt;

	public SolitaireView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The help stays hidden once tapped, and PlayedBefore is committed at once with commit.
	 */
	public final void setHelpView(TextView view) {
		helpView = view;
		view.setOnClickListener(v -> {
			v.setVisibility(View.GONE);
			preferences().edit().putBoolean("PlayedBefore", true).commit();
		});
	}

	public final void setStatusView(TextView view) {
		statusView = view;
	}

	public final void showHelp() {
		helpView.setVisibility(View.VISIBLE);
	}

	/** Size of this view once laid out, else of the display. */
	public final Point getScreenSize() {
		// A view not yet laid out reports 0 by 0, so the display size is used; startGame can run
		// before the first layout.
		if (getWidth() > 0 && getHeight() > 0) {
			return new Point(getWidth(), getHeight());
		}
		return new Point(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
	}

	/** Height kept free at the bottom for the buttons. */
	public final int getBottomMargin() {
		return getResources().getDimensionPixelSize(R.dimen.btn_undo_height);
	}

	/** Starts a new game of the given type. */
	public final void changeGame(int type) {
		// LastType is committed before the game is created, and the start counts as played only
		// when creation produced a game.
		preferences().edit().putInt("LastType", type).commit();
		startGame(type, null);
		if (game != null) {
			recordStart();
		}
	}

	/**
	 * Clears the previous game's animation and deal state, lays out cards for the type and screen,
	 * builds or refreshes the renderer, then creates the game from saved, which is null for a new
	 * deal. Returns false and leaves game null when no game is created; methods that check game
	 * then do nothing.
	 */
	private boolean startGame(int type, Bundle saved) {
		animator.cancel();
		dealEnabled = true;
		playingDeal = false;
		Card.computeLayout(type, getScreenSize());
		// The renderer is built once; later starts only reload card images for the layout
		// Card.computeLayout has just set.
		if (renderer == null) {
			renderer = new SolitaireRenderer(this);
		} else {
			renderer.loadCardImages();
		}
		game = SolitaireGame.create(type, saved, this, history, animator);
		// A new or restored game has nothing to undo, whatever its deal recorded.
		history.clear();
		if (game == null) {
			return false;
		}
		// Saved play time carries over: a save with time 90000 resumes counting from 90 seconds.
		playedTime = saved == null ? 0 : saved.getLong("time");
		resumedAt = SystemClock.elapsedRealtime();
		layoutGame();
		return true;
	}

	public final SolitaireGame getGame() {
		return game;
	}

	/**
	 * The renderer and the piles are sized to the same screen size before a frame is queued.
	 */
	private void layoutGame() {
		Point size = getScreenSize();
		renderer.setSize(size.x, size.y);
		game.layoutPiles(size.x, size.y);
		game.onLayoutWidth(size.x);
		refresh();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Before the first game there is nothing to lay out; after it, a size change recomputes
		// card size and images for the same game type.
		if (game != null) {
			Card.computeLayout(game.getGameType(), getScreenSize());
			renderer.loadCardImages();
			layoutGame();
		}
	}

	/** Redraws the game, after running the game's pending actions. */
	public final void refresh() {
		// A frame already queued absorbs this call.
		if (!framePosted) {
			framePosted = true;
			handler.post(frame);
		}
	}

	private void drawFrame() {
		// Cleared first, so refresh calls made while drawing queue the next frame.
		framePosted = false;
		if (game == null) {
			return;
		}
		// Pending moves complete only between animations, never in the middle of one.
		if (!animator.isAnimating()) {
			game.completeMoves();
		}
		// All drawing goes into the renderer's canvas; invalidate then makes onDraw copy it to the
		// screen.
		Canvas canvas = renderer.getCanvas();
		renderer.drawBoard(canvas);
		for (Pile pile : game.getPiles()) {
			pile.draw(renderer, canvas);
		}
		animator.draw(renderer, canvas);
		selection.draw(renderer, canvas);
		updateStatus();
		invalidate();
		// While animating, the frame reposts itself every FRAME ms. Setting framePosted keeps
		// refresh from starting a second chain.
		if (animator.isAnimating()) {
			framePosted = true;
			handler.postDelayed(frame, FRAME);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (renderer != null) {
			renderer.drawOffscreen(canvas);
		}
	}

	private void updateStatus() {
		if (statusView != null) {
			String text = game.getDescription();
			// A non-empty description is shown first. Otherwise a scoring game shows its score and
			// other games the empty text. Example: description "" and score 35 shows "35".
			statusView.setText(text.length() > 0 || !game.isScoring() ? text : String.valueOf(game.getScore()));
		}
	}

	public final void animationStarted() {
		refresh();
	}

	public final void animationFinished() {
		refresh();
	}

	/** A move or a chain of automatic moves has ended. */
	public final void onAutoPlayFinished() {
		refresh();
	}

	/** The stock was dealt again. */
	public final void onRedeal() {
		refresh();
	}

	public final void setAnimation(int mode) {
		refresh();
	}

	public final void setPlayingDeal(boolean playing) {
		playingDeal = playing;
	}

	public final void finishDeal() {
		playingDeal = false;
		refresh();
	}

	public final void setDealEnabled(boolean enabled) {
		dealEnabled = enabled;
	}

	public final void setRedealEnabled(boolean enabled) {
		redealEnabled = enabled;
	}

	/** The Deal button: deals from the stock, or deals a game without a stock again. */
	public final void deal() {
		// The first StockPile in pile order gets the deal event. A game without a stock gets it on
		// pile 0, and only while redeal is enabled.
		if (game == null || !dealEnabled || playingDeal) {
			return;
		}
		for (Pile pile : game.getPiles()) {
			if (pile instanceof StockPile) {
				game.queuePileAction(SolitaireGame.EVENT_DEAL, pile);
				return;
			}
		}
		if (redealEnabled) {
			game.queuePileAction(SolitaireGame.EVENT_DEAL, game.getPiles()[0]);
		}
	}

	/** The Undo button: takes the last move back where the game allows it. */
	public final void undo() {
		// Undo needs the game's consent and an entry, with no running animation, busy game or
		// playing deal.
		if (game == null || !game.canUndo() || history.isEmpty() || animator.isAnimating() || game.isBusy() || playingDeal) {
			return;
		}
		// Busy is held for the duration of the undo, so onTouchEvent and a second undo are refused
		// meanwhile.
		game.setBusy(true);
		Move move = (Move) history.pop();
		move.undo(game);
		// An entry that moved no card only turned up what the move before it uncovered.
		if (move.isRevealOnly() && !history.isEmpty()) {
			((Move) history.pop()).undo(game);
		}
		game.setBusy(false);
		game.undoMove();
		refresh();
	}

	/**
	 * Every event is consumed, so the rest of the gesture keeps arriving. Events during a busy
	 * game, an animation or a deal are swallowed without effect.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (game == null || game.isBusy() || animator.isAnimating() || playingDeal) {
			return true;
		}
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A press counts as a double tap within DOUBLE_TAP of the last release. Example: a
				// release at 1000 ms and a press at 1250 ms give 250 < 300.
				pickUp(x, y, event.getEventTime() - lastTapTime < DOUBLE_TAP);
				break;
			case MotionEvent.ACTION_MOVE:
				if (selection.getCount() > 0) {
					// The offset passed is previous minus current position, so a 10 px move to the
					// right passes -10.
					selection.setPosition(lastX - x, lastY - y);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture drops like a release and also sets the tap time.
				lastTapTime = event.getEventTime();
				drop();
				break;
		}
		// Saved after the switch, so the next move measures from this event.
		lastX = x;
		lastY = y;
		refresh();
		return true;
	}

	/** Picks up the cards under (x, y); a double tap sends a single card to a foundation. */
	private void pickUp(float x, float y, boolean doubleTap) {
		// A press on any pile's drop spot picks nothing up. Otherwise piles are tried from last to
		// first, and only the first that yields cards is used. That is either a run it lets drag,
		// or else the single card takeCardAt gives.
		Pile[] piles = game.getPiles();
		for (Pile pile : piles) {
			if (pile.canDropAt(x, y)) {
				return;
			}
		}
		for (int i = piles.length - 1; i >= 0; i--) {
			Pile pile = piles[i];
			if (pile.canDragFrom(x, y)) {
				// The group is placed so that the touch sits half a card across and a quarter card
				// down its first card.
				selection.addPile(pile, x - Card.getCardWidth() / 2, y - Card.getCardHeight() / 4);
			} else {
				Card card = pile.takeCardAt(x, y);
				if (card == null) {
					continue;
				}
				selection.setSourcePile(pile);
				selection.addCard(card);
			}
			// A single card picked up by a double tap is flung at once. Clearing lastTapTime keeps
			// a third tap from counting as another double tap.
			if (doubleTap && selection.getCount() == 1) {
				game.flingCard(pile, selection.takeCards(false)[0]);
				lastTapTime = 0;
			}
			return;
		}
	}

	/** Drops the held cards on the pile that takes them, or leaves them to the game. */
	private void drop() {
		// Cards still over their origin go back. Otherwise the first pile other than the source
		// that accepts them with slop 1 takes them and the move is recorded. If none does, the
		// game's handleDrop decides, and a true result counts as a completed action.
		if (selection.getCount() == 0) {
			return;
		}
		if (!selection.isOutsideOrigin()) {
			selection.returnCards();
			return;
		}
		Pile source = selection.getSourcePile();
		int count = selection.getCount();
		for (Pile pile : game.getPiles()) {
			if (pile != source && pile.acceptDrag(selection, 1)) {
				// The source turns up its hidden card before the Move is built, so the entry
				// records whether a card was revealed.
				boolean revealed = source.revealHidden();
				history.push(new Move(source.getIndex(), pile.getIndex(), count, false, revealed));
				pile.pushDragged(selection);
				lastTapTime = 0;
				return;
			}
		}
		if (game.handleDrop(selection)) {
			lastTapTime = 0;
		}
	}

	/** Shows the win message and records the win. */
	public final void onGameWon() {
		// Per type, wins go up by one, the best time keeps the smaller non-zero time, and the high
		// score keeps the larger score. Example: best 120000 and time 95000 stores 95000; a best
		// of 0 stores any time.
		long time = playTime();
		SharedPreferences stats = getContext().getSharedPreferences(STATS, Context.MODE_PRIVATE);
		String key = String.valueOf(game.getGameType());
		long best = stats.getLong(key + "time", 0);
		stats.edit().putInt(key + "won", stats.getInt(key + "won", 0) + 1)
				.putLong(key + "time", best == 0 || time < best ? time : best)
				.putInt(key + "score", Math.max(stats.getInt(key + "score", 0), game.getScore()))
				.commit();
		Toast.makeText(getContext(), R.string.win_text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Counts a started game for its type. Only changeGame calls it, so restoring a save does not
	 * count again.
	 */
	private void recordStart() {
		SharedPreferences stats = getContext().getSharedPreferences(STATS, Context.MODE_PRIVATE);
		String key = String.valueOf(game.getGameType());
		stats.edit().putInt(key + "played", stats.getInt(key + "played", 0) + 1).commit();
	}

	/** Shows the statistics of the running game; Accept closes them and Clear resets them. */
	public final void showStats() {
		// Best time is stored in ms and shown as m:ss, so 95000 ms becomes 95 s and shows "1:35".
		// The percentage rounds down: 2 wins of 3 shows 66%, and 0 played shows 0%.
		Dialog dialog = new Dialog(getContext());
		dialog.setContentView(R.layout.stats);
		String key = String.valueOf(game.getGameType());
		SharedPreferences stats = getContext().getSharedPreferences(STATS, Context.MODE_PRIVATE);
		int played = stats.getInt(key + "played", 0);
		int won = stats.getInt(key + "won", 0);
		long time = stats.getLong(key + "time", 0) / 1000;
		((TextView) dialog.findViewById(R.id.text_title)).setText(game.getName());
		((TextView) dialog.findViewById(R.id.text_wins)).setText(won + " / " + played);
		((TextView) dialog.findViewById(R.id.text_percentage)).setText((played == 0 ? 0 : 100 * won / played) + "%");
		((TextView) dialog.findViewById(R.id.text_best_time)).setText(String.format("%d:%02d", time / 60, time % 60));
		((TextView) dialog.findViewById(R.id.text_high_score)).setText(String.valueOf(stats.getInt(key + "score", 0)));
		dialog.findViewById(R.id.button_accept).setOnClickListener(v -> dialog.dismiss());
		dialog.findViewById(R.id.button_clear).setOnClickListener(v -> {
			// Clear removes only this game type's four keys.
			stats.edit().remove(key + "played").remove(key + "won").remove(key + "time").remove(key + "score").commit();
			dialog.dismiss();
		});
		dialog.show();
	}

	private long playTime() {
		// While paused, resumedAt is 0, so only the banked time counts.
		return playedTime + (resumedAt == 0 ? 0 : SystemClock.elapsedRealtime() - resumedAt);
	}

	public final void pause() {
		// Banks the running time. A second pause adds nothing, since resumedAt is then 0.
		playedTime = playTime();
		resumedAt = 0;
	}

	public final void resume() {
		// Only a paused clock restarts; resetting a running one would lose the time since the last
		// resume.
		if (resumedAt == 0) {
			resumedAt = SystemClock.elapsedRealtime();
		}
		refresh();
	}

	/** Leaves the game whole before the options open, so that it is saved and resumed. */
	public final void prepareForOptions() {
		selection.returnCards();
		animator.cancel();
	}

	/** Saves the running game, in the format that the games' initialize reads. */
	public final void saveGame() {
		// Stores each pile's card count and hidden count, plus every card's value and suit in pile
		// order, as comma lists. Example: piles of 2 and 1 cards give anchorCardCount "2,1," and
		// three entries each in value and suit.
		if (game == null) {
			return;
		}
		// Held cards and animation are settled first, so every card is in a pile when counted.
		prepareForOptions();
		Pile[] piles = game.getPiles();
		int total = 0;
		for (Pile pile : piles) {
			total += pile.getCount();
		}
		int[] counts = new int[piles.length];
		int[] hidden = new int[piles.length];
		int[] values = new int[total];
		int[] suits = new int[total];
		int next = 0;
		for (int i = 0; i < piles.length; i++) {
			counts[i] = piles[i].getCount();
			hidden[i] = piles[i].getHiddenCount();
			for (int c = 0; c < counts[i]; c++) {
				values[next] = piles[i].getCards()[c].getValue();
				suits[next++] = piles[i].getCards()[c].getSuit();
			}
		}
		// clear() leaves only these keys in the save, dropping anything an earlier save held.
		SharedPreferences.Editor save = getContext().getSharedPreferences(SAVE, Context.MODE_PRIVATE).edit().clear();
		save.putInt("type", game.getGameType());
		save.putInt("cardAnchorCount", piles.length);
		save.putInt("cardCount", game.getCardCount());
		save.putString("anchorCardCount", join(counts));
		save.putString("anchorHiddenCount", join(hidden));
		save.putString("value", join(values));
		save.putString("suit", join(suits));
		save.putInt("rulesExtra", game.getRedealCount());
		save.putInt("score", game.getScore());
		save.putLong("time", playTime());
		save.commit();
		preferences().edit().putBoolean("SolitaireSaveValid", true).putInt("LastType", game.getGameType()).commit();
	}

	/** Restores the game that saveGame kept; false when there is none. */
	public final boolean loadSavedGame() {
		// Values come back with their stored types: strings are the comma lists and become int
		// arrays, the one long is time, and the rest are ints. Returns false with no type key,
		// otherwise whether startGame created the game.
		Map<String, ?> save = getContext().getSharedPreferences(SAVE, Context.MODE_PRIVATE).getAll();
		if (!save.containsKey("type")) {
			return false;
		}
		Bundle state = new Bundle();
		for (Map.Entry<String, ?> entry : save.entrySet()) {
			Object value = entry.getValue();
			if (value instanceof String) {
				state.putIntArray(entry.getKey(), split((String) value));
			} else if (value instanceof Long) {
				state.putLong(entry.getKey(), (Long) value);
			} else {
				// Only ints remain here, since saveGame writes ints, one long and strings.
				state.putInt(entry.getKey(), (Integer) value);
			}
		}
		return startGame(state.getInt("type"), state);
	}

	/**
	 * Every number is followed by a comma, so [3, 5] gives "3,5," and an empty array gives an
	 * empty string.
	 */
	private static String join(int[] numbers) {
		StringBuilder text = new StringBuilder();
		for (int number : numbers) {
			text.append(number).append(',');
		}
		return text.toString();
	}

	private static int[] split(String text) {
		// String.split drops the trailing empty part, so "3,5," gives [3, 5]. Empty text is
		// handled apart, since splitting it would give one empty part that parseInt rejects.
		String[] parts = text.isEmpty() ? new String[0] : text.split(",");
		int[] numbers = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			numbers[i] = Integer.parseInt(parts[i]);
		}
		return numbers;
	}

	private SharedPreferences preferences() {
		return getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
