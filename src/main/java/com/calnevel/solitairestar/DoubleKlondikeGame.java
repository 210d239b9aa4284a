/*
 * Passes two decks to DealGame, which then sets up eight foundations and nine columns with
 * unlimited redeals.
 */
package com.calnevel.solitairestar;

/**
 * Klondike with two decks: eight foundations and nine columns. Variant 1 draws three cards.
 */
final class DoubleKlondikeGame extends DealGame {
	public DoubleKlondikeGame(int variant) {
		super(variant, 2);
	}
}
