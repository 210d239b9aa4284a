/*
 * Keeps SinkPile's rules but always returns null from takeCardAt.
 */
package com.calnevel.solitairestar;

/** A foundation whose cards cannot be taken back. */
final class NoGrabSinkPile extends SinkPile {
	@Override
	public Card takeCardAt(float x, float y) {
		return null;
	}
}
