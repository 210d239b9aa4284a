/*
 * Checks the background chooser and the preference screen. It confirms that their choices are
 * stored where a freshly built BackgroundSettings or Settings object reads them back, and that the
 * stored built-in image is drawn under the game. The chooser test saves a gradient first, then
 * reopens the chooser and saves an image, so it also shows the later type replacing the earlier
 * one.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.preference.ListPreference;
import android.widget.GridView;

import com.calnevel.solitairestar.activities.Preferences;
import com.calnevel.solitairestar.background.BackgroundActivity;
import com.calnevel.solitairestar.background.BackgroundSettings;
import com.calnevel.solitairestar.background.BackgroundType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen and the background chooser, and what reaches the game. */
public class SettingsTest extends GameTestBase {

	/**
	 * getChildAt returns a child only for a laid-out grid, which is why pickColour lays out the
	 * dialog's grid first; the position also serves as the item id.
	 */
	private static void clickItem(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	private static void pickColour(BackgroundActivity chooser, int button, int swatch) {
		chooser.findViewById(button).performClick();
		GridView colours = ShadowDialog.getLatestDialog().findViewById(R.id.ColorGrid);
		// A measure spec of 0 is UNSPECIFIED; the 1000 by 1000 layout creates child views for the
		// swatches to be clicked.
		colours.measure(0, 0);
		colours.layout(0, 0, 1000, 1000);
		clickItem(colours, swatch);
	}

	@Test
	public void gradientAndThenImageAreSavedReadBackAndDrawn() {
		BackgroundActivity chooser = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
		// Swatch indexes 6 and 15 are tied to the colour values asserted below, so reordering the
		// palette breaks this test.
		pickColour(chooser, R.id.GradientColor0, 6);
		pickColour(chooser, R.id.GradientColor1, 15);
		GridView gradients = chooser.findViewById(R.id.GradientChooser);
		// Gradient item 1 is expected to store orientation code 1.
		clickItem(gradients, 1);
		chooser.findViewById(R.id.btn_done).performClick();
		assertTrue(chooser.isFinishing());

		// A new object, so the values must have been stored by the done button rather than held in
		// the chooser.
		BackgroundSettings saved = new BackgroundSettings(RuntimeEnvironment.getApplication());
		assertEquals(BackgroundType.GRADIENT, saved.getType());
		assertEquals(1, saved.getOrientation().code);
		assertEquals(0xffff0000, saved.getColor1());
		assertEquals(0xff0000ff, saved.getColor2());

		chooser = Robolectric.buildActivity(BackgroundActivity.class).setup().get();
		// Built-in item 3 must come back as index 3 and as type BUILDIN, replacing the saved
		// gradient.
		clickItem(chooser.findViewById(R.id.BuildinChooser), 3);
		chooser.findViewById(R.id.btn_done).performClick();
		saved = new BackgroundSettings(RuntimeEnvironment.getApplication());
		assertEquals(BackgroundType.BUILDIN, saved.getType());
		assertEquals(3, saved.getBuiltinIndex());

		start(SolitaireGame.SOLITAIRE);
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		Bitmap image = BitmapFactory.decodeResource(activity.getResources(), BackgroundSettings.builtinImages[3]);
		// Compares the screen pixel two in from the bottom-left corner with the image's top-left
		// pixel, so changing how the image is placed or scaled can break this.
		assertEquals(image.getPixel(0, 0), screen.getPixel(2, view.getHeight() - 2));
	}

	@Test
	public void autoFinishChoiceReachesTheGameSettings() {
		Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
		@SuppressWarnings("deprecation")
		ListPreference autoMove = (ListPreference) screen.findPreference("AutoMove");
		// ListPreference.setValue persists the string, and the strings must match the
		// AutoFinishMode names that Settings reads back.
		autoMove.setValue("NEVER");
		assertEquals(AutoFinishMode.NEVER, new Settings(screen).getAutoFinishMode());
		autoMove.setValue("ALWAYS");
		assertEquals(AutoFinishMode.ALWAYS, new Settings(screen).getAutoFinishMode());
	}
}
