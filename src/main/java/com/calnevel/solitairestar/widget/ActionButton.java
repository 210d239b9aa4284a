/*
 * Image button that stays hidden until an action is set, then shows that action's icon and runs
 * the action when clicked.
 */
package com.calnevel.solitairestar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.calnevel.solitairestar.SolitaireAction;

public class ActionButton extends ImageButton {
	public ActionButton(Context context) {
		super(context);
		
		// Each constructor starts the button hidden, so nothing shows before setAction is first
		// called.
		setVisibility(ImageButton.INVISIBLE);
	}

	public ActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setVisibility(ImageButton.INVISIBLE);
	}

	public ActionButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setVisibility(ImageButton.INVISIBLE);
	}
	
	public void setAction(SolitaireAction action) {
		if (action == null) {
			setVisibility(ImageButton.INVISIBLE);
			// Clearing the listener stops a hidden button from still running the previous action.
			setOnClickListener(null);
		} else {
			setVisibility(ImageButton.VISIBLE);
			setImageResource(action.getIconResource());
			setOnClickListener(new ActionClickListener(this, action));
		}
	}
}
