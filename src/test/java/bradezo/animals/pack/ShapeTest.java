/*
 * Plays the shape game from the menu's shape button and the level grid, with touches sent straight
 * to ShapeView. Pieces are dragged from their centre: one dropped within a fifth of its size of
 * its aim snaps there, is marked placed and raises PlayChpok, while a far drop leaves it loose.
 * Once all are placed, PlayWin is set and the board shows the picture; a later timer tick deals
 * the next level, which is saved on destroy. The second test picks a hue in the background colour
 * dialog and checks the board, then checks that Cancel keeps the colour.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeTest {

	@Before
	public void reset() {
		// ShapeMain's flags and colour are static, so they are reset to keep one test's win, sound
		// or picked colour out of the next.
		ShapeMain.PlayWin = false;
		ShapeMain.PlayChpok = false;
		ShapeMain.DrawShadow = true;
		ShapeMain.BackgoundColor = 0xFF00243D;
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Menu, shape button, level screen with Game = SHAPE, first cell: as a user starts it. */
	private ActivityController<ShapeMain> startLevelOne() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		start.findViewById(R.id.shape_button).performClick();
		levels lv = Robolectric.buildActivity(levels.class, shadowOf(start).getNextStartedActivity()).setup().get();
		// Runs the level screen's pending looper work before its grid is clicked.
		idle(100);
		GridView grid = lv.findViewById(R.id.gridview);
		// Clicks the grid's first cell, which is level 1.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ActivityController<ShapeMain> c = Robolectric.buildActivity(ShapeMain.class, shadowOf(lv).getNextStartedActivity()).setup();
		idle(100);
		return c;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Grabs the top loose piece at the centre of piece i and drops it a fifth of its size off its
	 * aim (near) or a whole width off it (far).
	 */
	private static ColorParts drag(ShapeView v, int i, boolean near) {
		ColorParts p = v.colorparts[i];
		int cx = p.getX() + p.getWidth() / 2, cy = p.getY() + p.getHeight() / 2;
		touch(v, MotionEvent.ACTION_DOWN, cx, cy);
		// After ACTION_DOWN, partID names the piece the view actually picked, which can be another
		// piece lying on top of piece i at that point; the rest of the drag moves that piece.
		p = v.colorparts[v.partID];
		// Near: the aim plus a fifth of the width and height. Far: a whole width to the right when
		// the aim is at x 0, otherwise x 0; with width 120, an aim at x 0 gives a drop at x 120.
		int x = near ? p.getAimX() + p.getWidth() / 5 : (p.getAimX() == 0 ? p.getWidth() : 0);
		int y = near ? p.getAimY() + p.getHeight() / 5 : p.getAimY();
		// The offset from where the piece is to the drop spot; the touch moves by the same offset,
		// half on MOVE and the rest on UP, so the piece's top-left ends at (x, y).
		int dx = x - p.getX(), dy = y - p.getY();
		touch(v, MotionEvent.ACTION_MOVE, cx + dx / 2, cy + dy / 2);
		touch(v, MotionEvent.ACTION_UP, cx + dx, cy + dy);
		return p;
	}

	@Test
	public void levelOneSnapsPiecesWinsAndOpensNextLevel() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The LB kinds show the MoPub banner as well.
		AdProvider.AdProv = AdProvider.AD_PROVIDER.LB_SMALL;
		ActivityController<ShapeMain> c = startLevelOne();
		// Gives the banner view content, so that the later check that destroy leaves it with no
		// children has something to remove.
		ShapeMain.mopub_adview.setAdContentView(new View(c.get()));
		ShapeView v = c.get().findViewById(R.id.puzzle);
		assertEquals(0, ShapeMain.CurLevel);
		assertEquals(4, v.PartNum);
		// Level 1 has four pieces, none of them placed.
		for (int i = 0; i < 4; i++) assertFalse(v.placed[i]);

		// Dropped well away from its aim: stays where it was dropped, loose, no sound.
		ColorParts p = drag(v, 0, false);
		assertEquals(p.getAimX() == 0 ? p.getWidth() : 0, p.getX());
		assertFalse(v.placed[v.partID]);
		assertFalse(ShapeMain.PlayChpok);

		// Dropped near its aim (within FILL_PERCENT): snaps exactly there and can no longer be picked.
		p = drag(v, 0, true);
		assertEquals(p.getAimX(), p.getX());
		assertEquals(p.getAimY(), p.getY());
		int first = v.partID;
		assertTrue(v.placed[first]);
		assertTrue(ShapeMain.PlayChpok);
		assertFalse(ShapeMain.PlayWin);
		// Pressing on a placed piece and moving to (0, 0) leaves it at its aim.
		touch(v, MotionEvent.ACTION_DOWN, p.getX() + p.getWidth() / 2, p.getY() + p.getHeight() / 2);
		touch(v, MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals(p.getAimX(), p.getX());
		assertEquals(p.getAimY(), p.getY());
		touch(v, MotionEvent.ACTION_UP, p.getX() + p.getWidth() / 2, p.getY() + p.getHeight() / 2);
		// 600 ms lets the pop finish and PlayChpok clear.
		idle(600);
		assertFalse(ShapeMain.PlayChpok);
		// Kept so that the check after the next tick can see this player released.
		MediaPlayer pop = c.get().chpok;

		// The rest in place: the finished board shows the picture and sets PlayWin.
		for (int i = 0; i < 4; i++) {
			if (!v.placed[i]) {
				drag(v, i, true);
				// Resetting i to -1 restarts the scan after each drop, because drag may move a
				// different piece than piece i.
				i = -1;
			}
		}
		assertTrue(ShapeMain.PlayWin);
		// The drawn board is compared with the picture scaled to the view, at two sample points.
		Bitmap shot = Bitmap.createBitmap(v.Width, v.Height, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shot));
		Bitmap pic = Bitmap.createScaledBitmap(android.graphics.BitmapFactory.decodeResource(
				c.get().getResources(), ShapeMain.ActiveImage), v.Width, v.Height, true);
		assertEquals(pic.getPixel(v.Width / 4, v.Height / 4), shot.getPixel(v.Width / 4, v.Height / 4));
		assertEquals(pic.getPixel(v.Width * 3 / 4, v.Height * 3 / 4), shot.getPixel(v.Width * 3 / 4, v.Height * 3 / 4));

		// The timer's tick moves on to level 2 (2x2), new loose pieces, and the level is saved.
		idle(600);
		assertFalse(ShapeMain.PlayWin);
		// The next pop's player replaced and released the first one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(pop).getState());
		assertEquals(1, ShapeMain.CurLevel);
		assertEquals(1, ShapeMain.LastOpenLevel);
		assertEquals(4, v.PartNum);
		for (int i = 0; i < 4; i++) assertFalse(v.placed[i]);
		c.pause().stop().destroy();
		// Progress is saved under ShapeLastOpenLevel in this preferences file.
		assertEquals(1, c.get().getSharedPreferences("ChristmasPackPrefs", Context.MODE_PRIVATE).getInt("ShapeLastOpenLevel", 0));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(c.get().chpok).getState());
		assertEquals(0, ShapeMain.mopub_adview.getChildCount());
		// Cleared so the ad setting does not reach other tests.
		AdProvider.AdProv = null;

		// Clearing the last level deals it again; the level and the saved progress stay on it.
		int last = ShapeMain.level.length - 1;
		GameSteps.prefs().edit().putInt("ShapeLastOpenLevel", last).commit();
		c = GameSteps.start(R.id.shape_button, last, ShapeMain.class);
		v = c.get().findViewById(R.id.puzzle);
		// The same restart-the-scan loop as above, over however many pieces the last level has.
		for (int i = 0; i < v.PartNum; i++) {
			if (!v.placed[i]) {
				drag(v, i, true);
				i = -1;
			}
		}
		idle(600);
		assertEquals(last, ShapeMain.CurLevel);
		// placed[0] is false again: the last level was dealt anew instead of staying finished.
		assertFalse(v.placed[0]);
		c.pause().stop().destroy();
		assertEquals(last, GameSteps.prefs().getInt("ShapeLastOpenLevel", 0));
	}

	@Test
	public void backColorDialogOkSetsPickedHueAndCancelKeepsColour() {
		ShapeMain game = startLevelOne().get();
		int old = ShapeMain.BackgoundColor;

		game.findViewById(R.id.backColor).performClick();
		idle(100);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		View hue = d.findViewById(R.id.ambilwarna_viewHue);
		// The hue strip must be laid out, or the touch at half its height would land at y 0.
		assertTrue(hue.getHeight() > 0);
		// Halfway down the strip is hue 180.
		touch(hue, MotionEvent.ACTION_DOWN, 1, hue.getHeight() / 2f);
		touch(hue, MotionEvent.ACTION_UP, 1, hue.getHeight() / 2f);
		int shown = ((ColorDrawable) d.findViewById(R.id.ambilwarna_warnaBaru).getBackground()).getColor();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		float[] hsv = new float[3];
		Color.colorToHSV(ShapeMain.BackgoundColor, hsv);
		// Within 2 degrees of 180, to allow for pixel rounding on the strip.
		assertEquals(180f, hsv[0], 2f);
		assertEquals(shown, ShapeMain.BackgoundColor);
		// Where no piece lies, the board shows the new colour under the picture's grey shadow.
		ShapeView v = game.findViewById(R.id.puzzle);
		Bitmap shot = Bitmap.createBitmap(v.Width, v.Height, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(shot));
		// The expected free pixel is the background colour with backgroundImgColor drawn over it,
		// so alpha blending gives the result the view produces.
		Bitmap expected = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		new Canvas(expected).drawColor(ShapeMain.BackgoundColor);
		new Canvas(expected).drawColor(ShapeMain.backgroundImgColor);
		int free = 0;
		// Samples every 7th pixel in both directions and checks only those outside every piece's
		// rectangle; free > 0 makes sure some were checked.
		for (int x = 1; x < v.Width; x += 7) {
			for (int y = 1; y < v.Height; y += 7) {
				boolean covered = false;
				for (ColorParts p : v.colorparts) {
					covered |= x >= p.getX() && x < p.getX() + p.getWidth() && y >= p.getY() && y < p.getY() + p.getHeight();
				}
				if (!covered) {
					assertEquals(expected.getPixel(0, 0), shot.getPixel(x, y));
					free++;
				}
			}
		}
		assertTrue(free > 0);

		int picked = ShapeMain.BackgoundColor;
		game.findViewById(R.id.backColor).performClick();
		idle(100);
		d = (AlertDialog) ShadowDialog.getLatestDialog();
		hue = d.findViewById(R.id.ambilwarna_viewHue);
		// A touch at the top of the strip changes the hue shown, and Cancel must still keep the
		// colour picked before.
		touch(hue, MotionEvent.ACTION_DOWN, 1, 1);
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals(picked, ShapeMain.BackgoundColor);
		assertNotEquals(old, picked);
	}
}
