/*
 * Tests Klondike's move rules, undo and auto finish by overwriting chosen piles with setCards,
 * dragging through the real touch handling and reading pile counts. Each test calls start, so a
 * fresh screen and game carry nothing over from another test. Pile 2 serves as a foundation and
 * piles 6 and 7 as tableau columns, the places the Klondike deal gives them.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The pile rules, the history and the auto finish setting, played on Klondike's screen. */
public class EngineTest extends GameTestBase {
	private static final int CLUBS = Card.CLUBS, DIAMONDS = Card.DIAMONDS, SPADES = Card.SPADES, HEARTS = Card.HEARTS;

	@Test
	public void columnTakesNextLowerCardOfOtherColourOnly() {
		start(SolitaireGame.SOLITAIRE);
		Pile a = piles()[6], b = piles()[7];
		setCards(a, 0, card(9, SPADES));
		setCards(b, 0, card(8, CLUBS));
		// The eight of clubs is refused on the nine of spades because both are black; only the red
		// eight joins, leaving a with 2 cards and b empty.
		drag(b, 0, a);
		assertEquals(1, a.getCount());
		setCards(b, 0, card(8, HEARTS));
		drag(b, 0, a);
		assertEquals(2, a.getCount());
		assertEquals(0, b.getCount());
	}

	@Test
	public void runIsPickedUpFromTheTouchedCard() {
		start(SolitaireGame.SOLITAIRE);
		Pile a = piles()[6], b = piles()[7];
		setCards(a, 1, card(1, CLUBS), card(10, SPADES), card(9, HEARTS), card(8, CLUBS));
		setCards(b, 0, card(10, CLUBS));
		// Index 2 lifts the nine of hearts with the eight of clubs on it, so b ends ten, nine,
		// eight and a keeps its hidden ace and the ten.
		drag(a, 2, b);
		assertEquals(3, b.getCount());
		assertEquals(CLUBS, b.getCards()[2].getSuit());
		assertEquals(2, a.getCount());
	}

	@Test
	public void emptyColumnTakesOnlyAKing() {
		start(SolitaireGame.SOLITAIRE);
		Pile empty = piles()[6], b = piles()[7];
		setCards(empty, 0);
		setCards(b, 0, card(12, HEARTS));
		drag(b, 0, empty);
		assertEquals(0, empty.getCount());
		setCards(b, 0, card(13, HEARTS));
		drag(b, 0, empty);
		assertEquals(1, empty.getCount());
	}

	@Test
	public void foundationBuildsUpInSuitFromTheAce() {
		start(SolitaireGame.SOLITAIRE);
		Pile foundation = piles()[2], b = piles()[7];
		setCards(b, 0, card(2, HEARTS));
		drag(b, 0, foundation);
		assertEquals(0, foundation.getCount());
		setCards(b, 0, card(2, HEARTS), card(1, HEARTS));
		drag(b, 1, foundation);
		drag(b, 0, foundation);
		assertEquals(2, foundation.getCount());
	}

	@Test
	public void undoPutsCardsBackAndHidesTheRevealedCard() {
		start(SolitaireGame.SOLITAIRE);
		Pile a = piles()[6], b = piles()[7];
		setCards(a, 1, card(5, CLUBS), card(9, SPADES), card(8, HEARTS));
		setCards(b, 0, card(10, DIAMONDS));
		// Moving the nine and eight leaves only the hidden five, which the game turns up, so the
		// hidden count falls from 1 to 0 until undo restores it.
		drag(a, 1, b);
		assertEquals(0, a.getHiddenCount());
		activity.Undo(null);
		settle();
		assertEquals(3, a.getCount());
		assertEquals(1, a.getHiddenCount());
		assertEquals(8, a.getCards()[2].getValue());
		assertEquals(1, b.getCount());
	}

	@Test
	public void autoFinishFollowsTheSetting() {
		for (AutoFinishMode mode : new AutoFinishMode[] {AutoFinishMode.NEVER, AutoFinishMode.ALWAYS}) {
			start(SolitaireGame.SOLITAIRE, mode);
			Pile foundation = piles()[2], a = piles()[6], b = piles()[7];
			for (Pile pile : piles()) {
				setCards(pile, 0);
			}
			setCards(foundation, 0, card(1, SPADES));
			setCards(a, 0, card(3, HEARTS), card(2, SPADES));
			setCards(b, 0, card(4, SPADES));
			// b becomes four of spades, three of hearts, two of spades; only under ALWAYS does the
			// two then go on to the foundation's ace, giving 2 instead of 1.
			drag(a, 0, b);
			assertEquals(mode == AutoFinishMode.ALWAYS ? 2 : 1, foundation.getCount());
		}
	}
}
