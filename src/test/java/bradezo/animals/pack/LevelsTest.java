/*
 * Opens the memory level screen from the menu with LastOpenLevel saved as 2 and reads the bitmaps
 * its GridView cells show. Open cells get their own bitmap with blue number pixels, while locked
 * cells share one bitmap with none. Redraws reuse the open cells' bitmaps kept in bitmapList. A
 * tap starts MemoryMain only on an open cell, and only once until its result returns. NATIVE
 * graphics mode lets getPixel read what was drawn.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** The level screen of the memory game, reached from the menu with progress saved at level 3. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelsTest {

    /**
     * Assumes each grid child is an ImageView showing a BitmapDrawable.
     */
    private static Bitmap cell(GridView grid, int position) {
        return ((BitmapDrawable) ((ImageView) grid.getChildAt(position)).getDrawable()).getBitmap();
    }

    /**
     * Counts only pixels exactly equal to Color.BLUE.
     */
    private static int bluePixels(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++)
                if (b.getPixel(x, y) == Color.BLUE) n++;
        return n;
    }

    @Test
    public void openCellsAreNumberedAndOnlyTheyStartTheGame() {
        RuntimeEnvironment.getApplication().getSharedPreferences(Open.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt("LastOpenLevel", 2).commit();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.memory_button).performClick();
        ActivityController<levels> controller =
                Robolectric.buildActivity(levels.class, shadowOf(start).getNextStartedActivity()).setup();
        levels screen = controller.get();
        GridView grid = screen.findViewById(R.id.gridview);

        // One grid item per entry of MemoryMain.level, but only laid-out children can be read, so
        // at least five must exist for the locked checks.
        assertEquals(MemoryMain.level.length, grid.getCount());
        assertTrue(grid.getChildCount() > 4);
        for (int i = 0; i <= 2; i++)
            assertTrue("level " + (i + 1) + " shows its number", bluePixels(cell(grid, i)) > 0);
        for (int i = 3; i < grid.getChildCount(); i++) {
            assertSame(cell(grid, 3), cell(grid, i));
            assertEquals(0, bluePixels(cell(grid, i)));
        }
        // Each open cell draws its own number.
        assertTrue(!cell(grid, 0).sameAs(cell(grid, 1)));

        // Redrawing the grid, as on coming back after a level opened, reuses each open cell's copy.
        Bitmap first = cell(grid, 0);
        for (int k = 0; k < 3; k++) {
            // isLevelChanged is static; set before each pause and resume, it makes the screen
            // redraw.
            levels.isLevelChanged = true;
            controller.pause().resume();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertSame(first, cell(grid, 0));
        // Three rounds still leave one bitmap per open cell.
        assertEquals(3, screen.bitmapList.size());

        // Position 3 is level 4, still locked.
        grid.performItemClick(grid.getChildAt(3), 3, 3);
        assertNull(shadowOf(screen).getNextStartedActivity());

        MemoryMain.CurLevel = 0;
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        Intent game = shadowOf(screen).getNextStartedActivity();
        assertEquals(MemoryMain.class.getName(), game.getComponent().getClassName());
        assertEquals(2, MemoryMain.CurLevel);
        // Started in this task, so the game's result comes back and is passed on.
        assertEquals(0, game.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        shadowOf(screen).receiveResult(game, Activity.RESULT_OK, null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // A second tap before coming back starts nothing.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertNull(shadowOf(screen).getNextStartedActivity());
        // CurLevel keeps the 2 set by the first tap.
        assertEquals(2, MemoryMain.CurLevel);
    }
}
