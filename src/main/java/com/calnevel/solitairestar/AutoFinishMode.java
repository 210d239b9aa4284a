package com.calnevel.solitairestar;

/**
 * Read in onPileAction to decide whether autoPlay runs after a move.
 */
public enum AutoFinishMode
{
	//--------------------------------------------------------------------------
	// Constants
	//--------------------------------------------------------------------------

	/**
	 * Always try to auto-finish the game.
	 */
	ALWAYS,

	/**
	 * Only try to auto-finish the game if the player made the last move by
	 * flinging a card.
	 */
	FLING,

	/**
	 * Never try to auto-finish the game.
	 */
	NEVER
}
