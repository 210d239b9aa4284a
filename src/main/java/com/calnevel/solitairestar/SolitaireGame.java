package com.calnevel.solitairestar;

import android.os.Bundle;
import android.widget.Toast;

import java.util.Stack;

/**
 * Abstract base class for a solitaire game engine. It holds the piles of the
 * game, the move history and the queue of pending actions, and creates the
 * concrete game for a game type constant.
 */
public abstract class SolitaireGame {

	/**
	 * Game type constants passed to create() and stored as the engine's game type. No constant
	 * here takes the values 14 to 20.
	 */
	public static final int SOLITAIRE = 1;
	public static final int SPIDER = 2;
	public static final int FREECELL = 3;
	public static final int FORTYTHIEVES = 4;
	public static final int YUKON = 5;
	public static final int PYRAMID_EASY = 6;
	public static final int SCORPION = 7;
	public static final int CASTLE = 8;
	public static final int TRIPEAKS = 9;
	public static final int PYRAMID = 10;
	public static final int SOLITAIRE_DEAL3 = 11;
	public static final int SPIDER_2SUIT = 12;
	public static final int SPIDER_4SUIT = 13;
	public static final int GOLF_SOLITAIRE_EASY = 21;
	public static final int GOLF_SOLITAIRE_NORMAL = 22;
	public static final int GOLF_SOLITAIRE_HARD = 23;
	public static final int PYRAMID_14 = 24;
	public static final int PYRAMID_14_EASY = 25;
	public static final int DOUBLEKLONDIKE = 26;
	public static final int DOUBLEKLONDIKE_DEAL3 = 27;
	public static final int DOUBLEYUKON = 28;
	public static final int RUSSIAN = 29;
	public static final int DOUBLERUSSIAN = 30;
	public static final int ALASKA = 31;
	public static final int DOUBLEALASKA = 32;
	public static final int BAKERSDOZEN = 33;
	public static final int AUSTRALIAN = 34;
	public static final int BLACKHOLE = 35;
	public static final int BLACKHOLE_HARD = 36;
	public static final int BELEGUARD_CASTLE = 37;
	public static final int CANISTER = 38;
	public static final int CARPET = 39;
	public static final int CARPET_EASY = 40;
	public static final int TRIPEAKS_EASY = 41;
	public static final int MONTECARLO = 42;
	public static final int MONTECARLO_HARD = 43;
	public static final int GAPS = 44;
	public static final int GAPS_EASY = 45;
	public static final int INDIAN = 46;
	public static final int JOSEPHINE = 47;
	public static final int LIMITED = 48;
	public static final int LITTLEFORTY = 49;
	public static final int REDANDBLACK = 50;
	public static final int REDANDBLACK_HARD = 51;
	public static final int THIEVESOFEGYPT = 52;
	public static final int THIEVESOFEGYPT_HARD = 53;
	public static final int THIRTYSIX = 54;
	public static final int FOURSEASON = 55;
	public static final int CRUEL = 56;
	public static final int SEATOWERS = 57;
	public static final int SPIDERRETE_1SUIT = 58;
	public static final int SPIDERRETE_2SUIT = 59;
	public static final int SPIDERRETE_4SUIT = 60;
	public static final int SIMPLE_SIMON = 61;
	public static final int DOUBLE_SCORPION = 62;

	protected Pile[] tempPiles = new Pile[1];

	/**
	 * Event codes passed to onPileAction, onCardMove and onEvent and queued through PendingAction.
	 * EVENT_INVALID is -1 so it cannot equal any of the positive codes.
	 */
	public final static int EVENT_INVALID = -1;
	public final static int EVENT_DEAL = 1;
	public final static int EVENT_STACK_ADD = 2;
	public final static int EVENT_FLING = 3;
	public final static int EVENT_SMART_MOVE = 4;
	public final static int EVENT_DEAL_NEXT = 5;
	
	/** Game type constant of this game. */
	private int gameType;
	/** The view that shows this game. */
	protected SolitaireView view;
	/** Current game settings reference. */
	protected Settings settings;
	/** The root history stack. */
	protected Stack history;
	/** Manages move animations of cards between piles. */
	protected CardAnimator animator;
	/** Flag to block move actions until busy state has been resolved. */
	protected boolean busy;
	/** Current move queueing and dispatching container. */
	protected PendingAction moveManager;	
	/** The list of piles in this game. */
	protected Pile[] piles;
	/** Number of piles in this game. */
	protected int pileCount;
	/** Number of spare piles. */
	protected int spareCount;
	/** Number of cards defined in this game. */
	protected int cardCount;
	/** Set while a fling started by the user is being processed. */
	protected boolean flingPending;
	/** Deck the cards are drawn from when dealing a new game. */
	protected Deck deck;
	/** Current auto play mode determined by the settings. */
	protected AutoFinishMode autoMoveMode;
	
	/** Static factory method that returns the engine for the given game type,
	 * wires it to the view, history and animator and initializes it from the
	 * saved state or as a new game.
	 * 
	 * @param type Game type constant.
	 * @param savedState Bundle containing saved state or null for a new game.
	 * @param view View that shows this game.
	 * @param history Move history stack.
	 * @param animator Animator used to move cards.
	 * @return SolitaireGame for the given type or null if the type is unknown.
	 */
	public static SolitaireGame create(int type, Bundle savedState, SolitaireView view, Stack history, CardAnimator animator) {
		// Stays null for any type without a case below, and then create returns null without
		// touching the view.
		SolitaireGame game = null;
		
		// Several types share one class and differ only in the constructor argument; for example
		// SPIDER, SPIDER_2SUIT and SPIDER_4SUIT pass 1, 2 and 4.
		switch(type) {
		
			case SOLITAIRE:
				game = new DealGame(0);
				break;
				
			case SPIDER:
				game = new SpiderGame(1);
				break;
				
			case SPIDER_2SUIT:
				game = new SpiderGame(2);
				break;
				
			case SPIDER_4SUIT:
				game = new SpiderGame(4);
				break;
				
			case FREECELL:
				game = new FreeCellGame();
				break;
				
			case SCORPION:
				game = new ScorpionGame();
				break;
				
			case CASTLE:
				game = new CastleGame3(0);
				break;
				
			case FORTYTHIEVES:
				game = new FortyThievesGame();
				break;
				
			case SOLITAIRE_DEAL3:
				game = new DealGame(1);
				break;
				
			case YUKON:
				game = new YukonGame(0);
				break;
				
			case PYRAMID_EASY:
				game = new PyramidSolitaire(0);
				break;
				
			case PYRAMID:
				game = new PyramidSolitaire(1);
				break;
				
			case PYRAMID_14_EASY:
				game = new PyramidSolitaire(2);
				break;
				
			case PYRAMID_14: 
				game = new PyramidSolitaire(3);
				break;
				
			case TRIPEAKS:
				game = new TriPeaksGame(0);
				break;
				
			case TRIPEAKS_EASY:
				game = new TriPeaksGame(1);
				break;
				
			case GOLF_SOLITAIRE_EASY:
				game = new GolfGame(1);
				break;
				
			case GOLF_SOLITAIRE_NORMAL:
				game = new GolfGame(2);
				break;
				
			case GOLF_SOLITAIRE_HARD:
				game = new GolfGame(3);
				break;
				
			case DOUBLEKLONDIKE:
				game = new DoubleKlondikeGame(0);
				break;
				
			case DOUBLEKLONDIKE_DEAL3:
				game = new DoubleKlondikeGame(1);
				break;
				
			case DOUBLEYUKON:
				game = new YukonGame3(0);
				break;
				
			case RUSSIAN:
				game = new YukonGame(1);
				break;
				
			case DOUBLERUSSIAN:
				game = new YukonGame3(1);
				break;
				
			case ALASKA:
				game = new YukonGame(2);
				break;
				
			case DOUBLEALASKA:
				game = new YukonGame3(2);
				break;
				
			case BAKERSDOZEN:
				game = new ThirteenColumnSolitaire();
				break;
				
			case AUSTRALIAN:
				game = new AustralianGame();
				break;
				
			case BLACKHOLE:
				game = new GolfGame2(0);
				break;
				
			case BLACKHOLE_HARD:
				game = new GolfGame2(1);
				break;
				
			case BELEGUARD_CASTLE:
				game = new CastleGame3(1);
				break;
				
			case CANISTER:
				game = new YukonGame2();
				break;
				
			case CARPET:
				game = new CastleGame2(0);
				break;
				
			case CARPET_EASY:
				game = new CastleGame2(1);
				break;
				
			case MONTECARLO:
				game = new MonteCarloGame(0);
				break;
				
			case MONTECARLO_HARD:
				game = new MonteCarloGame(1);
				break;
				
			case GAPS:
				game = new GapsGame(0);
				break;
				
			case GAPS_EASY:
				game = new GapsGame(1);
				break;
				
			case INDIAN:
				game = new TenColumnGame(0);
				break;
				
			case JOSEPHINE:
				game = new TenColumnGame(1);
				break;
				
			case LIMITED:
				game = new TwelveColumnGame();
				break;
				
			case LITTLEFORTY:
				game = new TenColumnGame(2);
				break;
				
			case REDANDBLACK:
				game = new TwoDeckSolitaire(0);
				break;
				
			case REDANDBLACK_HARD:
				game = new TwoDeckSolitaire(1);
				break;
				
			case THIEVESOFEGYPT:
				game = new TenColumnGame(3);
				break;
				
			case THIEVESOFEGYPT_HARD:
				game = new TenColumnGame(4);
				break;
				
			case THIRTYSIX:
				game = new TwoDeckSolitaire(1);
				break;
				
			case CRUEL:
				game = new SolitaireDealGame();
				break;
				
			case SEATOWERS:
				game = new SeaTowersGame();
				break;
				
			case SPIDERRETE_1SUIT:
				game = new SpiderSevenGame(1);
				break;
				
			case SPIDERRETE_2SUIT:
				game = new SpiderSevenGame(2);
				break;
				
			case SPIDERRETE_4SUIT:
				game = new SpiderSevenGame(4);
				break;
				
			case SIMPLE_SIMON:
				game = new SimpleSimonGame();
				break;
				
			case DOUBLE_SCORPION:
				game = new ScorpionGame2();
				break;
		}

		// Every field that initialize() may use is set before it runs, and initialize() runs last.
		// A subclass may set its own type constant again inside initialize().
		if(game != null) {
			game.setGameType(type);
			game.view = view;
			// The auto finish mode is read from these settings once, here. A later change to the
			// settings does not reach a game that already exists.
			game.settings = new Settings(view.getContext());
			game.history = history;
			game.animator = animator;
			// PendingAction gets this game, so queued actions are dispatched back into this
			// engine.
			game.moveManager = new PendingAction(game);
			game.autoMoveMode = game.settings.getAutoFinishMode();
			game.flingPending = false;
			game.initialize(savedState);
		}
		
		return game;
	}

	/** Returns the human readable name of this game type.
	 * @return String game name.
	 */
	public String getName() {
		return "";
	}
	
	/** Returns a description text for this game.
	 * 
	 * @return String of short description or empty.
	 */
	public String getDescription() {
		return "";
	}
	
	/** Called to lay out piles that depend only on the width of the view area.
	 * 
	 * @param width Available layout area width.
	 */
	public void onLayoutWidth(int width) { }
	
	/** Lays out the piles for the given size of the view area.
	 * 
	 * @param width Available layout area width.
	 * @param height Available layout area height.
	 */
	public abstract void layoutPiles(int width, int height);

	/** Called to initialize the game. Restores the piles from the saved state
	 * or deals a new game.
	 * 
	 * @param savedGameData Any saved export state or null to perform a new game. 
	 */
	public abstract void initialize(Bundle savedGameData);

	/** Processes an event on a pile.
	 * 
	 * @param action Event code.
	 * @param pile Pile the event belongs to. 
	 */
	public abstract void onPileAction(int action, Pile pile);
	
	/** Processes a pending card move.
	 * 
	 * @param action Event code.
	 * @param from Pile the card was taken from.
	 * @param card Card being moved.
	 */
	public abstract void onCardMove(int action, Pile from, Card card);
	
	/** Handles cards dropped by the user. By default the cards go back to
	 * their pile.
	 * 
	 * @param selection Cards currently being held and dropped.
	 * @return True if the drop was accepted.
	 */
	public boolean handleDrop(CardSelection selection) {
		// By default every drop is refused: the cards go back to their source pile and false
		// reports that nothing moved.
		selection.returnCards();
		return false;
	}

	/** Queues a fling of a card from the given pile.
	 * 
	 * @param src The source pile.
	 * @param card The card taken from the source pile.
	 */
	public final void flingCard(Pile src, Card card) {
		// While busy, a fling is dropped rather than queued, and the caller gets no signal. The
		// view is asked to update only when an action was queued.
		if(!busy) {
			moveManager.setPending(EVENT_FLING, src, card);
			view.refresh();
		}
	}
	
	/** Shows a long toast with the given text. */
	public final void showToast(String text) {
		Toast.makeText(view.getContext(), text, Toast.LENGTH_LONG).show();
	}
	
	public final void setBusy(boolean busy) {
		this.busy = busy;
	}
	
	/** Queues an event for the given pile. */
	public final void queuePileAction(int event, Pile pile) {
		// Same rule as flingCard: the action is ignored while busy.
		if(!busy) {
			moveManager.setPendingPile(event, pile);
			view.refresh();
		}
	}

	/** Processes a game event that is not bound to a pile. */
	public abstract void onEvent(int code);
	
	public boolean canUndo() {
		return false;
	}
	
	public int getScore() {
		return 0;
	}
	
	public final void setGameType(int gameType) {
		this.gameType = gameType;
	}
	
	public boolean isWon() {
		return false;
	}
	
	public int getMoveCount() {
		return 0;
	}
	
	/** Gives back a redeal of the stock when the move that used it is undone. */
	public void refillStock() {
		
	}

	/** Redeals of the stock left, or -1 without a limit; saved as "rulesExtra". */
	public int getRedealCount() {
		return 0;
	}

	/** Sets the base that getScore adds the points of the cards played to. */
	public void setBaseScore(int score) {
	}

	/** Locks the stock so that it does not deal. */
	public void setStockLocked(boolean locked) {
	}

	/** True when the stock can be dealt again once it is empty. */
	public boolean canRedeal() {
		return false;
	}

	/** True when this game keeps a score. */
	public boolean isScoring() {
		return false;
	}

	public void checkWin() {
		
	}
	
	public final boolean isBusy() {
		return busy;
	}
	
	/** Tells the view that the game has been won. */
	protected final void onWin() {
		view.onGameWon();
	}
	
	public void onRefresh() {
	}
	
	/** Queues an auto play step. */
	public final void autoPlay() {
		// Ignored while busy; otherwise the default pending action is queued.
		if(!busy) {
			moveManager.setPendingDefault();
			view.refresh();
		}
	}
	
	/** Clears the pending actions. */
	public final void undoMove() {
		// Only the queue of pending actions is cleared; the history stack and the piles are left
		// as they are.
		moveManager.clearPending();
	}
	
	/** Dispatches pending actions until none is left or the game is busy. */
	public final void completeMoves() {
		// A dispatched action that sets busy stops this loop. The remaining actions stay queued
		// until completeMoves is called again.
		while(!busy && moveManager.hasPending()) {
			moveManager.dispatchPending();
		}
	}
	
	/** Return the internal game type constant for the inherited engine logic. */
	public final int getGameType() { return gameType; }
	/** Return total number of playable cards here.
	 * @return Total number of card objects. */
	public final int getCardCount() { return cardCount; }
	/** Return array of piles of this game.
	 * @return Array of Pile entries. */
	public final Pile[] getPiles() { return piles; }
	
	public void onFocusChanged(boolean windowFocus) {
		
	}
	
	public void onTick(int delta) {
		
	}
	
	/** Restores the piles from a saved state that holds this game's pile and card counts. */
	protected final boolean restorePiles(Bundle state) {
		if (state == null || state.getInt("cardAnchorCount") != pileCount || state.getInt("cardCount") != cardCount) {
			return false;
		}
		int[] counts = state.getIntArray("anchorCardCount");
		int[] hidden = state.getIntArray("anchorHiddenCount");
		int[] values = state.getIntArray("value");
		int[] suits = state.getIntArray("suit");
		int next = 0;
		for (int i = 0; i < pileCount; i++) {
			for (int c = 0; c < counts[i]; c++, next++) {
				piles[i].push(new Card(values[next], suits[next]));
			}
			piles[i].setHiddenCount(hidden[i]);
		}
		return true;
	}

	/** Returns the number of empty piles; games that need it override this. */
	public int countEmptyPiles() {
		// The default of 0 applies to any game that does not override this.
		return 0;
	}
}
