/*
 * Drives column games through the view from GameTestBase. Each test starts a type and checks the
 * deal's card and hidden counts, sometimes with deal, undo or save and restore. It then checks a
 * refused drop and an accepted one, stages a nearly won layout with the helpers below, and checks
 * that the finishing move adds one win to that type's statistics.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Spider, Spiderette, Simple Simon, Scorpion, Double Scorpion, the Yukon family, Baker's Dozen and
 * Sea Towers, played through the screen.
 */
public class ColumnGamesTest extends GameTestBase {

	/** Card counts and hidden counts of the piles from..to-1, as "[a, b, ...] hidden [c, d, ...]". */
	private String counts(int from, int to) {
		// Example: piles of 6 and 5 cards with 5 and 4 face down give "[6, 5] hidden [5, 4]".
		int[] counts = new int[to - from];
		int[] hidden = new int[to - from];
		for (int i = from; i < to; i++) {
			counts[i - from] = piles()[i].getCount();
			hidden[i - from] = piles()[i].getHiddenCount();
		}
		return java.util.Arrays.toString(counts) + " hidden " + java.util.Arrays.toString(hidden);
	}

	/** count cards of one suit, ace upwards, starting again at the ace after each king. */
	private static Card[] up(int suit, int count) {
		Card[] cards = new Card[count];
		for (int i = 0; i < count; i++) {
			// i % 13 + 1 wraps after the king: up(suit, 15) is ace to king, then ace and two, and
			// 91 cards make seven full runs.
			cards[i] = card(i % 13 + 1, suit);
		}
		return cards;
	}

	/** King down to low, in one suit. */
	private static Card[] down(int suit, int low) {
		// 14 - low cards: down(suit, 1) is the full run of 13, and down(suit, 5) is the nine cards
		// from king to five.
		Card[] cards = new Card[14 - low];
		for (int i = 0; i < cards.length; i++) {
			cards[i] = card(13 - i, suit);
		}
		return cards;
	}

	/** Fills count foundations from first with ace to king, the last one only up to the queen. */
	private void foundations(int first, int count) {
		for (int f = 0; f < count; f++) {
			// Suits cycle with f % 4. Stopping the last foundation at the queen leaves one king
			// for the test to play for the win.
			setCards(piles()[first + f], 0, up(f % 4, f == count - 1 ? 12 : 13));
		}
	}

	/**
	 * Stages the columns first..end-1 for a win by runs: full king-to-ace runs, then king to two of
	 * the next suit with its ace alone in the next column, the rest empty. Returns that ace's column.
	 */
	private int runs(int first, int full, int end) {
		// Example: runs(0, 3, 10) empties columns 0 to 9 and puts full runs in 0 to 2. Column 3
		// gets king to two of suit 3, column 4 gets that suit's ace, and the call returns 4.
		for (int i = first; i < end; i++) {
			setCards(piles()[i], 0);
		}
		for (int i = 0; i < full; i++) {
			setCards(piles()[first + i], 0, down(i % 4, 1));
		}
		setCards(piles()[first + full], 0, down(full % 4, 2));
		setCards(piles()[first + full + 1], 0, card(1, full % 4));
		return first + full + 1;
	}

	/**
	 * Stages column a with a six of spades, b with the group and c with a bad card; the bad card
	 * dropped on a is refused (and has nowhere else to go), the group dragged there is taken.
	 */
	private void refusedThenTaken(int a, int b, int c, Card bad, Card... group) {
		Pile[] p = piles();
		// The first drag checks the refusal by both counts staying at one; the second checks that
		// the whole group lands.
		setCards(p[a], 0, card(6, Card.SPADES));
		setCards(p[b], 0, group);
		setCards(p[c], 0, bad);
		drag(p[c], 0, p[a]);
		assertEquals(1, p[a].getCount());
		assertEquals(1, p[c].getCount());
		drag(p[b], 0, p[a]);
		assertEquals(1 + group.length, p[a].getCount());
		assertEquals(0, p[b].getCount());
	}

	/**
	 * Stages the column with hearts king to five and drags onto it, from the next column, the four
	 * of hearts carrying three cards out of order: thirteen cards that are no finished run.
	 */
	private void unfinished(int column) {
		Pile[] p = piles();
		// Nine cards from king to five, plus the four and the three other cards dragged onto them,
		// make thirteen.
		setCards(p[column], 0, down(Card.HEARTS, 5));
		setCards(p[column + 1], 0, card(4, Card.HEARTS), card(9, Card.CLUBS), card(2, Card.DIAMONDS), card(6, Card.SPADES));
		drag(p[column + 1], 0, p[column]);
		assertEquals(13, p[column].getCount());
	}

	/** Kings of clubs on the piles from..to-1, so that a refused card finds no column. */
	private void kings(int from, int to) {
		for (int i = from; i < to; i++) {
			setCards(piles()[i], 0, card(Card.KING, Card.CLUBS));
		}
	}

	@Test
	public void spiderDealsARowTakesItBackAndRemovesACompletedRun() {
		start(SolitaireGame.SPIDER);
		Pile[] p = piles();
		// Ten columns hold 54 cards, the first four one card more, with all but each top card face
		// down. The stock, pile 10, keeps 50, and a deal gives each column one card.
		assertEquals("[6, 6, 6, 6, 5, 5, 5, 5, 5, 5] hidden [5, 5, 5, 5, 4, 4, 4, 4, 4, 4]", counts(0, 10));
		assertEquals(50, p[10].getCount());
		view.deal();
		settle();
		assertEquals(40, p[10].getCount());
		assertEquals("[7, 7, 7, 7, 6, 6, 6, 6, 6, 6] hidden [5, 5, 5, 5, 4, 4, 4, 4, 4, 4]", counts(0, 10));
		view.undo();
		settle();
		assertEquals(50, p[10].getCount());
		assertEquals("[6, 6, 6, 6, 5, 5, 5, 5, 5, 5] hidden [5, 5, 5, 5, 4, 4, 4, 4, 4, 4]", counts(0, 10));
		// Deal on an empty stock does nothing and leaves the screen playable.
		setCards(p[10], 0);
		view.deal();
		settle();
		refusedThenTaken(0, 1, 2, card(3, Card.HEARTS), card(5, Card.HEARTS), card(4, Card.HEARTS));
		// A king-to-ace run leaves its column, whose hidden card turns up; the last run wins.
		setCards(p[11], 0, up(Card.CLUBS, 91));
		Card[] column = new Card[13];
		column[0] = card(4, Card.HEARTS);
		System.arraycopy(down(Card.CLUBS, 2), 0, column, 1, 12);
		// Column 3 has a face-down four of hearts under king to two of clubs. The ace from column
		// 4 completes the run, which leaves the column, and the four turns up.
		setCards(p[3], 1, column);
		setCards(p[4], 0, card(1, Card.CLUBS));
		drag(p[4], 0, p[3]);
		assertEquals(1, p[3].getCount());
		assertEquals(0, p[3].getHiddenCount());
		assertEquals(104, p[11].getCount());
		assertEquals(1, wins(SolitaireGame.SPIDER));
	}

	@Test
	public void spideretteDealsSevenTakesItBackRestoresASaveAndWins() {
		start(SolitaireGame.SPIDERRETE_1SUIT);
		// Seven columns of 1 to 7 cards with only the tops face up. The other 24 cards wait in
		// pile 7, and a deal gives each column one.
		assertEquals("[1, 2, 3, 4, 5, 6, 7] hidden [0, 1, 2, 3, 4, 5, 6]", counts(0, 7));
		assertEquals(24, piles()[7].getCount());
		view.deal();
		settle();
		view.undo();
		settle();
		assertEquals(24, piles()[7].getCount());
		assertEquals("[1, 2, 3, 4, 5, 6, 7] hidden [0, 1, 2, 3, 4, 5, 6]", counts(0, 7));
		view.deal();
		settle();
		// The save and restore keep the dealt layout: 17 stock cards and one more card per column.
		view.saveGame();
		view.loadSavedGame();
		settle();
		assertEquals(17, piles()[7].getCount());
		assertEquals("[2, 3, 4, 5, 6, 7, 8] hidden [0, 1, 2, 3, 4, 5, 6]", counts(0, 7));
		Pile[] p = piles();
		refusedThenTaken(0, 1, 2, card(3, Card.HEARTS), card(5, Card.HEARTS));
		// Three runs already lie on pile 8, so the run finished in column 3 wins.
		setCards(p[8], 0, up(Card.CLUBS, 39));
		setCards(p[3], 0, down(Card.CLUBS, 2));
		setCards(p[4], 0, card(1, Card.CLUBS));
		drag(p[4], 0, p[3]);
		assertEquals(0, p[3].getCount());
		assertEquals(1, wins(SolitaireGame.SPIDERRETE_1SUIT));
	}

	@Test
	public void simpleSimonDealsFaceUpAndWinsWithFourRuns() {
		start(SolitaireGame.SIMPLE_SIMON);
		Pile[] p = piles();
		assertEquals("[8, 8, 8, 7, 6, 5, 4, 3, 2, 1] hidden [0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", counts(0, 10));
		// Kings on columns 3 to 9 leave the refused card no other column to fall to.
		kings(3, 10);
		refusedThenTaken(0, 1, 2, card(3, Card.HEARTS), card(5, Card.HEARTS));
		// King to ace with an ace of another suit is no finished run.
		runs(0, 3, 10);
		setCards(p[5], 0, card(Card.ACE, Card.CLUBS));
		drag(p[5], 0, p[3]);
		assertEquals(0, wins(SolitaireGame.SIMPLE_SIMON));
		// runs re-stages the columns and returns the matching ace's column, whose drag finishes
		// the fourth run.
		drag(p[runs(0, 3, 10)], 0, p[3]);
		assertEquals(1, wins(SolitaireGame.SIMPLE_SIMON));
	}

	@Test
	public void scorpionDealsTheStockAndMovesAnyFaceUpGroup() {
		start(SolitaireGame.SCORPION);
		Pile[] p = piles();
		// Pile 0 is the three-card stock. Columns 1 to 7 hold seven cards each, three face down in
		// the first four.
		assertEquals("[7, 7, 7, 7, 7, 7, 7] hidden [3, 3, 3, 3, 0, 0, 0]", counts(1, 8));
		assertEquals(3, p[0].getCount());
		// One tap deals the stock, a card to each of the first three columns.
		tap(p[0]);
		assertEquals("[8, 8, 8, 7, 7, 7, 7] hidden [3, 3, 3, 3, 0, 0, 0]", counts(1, 8));
		assertEquals(0, p[0].getCount());
		kings(4, 8);
		// A five of spades carrying a nine of diamonds is taken although out of order, so any
		// face-up group moves.
		refusedThenTaken(1, 2, 3, card(5, Card.HEARTS), card(5, Card.SPADES), card(9, Card.DIAMONDS));
		runs(1, 3, 8);
		// unfinished overwrites columns 4 and 5 of that staging, leaving thirteen cards that
		// finish no run.
		unfinished(4);
		assertEquals(0, wins(SolitaireGame.SCORPION));
		drag(p[runs(1, 3, 8)], 0, p[4]);
		assertEquals(1, wins(SolitaireGame.SCORPION));
	}

	@Test
	public void doubleScorpionDealsTenColumnsAndWinsWithEightRuns() {
		start(SolitaireGame.DOUBLE_SCORPION);
		Pile[] p = piles();
		// Ten columns of 11 or 10 cards, four face down in the first five.
		assertEquals("[11, 11, 11, 11, 10, 10, 10, 10, 10, 10] hidden [4, 4, 4, 4, 4, 0, 0, 0, 0, 0]", counts(0, 10));
		kings(3, 10);
		refusedThenTaken(0, 1, 2, card(5, Card.HEARTS), card(5, Card.SPADES));
		runs(0, 7, 10);
		unfinished(7);
		assertEquals(0, wins(SolitaireGame.DOUBLE_SCORPION));
		drag(p[runs(0, 7, 10)], 0, p[7]);
		assertEquals(1, wins(SolitaireGame.DOUBLE_SCORPION));
	}

	@Test
	public void yukonBuildsInAlternateColoursAndWinsByDoubleTap() {
		start(SolitaireGame.YUKON);
		Pile[] p = piles();
		// Piles 0 to 3 are empty foundations. Columns 4 to 10 start with 1 card, then 6 to 11.
		assertEquals("[0, 0, 0, 0, 1, 6, 7, 8, 9, 10, 11] hidden [0, 0, 0, 0, 0, 1, 2, 3, 4, 5, 6]", counts(0, 11));
		// The five of clubs is refused on the six of spades, being the same colour; a five of
		// hearts with a two of clubs on it is taken.
		refusedThenTaken(4, 5, 6, card(5, Card.CLUBS), card(5, Card.HEARTS), card(2, Card.CLUBS));
		// A face-up group of more than 13 cards moves whole onto the empty column.
		Card[] group = new Card[15];
		for (int i = 0; i < 13; i++) {
			group[i] = card(13 - i, i % 2 == 0 ? Card.SPADES : Card.HEARTS);
		}
		group[13] = card(9, Card.DIAMONDS);
		group[14] = card(5, Card.CLUBS);
		// Staged on column 6 and dropped on column 5, which refusedThenTaken left empty.
		setCards(p[6], 0, group);
		drag(p[6], 0, p[5]);
		assertEquals(0, p[6].getCount());
		assertEquals(java.util.Arrays.asList(group), java.util.Arrays.asList(p[5].getCards()).subList(0, 15));
		foundations(0, 4);
		// Column 7 has two face-down cards under the king of hearts. The double tap flings the
		// king to foundation 3, which stops at the queen, and the next card turns up.
		setCards(p[7], 2, card(2, Card.SPADES), card(3, Card.SPADES), card(Card.KING, Card.HEARTS));
		doubleTap(p[7]);
		assertEquals(13, p[3].getCount());
		assertEquals(1, p[7].getVisibleCount());
		assertEquals(1, wins(SolitaireGame.YUKON));
	}

	@Test
	public void canisterBuildsDownInAnySuitAndWins() {
		start(SolitaireGame.CANISTER);
		Pile[] p = piles();
		// Columns 4 to 11, all dealt face up.
		assertEquals("[7, 7, 7, 7, 6, 6, 6, 6] hidden [0, 0, 0, 0, 0, 0, 0, 0]", counts(4, 12));
		refusedThenTaken(4, 5, 6, card(3, Card.HEARTS), card(5, Card.SPADES));
		foundations(0, 4);
		setCards(p[7], 0, card(Card.KING, Card.HEARTS));
		drag(p[7], 0, p[3]);
		assertEquals(1, wins(SolitaireGame.CANISTER));
	}

	@Test
	public void doubleAlaskaBuildsUpOrDownInSuitAndWinsUnderItsOwnType() {
		start(SolitaireGame.DOUBLEALASKA);
		Pile[] p = piles();
		// Eight foundations come first, then ten columns from pile 8.
		assertEquals("[5, 7, 8, 9, 10, 11, 12, 13, 14, 15] hidden [0, 4, 4, 4, 4, 4, 4, 4, 4, 4]", counts(8, 18));
		// The seven of hearts is refused and the seven of spades taken on the six of spades:
		// building is in suit, up or down.
		refusedThenTaken(8, 9, 10, card(7, Card.HEARTS), card(7, Card.SPADES));
		foundations(0, 8);
		setCards(p[11], 0, card(Card.KING, Card.HEARTS));
		// The win counts under DOUBLEALASKA's own statistics key.
		drag(p[11], 0, p[7]);
		assertEquals(1, wins(SolitaireGame.DOUBLEALASKA));
	}

	@Test
	public void bakersDozenMovesOneCardAndNeverFillsAColumn() {
		start(SolitaireGame.BAKERSDOZEN);
		Pile[] p = piles();
		assertEquals("[4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4] hidden [0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0]", counts(4, 17));
		refusedThenTaken(4, 5, 6, card(3, Card.HEARTS), card(5, Card.HEARTS));
		// Column 5, emptied by refusedThenTaken, refuses the four of diamonds dragged from index 1
		// of column 6, and both piles stay as they were.
		setCards(p[6], 0, card(9, Card.CLUBS), card(4, Card.DIAMONDS));
		drag(p[6], 1, p[5]);
		assertEquals(0, p[5].getCount());
		assertEquals(2, p[6].getCount());
		foundations(0, 4);
		setCards(p[8], 0, card(Card.KING, Card.HEARTS));
		drag(p[8], 0, p[3]);
		assertEquals(1, wins(SolitaireGame.BAKERSDOZEN));
	}

	@Test
	public void seaTowersPlaysToItsFoundationsAndAutoPlaysToAWin() {
		start(SolitaireGame.SEATOWERS, AutoFinishMode.FLING);
		Pile[] p = piles();
		// Only the card counts are compared; the hidden part is split off.
		assertEquals("[0, 1, 1, 0, 0, 0, 0, 0, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5]", counts(0, 18).split(" hidden")[0]);
		setCards(p[8], 0, card(1, Card.SPADES));
		// An ace dropped on pile 4 starts a foundation.
		drag(p[8], 0, p[4]);
		assertEquals(1, p[4].getCount());
		assertEquals(0, p[0].getCount());
		refusedThenTaken(9, 10, 11, card(5, Card.HEARTS), card(5, Card.SPADES));
		// A fling puts the jack of hearts up, and auto play follows with the queen from a cell and
		// the king from a column.
		foundations(4, 4);
		// Kings of clubs fill columns 8 to 17 before 12 and 13 are re-staged, so only the hearts
		// can play.
		kings(8, 18);
		setCards(p[7], 0, up(Card.HEARTS, 10));
		setCards(p[0], 0, card(Card.QUEEN, Card.HEARTS));
		setCards(p[12], 0, card(Card.JACK, Card.HEARTS));
		setCards(p[13], 0, card(Card.KING, Card.HEARTS));
		doubleTap(p[12]);
		assertEquals(13, p[7].getCount());
		assertEquals(1, wins(SolitaireGame.SEATOWERS));
	}
}
