/*
 * Plays the games with fixed layouts by overwriting piles with setCards and then dragging, tapping
 * or double tapping. Results are compared as strings built by counts, where an index i reads a
 * pile's card count and ~i its hidden count, so a single assertion checks several piles.
 * foundations and empty build near-finished positions whose last move must add one to the wins
 * read from the screen's statistics.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.stream.IntStream;

import org.junit.Test;

/** Pyramid, Tri-Peaks, Golf, Black Hole, Gaps, Castle and Carpet, played through the screen. */
public class LayoutGamesTest extends GameTestBase {
	private static final int CLUBS = Card.CLUBS, DIAMONDS = Card.DIAMONDS, SPADES = Card.SPADES, HEARTS = Card.HEARTS;

	/** Card counts of the given piles, as "[a, b]"; ~i stands for the hidden count of pile i. */
	private String counts(int... indexes) {
		// ~i is negative for every i from 0 up, so a negative entry picks the hidden count of pile
		// ~i; counts(2, ~3) gives the cards in pile 2, then the hidden cards in pile 3.
		return Arrays.toString(Arrays.stream(indexes)
				.map(i -> i < 0 ? piles()[~i].getHiddenCount() : piles()[i].getCount()).toArray());
	}

	/** The indexes from..to-1, as ~i for hidden counts. */
	private static int[] range(int from, int to, boolean hidden) {
		return IntStream.range(from, to).map(i -> hidden ? ~i : i).toArray();
	}

	/** Cards from low to high, in one suit. */
	private static Card[] run(int suit, int low, int high) {
		return IntStream.rangeClosed(low, high).mapToObj(v -> card(v, suit)).toArray(Card[]::new);
	}

	/** Fills the four foundations from first with ace to king, the last one only up to the queen. */
	private void foundations(int first) {
		for (int f = 0; f < 4; f++) {
			setCards(piles()[first + f], 0, run(f, 1, f == 3 ? 12 : 13));
		}
	}

	private void empty(int from, int to) {
		for (int i = from; i < to; i++) {
			setCards(piles()[i], 0);
		}
	}

	/** A card dealt to the given Pyramid pile. */
	private static Card dealt(int value, int suit, int pile) {
		Card card = card(value, suit);
		card.setAnchorId(pile);
		return card;
	}

	@Test
	public void pyramidRemovesFreePairsAndKings() {
		start(SolitaireGame.PYRAMID);
		Pile[] p = piles();
		// Pile 0 is the stock, 1 the waste and 2 the discard; piles 3 to 9 hold 7 down to 1 cards,
		// all hidden except the top one.
		assertEquals("[24, 0, 0, 7, 6, 5, 4, 3, 2, 1]", counts(range(0, 10, false)));
		assertEquals("[6, 5, 4, 3, 2, 1, 0]", counts(range(3, 10, true)));
		tap(p[0]);
		assertEquals("[23, 1, 0]", counts(0, 1, 2));
		// A seven dropped on a free six: both go to the discard, and the cards under them turn up.
		empty(5, 10);
		setCards(p[3], 2, card(3, CLUBS), card(2, CLUBS), card(6, CLUBS));
		setCards(p[4], 1, card(9, HEARTS), dealt(7, DIAMONDS, 4));
		// Seven and six make 13, so both go to pile 2; pile 3 keeps two cards and turns up its two
		// of clubs, and pile 4 turns up its nine.
		drag(p[4], 1, p[3]);
		assertEquals("[2, 2, 1, 1, 0]", counts(2, 3, 4, ~3, ~4));
		// A four from pile 5 covers the nine of pile 4, so the two do not pair.
		setCards(p[5], 0, dealt(4, DIAMONDS, 5));
		drag(p[5], 0, p[4]);
		assertEquals("[2, 2, 1, 1]", counts(2, 3, 4, 5));
		// A king goes alone; the apex leaving wins.
		empty(4, 10);
		setCards(p[3], 0, card(13, SPADES));
		drag(p[3], 0, p[2]);
		assertEquals("[3, 0]", counts(2, 3));
		assertEquals(1, wins(SolitaireGame.PYRAMID));
	}

	@Test
	public void pyramidTurnsUpWhatAPairOrKingFreesAndCountsTheLastPairOnce() {
		start(SolitaireGame.PYRAMID);
		Pile[] p = piles();
		empty(5, 10);
		setCards(p[3], 1, dealt(3, CLUBS, 3), dealt(6, CLUBS, 3));
		setCards(p[4], 1, dealt(7, DIAMONDS, 4), dealt(13, HEARTS, 4));
		drag(p[4], 1, p[2]);
		assertEquals("[1, 0]", counts(4, ~4));
		// Once the king has gone, pile 4 shows the seven of diamonds; the six of clubs dropped on
		// it pairs, which empties pile 4 and turns up pile 3's three.
		drag(p[3], 1, p[4]);
		assertEquals("[1, 0, 0]", counts(3, ~3, 4));
		// A king that covers the hidden apex frees it too.
		setCards(p[3], 1, dealt(3, CLUBS, 3));
		setCards(p[4], 0, dealt(13, SPADES, 4));
		drag(p[4], 0, p[2]);
		assertEquals("[1, 0]", counts(3, ~3));
		// The last pair, the apex and a ten from the waste, is one win.
		setCards(p[1], 0, card(10, SPADES));
		drag(p[1], 0, p[3]);
		assertEquals("[0, 0]", counts(1, 3));
		assertEquals(1, wins(SolitaireGame.PYRAMID));
	}

	@Test
	public void pyramid14PairsToFourteen() {
		start(SolitaireGame.PYRAMID_14);
		Pile[] p = piles();
		empty(4, 10);
		setCards(p[3], 0, card(2, CLUBS), card(6, CLUBS));
		setCards(p[5], 0, card(7, DIAMONDS));
		// Six and seven make 13, which this variant refuses; six and eight make 14, and both
		// leave.
		drag(p[3], 1, p[5]);
		assertEquals("[0, 2, 1]", counts(2, 3, 5));
		setCards(p[5], 0, card(8, DIAMONDS));
		drag(p[3], 1, p[5]);
		assertEquals("[2, 1, 0]", counts(2, 3, 5));
	}

	@Test
	public void triPeaksPlaysOneUpOrDownAndTurnsUpUncoveredCards() {
		start(SolitaireGame.TRIPEAKS);
		Pile[] p = piles();
		// Pile 0 is the stock and 1 the waste; piles 2 to 11 form the peaks, each hidden except
		// its top card, with pile 11 a single open card.
		assertEquals("[24, 0, 4, 3, 2, 4, 3, 2, 4, 3, 2, 1]", counts(range(0, 12, false)));
		assertEquals("[3, 2, 1, 3, 2, 1, 3, 2, 1, 0]", counts(range(2, 12, true)));
		tap(p[0]);
		assertEquals("[23, 1]", counts(0, 1));
		setCards(p[1], 0, card(5, CLUBS));
		setCards(p[10], 1, card(11, SPADES));
		setCards(p[11], 0, card(9, DIAMONDS));
		// A nine on a five is refused, since a card plays only one rank above or below the waste's
		// top.
		drag(p[11], 0, p[1]);
		assertEquals("[1, 1]", counts(1, 11));
		// A six goes on the five and uncovers the card of pile 10.
		setCards(p[11], 0, card(6, HEARTS));
		drag(p[11], 0, p[1]);
		assertEquals("[2, 0, 0]", counts(1, 11, ~10));
		// One Undo takes the six back and turns that card down again.
		undo();
		assertEquals("[1, 1, 1]", counts(1, 11, ~10));
		empty(2, 11);
		// With piles 2 to 10 emptied, the six leaves the last occupied pile and the screen records
		// the win.
		drag(p[11], 0, p[1]);
		assertEquals(1, wins(SolitaireGame.TRIPEAKS));
	}

	@Test
	public void golfPlaysOneUpOrDownOnTheWaste() {
		start(SolitaireGame.GOLF_SOLITAIRE_NORMAL);
		Pile[] p = piles();
		// Piles 0 to 6 hold five cards with one hidden; pile 7 is the stock of 17 and pile 8 the
		// waste.
		assertEquals("[5, 5, 5, 5, 5, 5, 5, 17, 0]", counts(range(0, 9, false)));
		assertEquals("[1, 1, 1, 1, 1, 1, 1]", counts(range(0, 7, true)));
		tap(p[7]);
		assertEquals("[16, 1]", counts(7, 8));
		setCards(p[8], 0, card(5, CLUBS));
		setCards(p[0], 1, card(13, CLUBS), card(9, DIAMONDS));
		drag(p[0], 1, p[8]);
		assertEquals("[2, 1]", counts(0, 8));
		setCards(p[0], 1, card(13, CLUBS), card(4, DIAMONDS));
		drag(p[0], 1, p[8]);
		// The four is one below the five and plays, where the nine was refused; the king under it
		// turns up, so pile 0's hidden count falls to 0.
		assertEquals("[1, 2, 0]", counts(0, 8, ~0));
		empty(1, 7);
		setCards(p[0], 0, card(3, SPADES));
		drag(p[0], 0, p[8]);
		assertEquals(1, wins(SolitaireGame.GOLF_SOLITAIRE_NORMAL));
	}

	@Test
	public void blackHoleTakesEveryCardOnTheAceOfSpades() {
		SolitaireGame game = start(SolitaireGame.BLACKHOLE);
		Pile[] p = piles();
		assertEquals("[3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 1]", counts(range(0, 18, false)));
		Card ace = p[17].getCards()[0];
		assertEquals("1 2", ace.getValue() + " " + ace.getSuit());
		// The deal leaves the game ready for moves.
		assertFalse(game.isBusy());
		setCards(p[0], 0, card(7, CLUBS));
		drag(p[0], 0, p[17]);
		// The seven is refused on the ace; the two of hearts in the next drag is one rank above it
		// and is taken.
		assertEquals("[1, 1]", counts(0, 17));
		setCards(p[1], 0, card(13, DIAMONDS), card(2, HEARTS));
		drag(p[1], 1, p[17]);
		assertEquals("[1, 2]", counts(1, 17));
		empty(0, 17);
		// Card i has value i % 13 + 1, so the last of the 51, i = 50, is a queen (50 % 13 = 11,
		// plus 1), and the king dropped on it makes 52.
		setCards(p[17], 0, IntStream.range(0, 51).mapToObj(i -> card(i % 13 + 1, i / 13)).toArray(Card[]::new));
		setCards(p[5], 0, card(13, HEARTS));
		drag(p[5], 0, p[17]);
		assertEquals("[0, 52]", counts(5, 17));
		assertEquals(1, wins(SolitaireGame.BLACKHOLE));
	}

	/** Each grid row holds 12 cards, one slot each (the first deal fills the last column); aces aside. */
	private void assertGapsDeal(boolean first) {
		for (int row = 0; row < 4; row++) {
			// Row r is piles r * 13 to r * 13 + 12, so the four rows cover piles 0 to 51 and piles
			// 52 and 53 lie outside the grid.
			assertEquals(12, Arrays.stream(piles(), row * 13, row * 13 + 13).mapToInt(Pile::getCount).sum());
			if (first) {
				assertEquals(1, piles()[row * 13 + 12].getCount());
			}
		}
		assertEquals("[4, 0]", counts(52, 53));
	}

	@Test
	public void gapsFillsAGapWithTheNextCardOfItsLeftNeighbour() {
		start(SolitaireGame.GAPS_EASY);
		Pile[] p = piles();
		assertGapsDeal(true);
		view.deal();
		settle();
		assertGapsDeal(false);
		setCards(p[3], 0, card(5, HEARTS));
		setCards(p[4], 0);
		setCards(p[17], 0, card(2, SPADES));
		setCards(p[20], 0, card(8, HEARTS));
		setCards(p[21], 0, card(6, HEARTS));
		// The gap at pile 4 follows the five of hearts in pile 3, so the eight is refused and the
		// six is taken.
		drag(p[20], 0, p[4]);
		assertEquals("[0, 1]", counts(4, 20));
		drag(p[21], 0, p[4]);
		assertEquals("[1, 0]", counts(4, 21));
		// A double tap sends the card nowhere and keeps it.
		doubleTap(p[20]);
		assertEquals("[1]", counts(20));
		// Every row two to king in one suit wins.
		for (int row = 0; row < 4; row++) {
			Card[] cards = run(row, 2, 13);
			for (int col = 0; col < 13; col++) {
				// Row r gets suit r in order, the two in column 0 up to the king in column 11,
				// with column 12 empty.
				setCards(p[row * 13 + col], 0, col < 12 ? new Card[] {cards[col]} : new Card[0]);
			}
		}
		setCards(p[11], 0);
		setCards(p[12], 0, card(13, CLUBS));
		// Row 0's king waits in column 12, so dropping it into the gap after its queen is the
		// winning move.
		drag(p[12], 0, p[11]);
		assertEquals(1, wins(SolitaireGame.GAPS_EASY));
	}

	@Test
	public void castleBuildsDownOnTheSidesAndUpOnTheAces() {
		start(SolitaireGame.CASTLE);
		Pile[] p = piles();
		assertEquals("[1, 1, 1, 1, 6, 6, 6, 6, 6, 6, 6, 6]", counts(range(0, 12, false)));
		for (int i = 0; i < 4; i++) {
			assertEquals(1, p[i].getCards()[0].getValue());
			setCards(p[i], 0, card(1, i));
		}
		for (int i = 5; i < 12; i++) {
			setCards(p[i], 0, card(2, i % 4));
		}
		setCards(p[4], 0, card(9, CLUBS), card(5, DIAMONDS));
		setCards(p[8], 0, card(6, SPADES));
		// The six is refused on the five because side piles build down; the five is then taken on
		// the six.
		drag(p[8], 0, p[4]);
		assertEquals("[2, 1]", counts(4, 8));
		drag(p[4], 1, p[8]);
		assertEquals("[1, 2]", counts(4, 8));
		// A card dropped where no side pile takes it goes to the foundation that does.
		setCards(p[9], 0, card(13, SPADES), card(2, CLUBS));
		drag(p[9], 1, p[5]);
		assertEquals("[2, 1]", counts(0, 9));
		// A double tap sends the king to its foundation, the last card of the game.
		foundations(0);
		empty(4, 12);
		setCards(p[5], 0, card(13, HEARTS));
		doubleTap(p[5]);
		assertEquals("[13, 0]", counts(3, 5));
		assertEquals(1, wins(SolitaireGame.CASTLE));
	}

	@Test
	public void carpetEasyDealsTheAcesAndFillsGapsFromTheWaste() {
		start(SolitaireGame.CARPET_EASY);
		Pile[] p = piles();
		assertEquals("[28, 0, 1, 1, 1, 1]", counts(range(0, 6, false)));
		assertEquals("[1, 1, 1, 1, 1]", counts(6, 10, 15, 20, 25));
		tap(p[0]);
		assertEquals("[27, 1]", counts(0, 1));
		setCards(p[1], 0, card(3, CLUBS));
		setCards(p[2], 0, card(1, CLUBS));
		drag(p[1], 0, p[2]);
		// The three goes neither on the lone ace in pile 2 nor on the occupied pile 6, so all
		// three counts stay 1.
		drag(p[1], 0, p[6]);
		assertEquals("[1, 1, 1]", counts(1, 2, 6));
		setCards(p[7], 0);
		drag(p[1], 0, p[7]);
		assertEquals("[0, 1]", counts(1, 7));
		foundations(2);
		setCards(p[6], 0, card(13, HEARTS));
		doubleTap(p[6]);
		assertEquals("[13, 0]", counts(5, 6));
		assertEquals(1, wins(SolitaireGame.CARPET_EASY));
	}
}
