/*
 * Tests the deal sizes, stock handling, build rules, undo and win counting of the Klondike-like
 * games. Each test first reads the pile counts the deal left, then overwrites piles with setCards
 * and plays through taps and drags. playLastKing builds a position one king short of full
 * foundations, so dropping that king must make the screen record a win, which wins reads back. In
 * these games pile 0 is the stock and pile 1 the waste.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Klondike and the games dealt like it, played through the screen. */
public class KlondikeFamilyTest extends GameTestBase {
	private static final int CLUBS = Card.CLUBS, DIAMONDS = Card.DIAMONDS, SPADES = Card.SPADES, HEARTS = Card.HEARTS;

	private static int[] counts(Pile[] piles) {
		int[] counts = new int[piles.length];
		for (int i = 0; i < piles.length; i++) {
			counts[i] = piles[i].getCount();
		}
		return counts;
	}

	/** Empties every pile, then lets the last king of clubs onto foundation 'last'. */
	private void playLastKing(int foundations, int last, Pile from) {
		for (Pile pile : piles()) {
			setCards(pile, 0);
		}
		for (int f = 0; f < foundations; f++) {
			// The foundation at pile index last, where f == last - 2, gets clubs from ace to queen
			// and every other foundation gets ace to king of suit f % 4. For example,
			// playLastKing(4, 2, ...) gives pile 2 twelve clubs and piles 3 to 5 full runs.
			Card[] cards = new Card[f == last - 2 ? 12 : 13];
			for (int v = 1; v <= cards.length; v++) {
				cards[v - 1] = card(v, f == last - 2 ? CLUBS : f % 4);
			}
			setCards(piles()[2 + f], 0, cards);
		}
		setCards(from, 0, card(13, CLUBS));
		drag(from, 0, piles()[last]);
	}

	@Test
	public void klondikeDealsDrawsOneAndRecyclesTheWaste() {
		start(SolitaireGame.SOLITAIRE);
		assertEquals(13, piles().length);
		assertEquals(24, piles()[0].getCount());
		assertEquals(7, piles()[12].getCount());
		assertEquals(6, piles()[12].getHiddenCount());
		tap(piles()[0]);
		assertEquals(1, piles()[1].getCount());
		// With the stock emptied, a tap turns the waste over as the new stock: 1 card back in pile
		// 0 and none left in pile 1.
		setCards(piles()[0], 0);
		tap(piles()[0]);
		assertEquals(1, piles()[0].getCount());
		assertEquals(0, piles()[1].getCount());
		activity.Undo(null);
		settle();
		assertEquals(1, piles()[1].getCount());

		playLastKing(4, 2, piles()[6]);
		assertEquals(1, wins(SolitaireGame.SOLITAIRE));
	}

	@Test
	public void drawThreeTurnsThreeCards() {
		start(SolitaireGame.SOLITAIRE_DEAL3);
		tap(piles()[0]);
		assertEquals(3, piles()[1].getCount());
		assertEquals(21, piles()[0].getCount());
	}

	@Test
	public void doubleKlondikeDealsNineColumnsFromTwoDecks() {
		start(SolitaireGame.DOUBLEKLONDIKE);
		assertEquals(2 + 8 + 9, piles().length);
		// The nine columns take 1 + 2 + ... + 9 = 45 of the 104 cards, which leaves 59 in the
		// stock.
		assertEquals(104 - 45, piles()[0].getCount());
		assertEquals(9, piles()[18].getCount());
		// Pile 9, the eighth foundation, is left a king short, and pile 10 is the first column
		// after the 2 + 8 piles before it.
		playLastKing(8, 9, piles()[10]);
		assertEquals(1, wins(SolitaireGame.DOUBLEKLONDIKE));
	}

	@Test
	public void littleFortyFillsEmptyColumnsAndBuildsInAnySuit() {
		start(SolitaireGame.LITTLEFORTY);
		int[] counts = counts(piles());
		assertEquals(64, counts[0]);
		assertEquals(4, counts[10]);
		Pile a = piles()[10], b = piles()[11];
		setCards(a, 0, card(9, HEARTS));
		setCards(b, 0, card(8, HEARTS), card(8, DIAMONDS));
		// Index 1 is the eight of diamonds, taken on the nine of hearts; the three of clubs that
		// follows is refused.
		drag(b, 1, a);
		assertEquals(2, a.getCount());
		setCards(b, 0, card(3, CLUBS));
		drag(b, 0, a);
		assertEquals(2, a.getCount());
		tap(piles()[0]);
		assertEquals(3, piles()[1].getCount());
		setCards(b, 0, card(7, SPADES));
		// The seven of spades goes on the eight and leaves b empty; the game fills b from the
		// waste's top card, so b still holds 1 and the waste falls from 3 to 2.
		drag(b, 0, a);
		assertEquals(1, b.getCount());
		assertEquals(2, piles()[1].getCount());
	}

	@Test
	public void indianUndoRightAfterTheDealChangesNoPile() {
		start(SolitaireGame.INDIAN);
		int[] counts = counts(piles());
		undo();
		assertArrayEquals(counts, counts(piles()));
	}

	@Test
	public void littleFortyUndoOfADealOfThreeRestoresStockAndWaste() {
		start(SolitaireGame.LITTLEFORTY);
		Pile stock = piles()[0], waste = piles()[1];
		// The stock is copied into a new list because Arrays.asList stays backed by the array that
		// the tap and the undo rewrite; only the first getCount entries are compared.
		List<Card> before = new ArrayList<>(Arrays.asList(stock.getCards()).subList(0, stock.getCount()));
		int hidden = stock.getHiddenCount();
		tap(stock);
		undo();
		assertEquals(before, Arrays.asList(stock.getCards()).subList(0, stock.getCount()));
		assertEquals(hidden, stock.getHiddenCount());
		assertEquals(0, waste.getCount());
	}

	@Test
	public void limitedDealsTwelveColumnsAndWins() {
		start(SolitaireGame.LIMITED);
		// Twelve columns of three take 36 of the 104 cards, leaving 68.
		assertEquals(68, piles()[0].getCount());
		assertEquals(3, piles()[21].getCount());
		tap(piles()[0]);
		assertEquals(1, piles()[1].getCount());
		playLastKing(8, 2, piles()[10]);
		assertEquals(1, wins(SolitaireGame.LIMITED));
	}

	@Test
	public void redAndBlackBuildsFoundationsInAlternateColours() {
		start(SolitaireGame.REDANDBLACK);
		int aces = 0;
		for (int f = 2; f < 10; f++) {
			aces += piles()[f].getCount();
		}
		assertEquals(8, aces);
		Pile foundation = piles()[2], column = piles()[10];
		setCards(foundation, 0, card(1, SPADES));
		setCards(column, 0, card(2, CLUBS));
		// The two of clubs is refused on the ace of spades as the same colour; the two of hearts
		// is taken.
		drag(column, 0, foundation);
		assertEquals(1, foundation.getCount());
		setCards(column, 0, card(2, HEARTS));
		drag(column, 0, foundation);
		assertEquals(2, foundation.getCount());
	}

	@Test
	public void cruelDealsTwelvePilesAndBuildsDownInSuit() {
		start(SolitaireGame.CRUEL);
		assertEquals(16, piles().length);
		int[] counts = counts(piles());
		assertEquals(4, counts[0] + counts[1] + counts[2] + counts[3]);
		assertEquals(4, counts[4]);
		Pile a = piles()[4], b = piles()[5];
		setCards(a, 0, card(9, HEARTS));
		setCards(b, 0, card(8, SPADES));
		drag(b, 0, a);
		assertEquals(1, a.getCount());
		setCards(b, 0, card(8, HEARTS));
		drag(b, 0, a);
		assertEquals(2, a.getCount());
	}
}
