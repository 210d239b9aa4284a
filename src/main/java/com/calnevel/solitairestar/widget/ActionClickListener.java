/*
 * Click listener bound to one action, which it runs on every click.
 */
package com.calnevel.solitairestar.widget;

import android.view.View;

import com.calnevel.solitairestar.SolitaireAction;

final class ActionClickListener implements View.OnClickListener {
	private final SolitaireAction action;
	final ActionButton button;
	
	ActionClickListener(ActionButton button, SolitaireAction action) {
		this.button = button;
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is ignored; only the stored action runs.
		action.perform();
	}
}
