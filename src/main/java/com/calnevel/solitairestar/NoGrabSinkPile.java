package com.calnevel.solitairestar;

/** A foundation whose cards cannot be taken back. */
final class NoGrabSinkPile extends SinkPile {
	@Override
	public Card findCardAt(float x, float y) {
		return null;
	}
}
