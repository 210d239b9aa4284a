/*
 * Each deal is checked by the total over all piles and by assertCounts, which compares consecutive
 * piles from a start index. setCards then rebuilds positions to test move limits and pairing
 * rules. fillFoundations leaves the last foundation without its king, so the king's move is the
 * final card and must raise the win count. FreeCell puts cells at piles 0 to 3 and foundations at
 * 4 to 7, Forty Thieves and Australian keep stock and waste at 0 and 1, and Monte Carlo has its
 * grid at 0 to 24, the stock at 25 and the discard at 26.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/** FreeCell, Forty Thieves, Australian and Monte Carlo, played through the screen. */
public class NewGamesTest extends GameTestBase {

	private int total() {
		int total = 0;
		for (Pile pile : piles()) {
			total += pile.getCount();
		}
		return total;
	}

	/** Checks that the piles from first on hold the given numbers of cards. */
	private void assertCounts(int first, int... counts) {
		for (int i = 0; i < counts.length; i++) {
			assertEquals(counts[i], piles()[first + i].getCount());
		}
	}

	/** Fills count foundations from first, all but the king of hearts in the last. */
	private void fillFoundations(int first, int count) {
		for (int f = 0; f < count; f++) {
			// Foundation f gets suit f % 4, so with eight foundations each suit appears twice; for
			// fillFoundations(2, 8), pile 9 stops at the queen, value 12.
			Card[] run = new Card[f == count - 1 ? 12 : 13];
			for (int v = 0; v < run.length; v++) {
				run[v] = card(v + 1, f % 4);
			}
			setCards(piles()[first + f], 0, run);
		}
	}

	@Test
	public void freeCellMovesRunsAsFreeSpaceAllowsAndWinsFromACell() {
		start(SolitaireGame.FREECELL, AutoFinishMode.FLING);
		assertEquals(52, total());
		// Cells and foundations start empty, and the eight columns from pile 8 hold 7, 7, 7, 7, 6,
		// 6, 6, 6.
		assertCounts(0, 0, 0, 0, 0, 0, 0, 0, 0, 7, 7, 7, 7, 6, 6, 6, 6);

		Pile[] p = piles();
		// Four empty cells: a run of two moves onto a red jack.
		setCards(p[8], 0, card(10, Card.SPADES), card(9, Card.HEARTS));
		setCards(p[9], 0, card(11, Card.HEARTS));
		drag(p[8], 0, p[9]);
		assertCounts(8, 0, 3);

		// Cells full and no empty column: only the top card comes up, and it does not fit.
		for (int i = 0; i < 4; i++) {
			setCards(p[i], 0, card(2, i));
		}
		setCards(p[8], 0, card(8, Card.CLUBS), card(7, Card.DIAMONDS));
		drag(p[8], 0, p[9]);
		assertCounts(8, 2, 3);

		// Cells full and one empty column: only one card of a run could go there.
		setCards(p[8], 0, card(9, Card.SPADES), card(8, Card.HEARTS));
		setCards(p[10], 0);
		drag(p[8], 0, p[10]);
		assertCounts(8, 2, 3, 0);
		// Two other empty columns carry a run of four onto a red jack.
		setCards(p[8], 0, card(10, Card.SPADES), card(9, Card.HEARTS), card(8, Card.CLUBS), card(7, Card.HEARTS));
		setCards(p[9], 0, card(11, Card.DIAMONDS));
		setCards(p[11], 0);
		// With the cells full, an empty target column moved no run, while two empty columns
		// besides the target let the four-card run through, emptying pile 8 and giving pile 9 five
		// cards.
		drag(p[8], 0, p[9]);
		assertCounts(8, 0, 5);

		fillFoundations(4, 4);
		setCards(p[0], 0, card(Card.KING, Card.HEARTS));
		// The double tap sends the king from cell 0 to pile 7, the foundation fillFoundations(4,
		// 4) left at the queen.
		doubleTap(p[0]);
		assertEquals(13, p[7].getCount());
		assertEquals(1, wins(SolitaireGame.FREECELL));
	}

	@Test
	public void fortyThievesDealsOneAtATimeBuildsBySuitAndWins() {
		start(SolitaireGame.FORTYTHIEVES);
		Pile[] p = piles();
		assertEquals(20, p.length);
		assertEquals(104, total());
		assertCounts(0, 64, 0, 0, 0, 0, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 4, 4, 4, 4);
		tap(p[0]);
		assertEquals(63, p[0].getCount());
		assertEquals(1, p[1].getCount());

		setCards(p[10], 0, card(9, Card.HEARTS));
		setCards(p[11], 0, card(8, Card.HEARTS));
		setCards(p[12], 0, card(7, Card.SPADES));
		// The eight of hearts goes on the nine of hearts; the seven of spades is refused on it
		// because its suit differs.
		drag(p[11], 0, p[10]);
		drag(p[12], 0, p[10]);
		assertCounts(10, 2, 0, 1);

		fillFoundations(2, 8);
		setCards(p[1], 0, card(Card.KING, Card.HEARTS));
		drag(p[1], 0, p[9]);
		assertEquals(13, p[9].getCount());
		assertEquals(1, wins(SolitaireGame.FORTYTHIEVES));
	}

	@Test
	public void australianMovesGroupsKeepsEmptyColumnsForKingsAndAutoPlaysTheLastCard() {
		start(SolitaireGame.AUSTRALIAN, AutoFinishMode.ALWAYS);
		Pile[] p = piles();
		assertEquals(13, p.length);
		assertEquals(52, total());
		assertCounts(0, 24, 0, 0, 0, 0, 0, 4, 4, 4, 4, 4, 4, 4);
		// Auto play would take up any ace of the deal, so the columns start empty.
		for (int i = 2; i < p.length; i++) {
			setCards(p[i], 0);
		}

		setCards(p[6], 0, card(9, Card.CLUBS), card(2, Card.HEARTS));
		setCards(p[7], 0, card(10, Card.CLUBS));
		setCards(p[8], 0, card(5, Card.DIAMONDS));
		// Index 0 lifts the nine together with the two of hearts on it, though they are not in
		// sequence, so pile 7 ends with 3.
		drag(p[6], 0, p[7]);
		assertCounts(6, 0, 3);
		// The emptied pile 6 refuses the five of diamonds, because empty columns take only kings.
		drag(p[8], 0, p[6]);
		assertCounts(6, 0, 3, 1);

		fillFoundations(2, 4);
		setCards(p[0], 0, card(Card.KING, Card.HEARTS));
		// The tap turns the king up from the stock, and under ALWAYS auto finish carries it to
		// pile 5 without a drag.
		tap(p[0]);
		assertEquals(13, p[5].getCount());
		assertEquals(1, wins(SolitaireGame.AUSTRALIAN));
	}

	@Test
	public void monteCarloPairsNeighboursOfOneRankAndWins() {
		start(SolitaireGame.MONTECARLO);
		Pile[] p = piles();
		assertEquals(27, p.length);
		assertEquals(27, p[25].getCount());
		for (int i = 0; i < 25; i++) {
			assertEquals(1, p[i].getCount());
		}

		// Diagonal neighbours pair off whatever their colours.
		setCards(p[0], 0, card(5, Card.CLUBS));
		setCards(p[6], 0, card(5, Card.HEARTS));
		// In the 5 by 5 grid, pile 0 is row 0, column 0 and pile 6 is row 1, column 1, so the two
		// are diagonal neighbours.
		drag(p[0], 0, p[6]);
		assertEquals(2, p[26].getCount());
		assertEquals(0, p[6].getCount());
		// Two rows apart is too far.
		setCards(p[2], 0, card(9, Card.CLUBS));
		setCards(p[12], 0, card(9, Card.SPADES));
		drag(p[2], 0, p[12]);
		assertEquals(1, p[2].getCount());
		assertEquals(2, p[26].getCount());

		Card[] discarded = new Card[50];
		for (int i = 0; i < 50; i++) {
			discarded[i] = card(i % 13 + 1, i % 4);
		}
		setCards(p[26], 0, discarded);
		setCards(p[25], 0);
		for (int i = 0; i < 25; i++) {
			setCards(p[i], 0);
		}
		setCards(p[3], 0, card(Card.QUEEN, Card.CLUBS));
		setCards(p[4], 0, card(Card.QUEEN, Card.DIAMONDS));
		drag(p[3], 0, p[4]);
		assertEquals(52, p[26].getCount());
		assertEquals(1, wins(SolitaireGame.MONTECARLO));
	}

	@Test
	public void monteCarloHardPairsOnlyOneColourAndTheStockClosesTheGaps() {
		start(SolitaireGame.MONTECARLO_HARD);
		Pile[] p = piles();
		setCards(p[0], 0, card(5, Card.CLUBS));
		setCards(p[1], 0, card(5, Card.HEARTS));
		// Hard mode refuses the clubs and hearts fives because their colours differ; the five of
		// spades, also black, pairs.
		drag(p[0], 0, p[1]);
		assertEquals(0, p[26].getCount());
		assertEquals(1, p[0].getCount());

		setCards(p[1], 0, card(5, Card.SPADES));
		drag(p[0], 0, p[1]);
		assertEquals(2, p[26].getCount());

		Card third = p[2].getCards()[0];
		// The tap moves the remaining grid cards forward, so pile 2's card lands in pile 0, and
		// two stock cards fill the end, leaving 27 - 2 = 25.
		tap(p[25]);
		assertSame(third, p[0].getCards()[0]);
		assertEquals(25, p[25].getCount());
		for (int i = 0; i < 25; i++) {
			assertEquals(1, p[i].getCount());
		}
	}
}
