/*
 * Plays the rotate puzzle from the menu at level 2, where one tile starts a quarter turn off.
 * Swapping every tile home is not yet a win; each turned tile is then tapped and rotated three
 * times, with a frame drawn after every click because the turn takes effect while drawing. The win
 * advances CurLevel and LastOpenLevel, and the menu reads the saved level back without touching
 * the jigsaw's own progress. The last level is then checked to stay where it is after a win.
 */
package bradezo.animals.pack;

import static bradezo.animals.pack.GameSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The rotate puzzle from the menu's rotate button, turned and dragged on the real RotatePuzzleView. */
@RunWith(RobolectricTestRunner.class)
public class RotatePuzzleTest {

    @Test
    public void turningAndSwappingIntoPlaceWinsAndTheProgressComesBackThroughTheMenu() {
        // Saved progress opens level 2, whose board starts with one tile turned a quarter.
        prefs().edit().putInt("RotateJigsawLastOpenLevel", 1).commit();
        ActivityController<RotatePuzzleMain> game = start(R.id.rotate_puzzle_button, 1, RotatePuzzleMain.class);
        RotatePuzzleView view = game.get().findViewById(R.id.puzzle);
        // Adds up the angles: one tile at 90 and the rest at 0 gives exactly 90.
        float turned = 0;
        for (ColorParts tile : tiles(view)) turned += tile.getAngle();
        assertEquals(90, turned, 0);

        // Every tile home is no win while one is still turned.
        swapIntoPlace(view);
        assertFalse(RotatePuzzleMain.PlayWin);

        View screen = game.get().getWindow().getDecorView();
        // An offscreen canvas the size of the window; drawing the decor view into it runs one
        // frame.
        Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        for (ColorParts tile : tiles(view)) {
            if (tile.getAngle() == 0) continue;
            // A tap picks the tile and leaves it in place; rotate turns it 90 degrees on the next frame.
            touch(view, MotionEvent.ACTION_DOWN, cx(tile), cy(tile));
            touch(view, MotionEvent.ACTION_UP, cx(tile), cy(tile));
            // Three more quarter turns take 90 to 360, which the tile then reports as 0.
            for (int i = 0; i < 3; i++) {
                game.get().findViewById(R.id.rotate).performClick();
                screen.draw(frame);
            }
            assertEquals(0, tile.getAngle(), 0);
        }
        assertTrue(RotatePuzzleMain.PlayWin);
        idleFor(600);
        assertEquals(2, RotatePuzzleMain.CurLevel);
        assertEquals(2, RotatePuzzleMain.LastOpenLevel);

        game.pause().stop().destroy();
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(2, RotatePuzzleMain.LastOpenLevel);
        // Rotate progress is saved under its own key, so the jigsaw's LastOpenLevel stays 0.
        assertEquals(0, PuzzleMain.LastOpenLevel);

        // Clearing the last level deals it again; the level and the saved progress stay on it.
        int last = RotatePuzzleMain.level.length - 1;
        prefs().edit().putInt("RotateJigsawLastOpenLevel", last).commit();
        game = start(R.id.rotate_puzzle_button, last, RotatePuzzleMain.class);
        view = game.get().findViewById(R.id.puzzle);
        // The win as the view reports it (above); solving 144 tiles by hand takes too long here.
        RotatePuzzleMain.PlayWin = true;
        idleFor(600);
        assertEquals(last, RotatePuzzleMain.CurLevel);
        // The last level deals 144 tiles.
        assertEquals(144, tiles(view).length);
        game.pause().stop().destroy();
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(last, RotatePuzzleMain.LastOpenLevel);
    }
}
