/*
 * Robolectric tests that drive the dot game as a user does: from the menu's dot button into
 * DotMain, then taps on dots, button dialogs and looper time. They read the view's private
 * dotPositions and placedCount by reflection. Helpers tap a dot at its image centre and sample the
 * drawn frame there, so colour checks compare against the centre pixel of the dot images. Media
 * info is stubbed with a 100 ms duration, so any sound source the game sets is accepted.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DotTest {
    Intent dotIntent;
    ActivityController<DotMain> game;
    DotView view;

    // Opens the menu and presses its dot button, then starts the game it asks for
    @Before
    public void startFromMenu() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        AdProvider.AdProv = AdProvider.AD_PROVIDER.MOBCLIX;
        Start menu = Robolectric.buildActivity(Start.class).setup().get();
        menu.findViewById(R.id.dot_button).performClick();
        dotIntent = shadowOf(menu).getNextStartedActivity();
        assertEquals(DotMain.class.getName(), dotIntent.getComponent().getClassName());
        startGame();
    }

    void startGame() {
        // setup drives the activity from create through resume and makes it visible before a test
        // reads the view.
        game = Robolectric.buildActivity(DotMain.class, dotIntent).setup();
        view = game.get().findViewById(R.id.puzzle);
    }

    Point[] dots() {
        return ReflectionHelpers.getField(view, "dotPositions");
    }

    int placed() {
        return ReflectionHelpers.getField(view, "placedCount");
    }

    void tap(int dot) {
        Point p = dots()[dot];
        // Adds half the dot image width to both coordinates, treating dotPositions as top-left
        // corners; for example, a 40 px image at (100, 200) is tapped at (120, 220).
        int half = DotView.dotImages[dot].getWidth() / 2;
        // Only ACTION_UP is sent, so the view must act on the release alone.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x + half, p.y + half, 0));
    }

    // The colour the view shows at the centre of a dot
    int shownAt(int dot) {
        // The bitmap is the full display size from DotMain.dm, large enough for any dot position.
        Bitmap shot = Bitmap.createBitmap(DotMain.dm.widthPixels, DotMain.dm.heightPixels, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        int half = DotView.dotImages[dot].getWidth() / 2;
        return shot.getPixel(dots()[dot].x + half, dots()[dot].y + half);
    }

    int centre(Bitmap b) {
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    AlertDialog press(int button) {
        game.get().findViewById(button).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void dotsLieOnTheOutlineOfTheFigure() {
        // A fresh game places 20 dots.
        assertEquals(20, placed());
        // With 10 dots none is pushed aside by a neighbour, so each sits on the outline
        shadowOf(press(R.id.level)).clickOnItem(0);
        assertEquals(10, placed());
        Bitmap picture = view.background;
        // The corner pixel of the picture is taken as the background colour.
        int bg = picture.getPixel(0, 0);
        for (Point p : dots()) {
            // A figure pixel with background beside it
            boolean edge = false;
            // d runs from 0 to 8 over the 3x3 block: d % 3 - 1 and d / 3 - 1 give offsets from -1
            // to 1, so d = 5 gives (+1, 0).
            for (int d = 0; d < 9; d++) edge |= picture.getPixel(p.x + d % 3 - 1, p.y + d / 3 - 1) == bg;
            assertTrue("dot at " + p, picture.getPixel(p.x, p.y) != bg && edge);
        }
    }

    @Test
    public void tapsConnectTheDotsInOrderAndTheLastShowsThePicture() {
        tap(0);
        assertEquals(0, view.currentDot);
        // A tap on a later dot, here the middle one, must leave currentDot at 0.
        tap(placed() / 2);
        assertEquals(0, view.currentDot);
        tap(1);
        assertEquals(1, view.currentDot);
        // After a right tap, the dot shows the centre colour of its done image.
        assertEquals(centre(DotView.doneDotImages[1]), shownAt(1));
        for (int i = 2; i < placed(); i++) tap(i);
        assertEquals(placed() - 1, view.currentDot);
        Point p = dots()[5];
        // Once every dot is tapped, the dot's area shows the picture itself, sampled at an offset
        // of NumberWidth / 2.
        assertEquals(view.background.getPixel(p.x + DotMain.NumberWidth / 2, p.y + DotMain.NumberWidth / 2), shownAt(5));
    }

    @Test
    public void hintComesBackAfterASecondWithoutARightTap() {
        tap(0);
        // A right tap clears ShowHint at once.
        assertFalse(DotMain.ShowHint);
        assertEquals(centre(DotView.dotImages[1]), shownAt(1));
        // 1100 ms of main-looper time, just past a second, turns the hint back on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(DotMain.ShowHint);
        assertEquals(centre(DotView.highlightImages[1]), shownAt(1));
    }

    @Test
    public void languageItemPicksItsNumberSounds() {
        AlertDialog dialog = press(R.id.language);
        // 24 items, one per sound set in DotResources.
        assertEquals(24, shadowOf(dialog).getItems().length);
        shadowOf(dialog).clickOnItem(2);
        assertEquals(R.raw.n1_fr, (int) DotView.dotSounds[0]);
        assertEquals(R.raw.n20_fr, (int) DotView.dotSounds[19]);
        // Index 23 is the last item.
        shadowOf(press(R.id.language)).clickOnItem(23);
        assertEquals(R.raw.n7_tzs, (int) DotView.dotSounds[6]);
    }

    @Test
    public void levelChoiceSetsTheDotCountAndSurvivesARestart() {
        shadowOf(press(R.id.level)).clickOnItem(1);
        assertEquals(15, placed());
        shadowOf(press(R.id.level)).clickOnItem(0);
        assertEquals(10, placed());
        // After the rebuild, both the static dotCount and the placed dots are checked.
        game.pause().stop().destroy();
        startGame();
        assertEquals(10, DotView.dotCount);
        assertEquals(10, placed());
    }

    @Test
    public void prevAndNextStopAtTheEndsOfThePictures() {
        int last = Start.Pictures.size() - 1;
        // Needs at least two pictures for the bounds checks to mean anything.
        assertTrue(last > 0);
        Bitmap first = view.background;
        // Prev at the first picture leaves ActiveInd at 0.
        game.get().findViewById(R.id.prev).performClick();
        assertEquals(0, DotMain.ActiveInd);
        // last + 2 presses of next, more than needed, must stop at last.
        for (int i = 0; i <= last + 1; i++) game.get().findViewById(R.id.next).performClick();
        assertEquals(last, DotMain.ActiveInd);
        assertFalse(first.sameAs(view.background));
    }
}
