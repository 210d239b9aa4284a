/*
 * Launches the main activity as the launcher does and checks that a fresh Solitaire deal is
 * showing, with all 52 cards and 24 of them in pile 0, along with the help text. It then draws the
 * whole window to a bitmap and checks that the PNG written from it is not empty. NATIVE graphics
 * mode makes Robolectric draw real pixels.
 */
package com.calnevel.solitairestar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its launcher does and saves a picture of the main screen to
 * target/main-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SmokeTest extends GameTestBase {
	@Test
	public void mainScreenShowsADealtGame() throws Exception {
		// Sets up the base fields directly instead of calling start, so the game is whatever the
		// app opens by default.
		controller = Robolectric.buildActivity(MainMenuActivity.class).setup();
		activity = controller.get();
		view = activity.findViewById(R.id.solitaire);
		settle();

		SolitaireGame game = view.getGame();
		assertEquals(SolitaireGame.SOLITAIRE, game.getGameType());
		int cards = 0;
		for (Pile pile : game.getPiles()) {
			cards += pile.getCount();
		}
		assertEquals(52, cards);
		assertEquals(24, piles()[0].getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.text_help).getVisibility());

		View window = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(picture));
		// The path is relative to the working directory; if target is missing, FileOutputStream
		// throws FileNotFoundException.
		File file = new File("target/main-screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(file.length() > 0);
	}
}
