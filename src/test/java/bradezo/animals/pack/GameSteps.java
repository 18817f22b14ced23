/*
 * Test helpers for games started from the menu through the level grid. start clicks a menu button,
 * passes the resulting intent to the levels screen, clicks a grid cell, and builds the game from
 * the next intent after checking that it names the expected class. The other helpers wait on the
 * main looper, send raw touches, and read a puzzle view's private colorparts array to drag tiles
 * home.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Steps the game tests share: starting a game as a user does, touches, waiting for timers. */
final class GameSteps {

    static SharedPreferences prefs() {
        // Opens the same preferences file name the app uses, Open.PREFS_NAME, so tests can preset
        // or inspect stored values.
        return RuntimeEnvironment.getApplication().getSharedPreferences(Open.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The menu, its game button, the level screen, a tap on the level cell: the game it starts. */
    static <T extends Activity> ActivityController<T> start(int button, int cell, Class<T> game) {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Start menu = Robolectric.buildActivity(Start.class).setup().get();
        menu.findViewById(button).performClick();
        levels screen = Robolectric.buildActivity(levels.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        // performItemClick needs a child view, so one is built from the adapter for the cell, and
        // cell is passed as both position and id.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        Intent toGame = shadowOf(screen).getNextStartedActivity();
        assertEquals(game.getName(), toGame.getComponent().getClassName());
        return Robolectric.buildActivity(game, toGame).setup();
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits for a java.util.Timer thread to post its message, running the main looper meanwhile. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 5 seconds, idling the looper each time, because a Timer
        // thread posts in real time and idleFor alone cannot wait for it.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
        }
        fail("timed out");
    }

    static void touch(View v, int action, int x, int y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Touches are sent to the centre of a tile.
     */
    static int cx(ColorParts p) { return p.getX() + p.getWidth() / 2; }

    static int cy(ColorParts p) { return p.getY() + p.getHeight() / 2; }

    static ColorParts[] tiles(View puzzle) {
        return ReflectionHelpers.getField(puzzle, "colorparts");
    }

    /**
     * Drags every tile that is not home onto the tile lying on its home; the drop swaps the two.
     * If the shuffle left every tile home, a tap on one lets the view check the board.
     */
    static void swapIntoPlace(View puzzle) {
        boolean moved = false;
        for (ColorParts p : tiles(puzzle)) {
            for (ColorParts q : tiles(puzzle)) {
                // q lies on p's home, so dragging p onto q's centre makes the view swap them; for
                // example, p with aim (100, 0) is dragged onto the tile at (100, 0).
                if (q != p && q.getX() == p.getAimX() && q.getY() == p.getAimY()) {
                    touch(puzzle, MotionEvent.ACTION_DOWN, cx(p), cy(p));
                    touch(puzzle, MotionEvent.ACTION_MOVE, cx(q), cy(q));
                    touch(puzzle, MotionEvent.ACTION_UP, cx(q), cy(q));
                    moved = true;
                    break;
                }
            }
        }
        if (!moved) {
            ColorParts p = tiles(puzzle)[0];
            touch(puzzle, MotionEvent.ACTION_DOWN, cx(p), cy(p));
            touch(puzzle, MotionEvent.ACTION_UP, cx(p), cy(p));
        }
    }
}
