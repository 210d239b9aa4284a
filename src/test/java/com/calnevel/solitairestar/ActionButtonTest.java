/*
 * Robolectric test that an ActionButton shows the action's icon once given one and runs it on
 * click.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.calnevel.solitairestar.widget.ActionButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActionButtonTest {
	@Test
	public void buttonShowsTheActionsIconAndRunsItOnClick() {
		// A one-element array lets the anonymous class count calls.
		int[] performed = {0};
		ActionButton button = new ActionButton(RuntimeEnvironment.getApplication());
		// The button starts hidden, before it has an action.
		assertEquals(View.INVISIBLE, button.getVisibility());
		button.setAction(new SolitaireAction() {
			@Override
			public int getIconResource() {
				return R.drawable.c01;
			}

			@Override
			public void perform() {
				performed[0]++;
			}
		});
		assertEquals(View.VISIBLE, button.getVisibility());
		assertNotNull(button.getDrawable());
		// One click runs perform exactly once.
		button.performClick();
		assertEquals(1, performed[0]);
	}
}
