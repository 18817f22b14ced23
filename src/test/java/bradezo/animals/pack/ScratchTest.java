/*
 * Opens ScratchMain from the menu's scratch button with sound off and no mode chosen, then checks
 * the board by drawing ScratchView into a bitmap and sampling pixels against the centre colour of
 * the current picture. A stroke must clear the cover only along its width, and the mode button
 * cycles pen widths in dp. mode2, mode3 and new_pic take effect at most once per wall-clock
 * second. Share writes the board as a PNG and offers it through a chooser, and the sound button
 * toggles the music player and its saved setting.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchTest {
	/**
	 * The controller, activity and density are set in openFromMenu before each test; density turns
	 * dp into pixels for the pixel checks.
	 */
	ActivityController<ScratchMain> controller;
	ScratchMain scratch;
	float density;

	/** Opens the scratch screen from the menu's scratch button, sound off, no mode chosen yet. */
	@Before
	public void openFromMenu() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// PicMode is static, so it is cleared to keep a mode chosen in an earlier test from
		// carrying over.
		ScratchMain.PicMode = null;
		// Music is turned off and stopped, so the sound test starts with no player.
		Music.turnSoundOnOff(false);
		Music.stop();
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		start.findViewById(R.id.scratch_button).performClick();
		Intent intent = shadowOf(start).getNextStartedActivity();
		assertEquals(ScratchMain.class.getName(), intent.getComponent().getClassName());
		controller = Robolectric.buildActivity(ScratchMain.class, intent).setup();
		scratch = controller.get();
		density = scratch.getResources().getDisplayMetrics().density;
	}

	/** ButClick reads the wall clock, which the looper's clock does not move. */
	static void waitASecond() throws InterruptedException {
		// Both clocks move past one second: the real sleep for the wall-clock check, and the
		// looper idle to run anything posted meanwhile.
		Thread.sleep(1001);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1001));
	}

	Bitmap board() {
		// ScratchView.Width and Height are static, so the board can be drawn at its current size
		// without a reference to the view.
		Bitmap b = Bitmap.createBitmap(ScratchView.Width, ScratchView.Height, Bitmap.Config.ARGB_8888);
		ScratchMain.puzzleView.DrawCanvas(new Canvas(b));
		return b;
	}

	/**
	 * The picture's centre pixel is what "scratched through" looks like; the tests sample only
	 * where the picture has that colour.
	 */
	int pictureColour(int ind) {
		Bitmap p = BitmapFactory.decodeResource(scratch.getResources(), Start.Pictures.get(ind));
		return p.getPixel(p.getWidth() / 2, p.getHeight() / 2);
	}

	void touch(int action, float x, float y) {
		// Down time and event time are both now, so each event reaches the view with the current
		// uptime.
		long t = SystemClock.uptimeMillis();
		ScratchMain.puzzleView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	int offTapY(int h) {
		// 20 dp below the centre is outside the stroke and the tap areas the tests use, yet still
		// on the picture's shape.
		return h / 2 + (int) (20 * density);
	}

	void click(int id) {
		scratch.findViewById(id).performClick();
	}

	@Test
	public void dragScratchesTheCoverAlongTheStroke() {
		int w = ScratchView.Width, h = ScratchView.Height;
		assertTrue(w > 100 && h > 100);
		// Before any stroke the centre shows the cover, which must differ from the picture.
		int cover = board().getPixel(w / 2, h / 2);
		assertNotEquals(pictureColour(0), cover);

		touch(MotionEvent.ACTION_DOWN, w / 4f, h / 2f);
		for (int x = w / 4; x <= 3 * w / 4; x += 10)
			touch(MotionEvent.ACTION_MOVE, x, h / 2f);
		touch(MotionEvent.ACTION_UP, 3 * w / 4f, h / 2f);

		Bitmap b = board();
		assertEquals(pictureColour(0), b.getPixel(w / 2, h / 2));
		// 10 dp off the line lies inside the default stroke and 20 dp lies outside it; points left
		// of the stroke's start and near the top stay covered.
		assertEquals(pictureColour(0), b.getPixel(w / 3, h / 2 + (int) (10 * density)));
		assertEquals(cover, b.getPixel(w / 2, h / 2 + (int) (20 * density)));
		assertEquals(cover, b.getPixel(w / 8, h / 2));
		assertEquals(cover, b.getPixel(w / 2, h / 8));
	}

	@Test
	public void modeButtonCyclesPenWidths() {
		// Each click moves to the next width, 10, 20, 30, then back to 10 dp; the pixel width is
		// (int) (dp * density), so 20 dp at density 1.5 is 30 px.
		for (int dp : new int[] { 10, 20, 30, 10 }) {
			click(R.id.mode);
			assertEquals((int) (dp * density), ScratchMain.LineWidth);
			assertEquals((int) (dp * density), ScratchView.mPaint.getStrokeWidth(), 0);
		}
		// a new stroke takes the chosen width: 10 dp clears 5 dp each side of the line only
		int w = ScratchView.Width, h = ScratchView.Height;
		int cover = board().getPixel(w / 2, h / 2);
		// A straight stroke from down to up, with no MOVE events between them.
		touch(MotionEvent.ACTION_DOWN, w / 4f, h / 2f);
		touch(MotionEvent.ACTION_UP, 3 * w / 4f, h / 2f);
		Bitmap b = board();
		// 3 dp off the line is within half of 10 dp, and 8 dp is beyond it.
		assertEquals(pictureColour(0), b.getPixel(w / 2, h / 2 + (int) (3 * density)));
		assertEquals(cover, b.getPixel(w / 2, h / 2 + (int) (8 * density)));
	}

	@Test
	public void greyColourAndNextPictureOncePerSecond() throws Exception {
		int w = ScratchView.Width, h = ScratchView.Height;
		int colour = pictureColour(0);
		int cover = board().getPixel(w / 2, offTapY(h));

		// mode2 turns the picture grey: red, green and blue are equal.
		click(R.id.mode2);
		int grey = board().getPixel(w / 2, h / 2);
		assertEquals(Color.red(grey), Color.green(grey));
		assertEquals(Color.green(grey), Color.blue(grey));
		assertNotEquals(colour, grey);
		assertEquals(0, ScratchMain.ActiveInd);
		touch(MotionEvent.ACTION_DOWN, w / 2f, h / 2f);
		touch(MotionEvent.ACTION_UP, w / 2f, h / 2f);
		assertEquals(colour, board().getPixel(w / 2, h / 2));
		// off the tap but on the picture's shape, the grey stays until mode3 is accepted
		int offTapY = offTapY(h);
		assertEquals(grey, board().getPixel(w / 2, offTapY));

		// mode3 clicked right after mode2 does nothing; after waitASecond the same click colours
		// the spot off the tap as well.
		click(R.id.mode3);
		assertEquals(grey, board().getPixel(w / 2, offTapY));
		waitASecond();
		click(R.id.mode3);
		assertEquals(colour, board().getPixel(w / 2, offTapY));

		// new_pic right after mode3 is ignored in the same way; a second later it moves to picture
		// 1 and restores the cover, and an immediate repeat is ignored again.
		click(R.id.new_pic);
		assertEquals(0, ScratchMain.ActiveInd);
		waitASecond();
		click(R.id.new_pic);
		assertEquals(1, ScratchMain.ActiveInd);
		assertEquals(cover, board().getPixel(w / 2, offTapY));
		click(R.id.new_pic);
		assertEquals(1, ScratchMain.ActiveInd);

		// after the last picture comes the first
		ScratchMain.ActiveInd = Start.Pictures.size() - 1;
		waitASecond();
		click(R.id.new_pic);
		assertEquals(0, ScratchMain.ActiveInd);
	}

	@Test
	public void shareSavesBoardPngAndOffersIt() {
		click(R.id.share);
		// LastSavedFile is the path just written, which must lie under external storage.
		File f = new File(ScratchMain.LastSavedFile);
		assertTrue(f.getPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
		Bitmap png = BitmapFactory.decodeFile(f.getPath());
		assertEquals(ScratchView.Width, png.getWidth());
		assertEquals(ScratchView.Height, png.getHeight());
		// The saved PNG's centre pixel matches a fresh draw of the board.
		assertEquals(board().getPixel(png.getWidth() / 2, png.getHeight() / 2),
				png.getPixel(png.getWidth() / 2, png.getHeight() / 2));

		// Share starts a chooser wrapping an ACTION_SEND whose stream is the file Uri of the saved
		// PNG.
		Intent chooser = shadowOf(scratch).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void soundButtonSwitchesMusicAndKeepsSetting() throws Exception {
		// Music's player field is private and static, so reflection reads it to see whether a
		// player exists.
		Field sound = Music.class.getDeclaredField("sound");
		sound.setAccessible(true);
		// Null, because openFromMenu stopped the music.
		assertNull(sound.get(null));

		click(R.id.sound);
		assertTrue(Music.isSoundOn());
		assertTrue(((MediaPlayer) sound.get(null)).isPlaying());
		click(R.id.sound);
		assertFalse(Music.isSoundOn());
		assertNull(sound.get(null));
		click(R.id.sound);
		// The third click turns sound on again and creates a new player.
		assertNotNull(sound.get(null));

		controller.pause().stop().destroy();
		// The default is false, so only a saved true passes: destroy writes the setting the third
		// click left on.
		assertTrue(Open.settings.getBoolean("SoundIsOn", false));
	}
}
