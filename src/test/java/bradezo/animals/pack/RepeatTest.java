/*
 * Plays the repeat game along its real path: the menu's repeat button, the level grid, then
 * RepeatMain, whose state the tests read through its static fields. The looper clock runs in 500
 * ms ticks. The game first shows the sequence one card per tick (SHOW), then waits for taps
 * (START), then holds WIN or GAME_OVER for a tick before dealing a board. A right tap is settled
 * by a timer thread in RepeatView, so tap() polls with real sleeps. The tests cover a win, a wrong
 * tap, the repeat button, and music that follows window focus and the sound button.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The repeat game from the menu's repeat button and the level screen, with taps on the real view.
 */
@RunWith(RobolectricTestRunner.class)
public class RepeatTest {

    /** Menu, repeat button, level screen, tap on level 1: the game screen it starts. */
    private ActivityController<RepeatMain> openLevel1() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        start.findViewById(R.id.repeat_button).performClick();
        Intent toLevels = shadowOf(start).getNextStartedActivity();
        // The level screen learns which game it serves from the ordinal in the "Game" extra.
        assertEquals(Start.CHOSED_GAME.REPEAT.ordinal(), toLevels.getIntExtra("Game", -1));
        levels screen = Robolectric.buildActivity(levels.class, toLevels).setup().get();
        GridView grid = screen.findViewById(R.id.gridview);
        // Position 0 is level 1; the view passed in is built by the grid's own adapter for that
        // position.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent toGame = shadowOf(screen).getNextStartedActivity();
        assertEquals(RepeatMain.class.getName(), toGame.getComponent().getClassName());
        return Robolectric.buildActivity(RepeatMain.class, toGame).setup();
    }

    private static void tick() {
        // The test treats one 500 ms idle as one step of the game timer: one shown card, or the
        // pause on WIN or GAME_OVER.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Lets the timer show the whole sequence; returns the ticks it took. */
    private static int showAll() {
        int ticks = 0;
        // Capped at 100 ticks, so a game that never leaves SHOW fails the assertion below instead
        // of hanging.
        while (RepeatMain.lState == RepeatMain.LEVEL_STATE.SHOW && ticks < 100) {
            tick();
            ticks++;
        }
        assertEquals(RepeatMain.LEVEL_STATE.START, RepeatMain.lState);
        return ticks;
    }

    /** Taps the middle of a cell; a right tap is settled by RepeatView's 100 ms timer thread. */
    private static void tap(Point cell) throws InterruptedException {
        // cell.x is the row and cell.y the column: x is the column times CellWidth, y is Y_Start
        // plus the row times CellHeight, each plus half a cell to hit the centre. For example,
        // with CellWidth 100, Y_Start 50 and CellHeight 80, cell (1, 2) is tapped at (250, 170).
        int x = cell.y * RepeatMain.CellWidth + RepeatMain.CellWidth / 2;
        int y = RepeatMain.Y_Start + cell.x * RepeatMain.CellHeight + RepeatMain.CellHeight / 2;
        int turn = RepeatMain.turn;
        RepeatMain.puzzleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // A tap counts as right when it raises turn at once; only then is there a delayed flip to
        // wait for.
        boolean right = RepeatMain.turn > turn;
        // RepeatView's thread runs on the wall clock, so the loop really sleeps and idles the
        // looper on each pass to run what the thread posts, until the cell leaves CORRECT or 3 s
        // pass.
        for (long end = System.currentTimeMillis() + 3000; right && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            right = RepeatMain.cardsState[cell.x][cell.y] == RepeatMain.CARD_STATE.CORRECT;
        }
        // Fails if a right cell stayed CORRECT for the whole 3 s; a wrong tap skips the loop and
        // passes here.
        assertFalse(right);
    }

    @Test
    public void repeatingTheSequenceWinsAndOpensTheNextLevel() throws Exception {
        ActivityController<RepeatMain> game = openLevel1();
        assertEquals(0, RepeatMain.CurLevel);
        assertEquals(RepeatMain.level[0][0], RepeatMain.cols);
        assertEquals(RepeatMain.level[0][1], RepeatMain.rows);
        assertEquals(RepeatMain.repeat[0], RepeatMain.sequence.length);
        assertEquals(RepeatMain.LEVEL_STATE.SHOW, RepeatMain.lState);

        // A tap while the sequence is shown counts nothing.
        Point[] seq = RepeatMain.sequence;
        // The first tick shows seq[0] as CORRECT; the next one turns it back to FACE and shows
        // seq[1].
        tick();
        assertEquals(RepeatMain.CARD_STATE.CORRECT, RepeatMain.cardsState[seq[0].x][seq[0].y]);
        tap(seq[0]);
        assertEquals(0, RepeatMain.turn);
        assertEquals(RepeatMain.LEVEL_STATE.SHOW, RepeatMain.lState);
        tick();
        assertEquals(RepeatMain.CARD_STATE.CORRECT, RepeatMain.cardsState[seq[1].x][seq[1].y]);
        assertEquals(RepeatMain.CARD_STATE.FACE, RepeatMain.cardsState[seq[0].x][seq[0].y]);
        showAll();

        for (Point p : seq)
            tap(p);
        // The win picture stays up for a whole tick, then the next board comes.
        assertEquals(RepeatMain.LEVEL_STATE.WIN, RepeatMain.lState);
        tick();
        assertEquals(RepeatMain.LEVEL_STATE.WIN, RepeatMain.lState);
        assertEquals(0, RepeatMain.CurLevel);
        tick();
        // The second tick after the win deals index 1, with its board size and sequence length
        // taken from level[1] and repeat[1].
        assertEquals(1, RepeatMain.CurLevel);
        assertEquals(1, RepeatMain.LastOpenLevel);
        assertTrue(levels.isLevelChanged);
        assertEquals(RepeatMain.level[1][0], RepeatMain.cols);
        assertEquals(RepeatMain.level[1][1], RepeatMain.rows);
        assertEquals(RepeatMain.repeat[1], RepeatMain.sequence.length);
        assertEquals(RepeatMain.LEVEL_STATE.SHOW, RepeatMain.lState);

        // Leaving saves the open level; the menu reads it back.
        game.pause().stop().destroy();
        // The game writes RepeatLastOpenLevel when it is destroyed.
        assertEquals(1, Open.settings.getInt("RepeatLastOpenLevel", 0));
        // Zeroing the static first shows that the menu reloads the value from settings and does
        // not just keep the old one.
        RepeatMain.LastOpenLevel = 0;
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(1, RepeatMain.LastOpenLevel);
    }

    @Test
    public void wrongTapEndsTheLevelWhichStartsAgainAndRepeatShowsAgain() throws Exception {
        openLevel1();
        int showTicks = showAll();
        Point first = RepeatMain.sequence[0];
        // 1 - first.y picks the other column of the same row, which is a wrong cell as long as
        // level 1's board is two columns wide.
        tap(new Point(first.x, 1 - first.y));
        // A wrong tap ends the round at once: GAME_OVER, with turn back at 0.
        assertEquals(RepeatMain.LEVEL_STATE.GAME_OVER, RepeatMain.lState);
        assertEquals(0, RepeatMain.turn);

        tick();
        assertEquals(RepeatMain.LEVEL_STATE.GAME_OVER, RepeatMain.lState);
        // GAME_OVER also lasts one tick, then level 1 is dealt again with no progress saved.
        tick();
        assertEquals(0, RepeatMain.CurLevel);
        assertEquals(0, RepeatMain.LastOpenLevel);
        assertEquals(RepeatMain.LEVEL_STATE.SHOW, RepeatMain.lState);
        showAll();
        first = RepeatMain.sequence[0];
        tap(first);
        assertEquals(1, RepeatMain.turn);

        // The repeat button shows the same sequence again, and the player starts over.
        Point[] seq = RepeatMain.sequence;
        // Repeat goes back to SHOW and resets turn, so the taps already made no longer count.
        RepeatMain.repeatButton.performClick();
        assertEquals(RepeatMain.LEVEL_STATE.SHOW, RepeatMain.lState);
        assertEquals(0, RepeatMain.turn);
        tick();
        assertEquals(RepeatMain.CARD_STATE.CORRECT, RepeatMain.cardsState[first.x][first.y]);
        // One tick of the replay already ran above, so showAll() counts one fewer; the replay
        // takes as long as the first showing.
        assertEquals(showTicks, showAll() + 1);
        // It is the same array object: repeating does not draw a new sequence.
        assertTrue(seq == RepeatMain.sequence);
        tap(first);
        assertEquals(1, RepeatMain.turn);

        // The last right tap, then within 100 ms a tap on the view's strip below the grid: the
        // delayed flip still turns the right cell, and the level is won.
        Point last = seq[1];
        // 1 px inside the top-left corner of the last cell, again with the row taken from x and
        // the column from y.
        int x = last.y * RepeatMain.CellWidth + 1, y = RepeatMain.Y_Start + last.x * RepeatMain.CellHeight + 1;
        RepeatMain.puzzleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // below is the first pixel row under the grid; the assertion keeps the second tap on the
        // view but on no cell.
        int below = RepeatMain.Y_Start + RepeatMain.rows * RepeatMain.CellHeight;
        assertTrue(below < RepeatMain.puzzleView.getHeight());
        RepeatMain.puzzleView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, below, 0));
        // Waits in real time until the delayed flip ends START, for at most 3 s.
        for (long end = System.currentTimeMillis() + 3000; RepeatMain.lState == RepeatMain.LEVEL_STATE.START
                && System.currentTimeMillis() < end; Thread.sleep(10))
            shadowOf(Looper.getMainLooper()).idle();
        // The stray tap did not redirect the flip: the last cell is back to FACE and the level is
        // won.
        assertEquals(RepeatMain.CARD_STATE.FACE, RepeatMain.cardsState[last.x][last.y]);
        assertEquals(RepeatMain.LEVEL_STATE.WIN, RepeatMain.lState);
    }

    @Test
    public void musicPlaysWhileTheScreenHasFocusAndTheSoundButtonStopsIt() throws Exception {
        // Every media source reports a 100 ms duration, so the shadow player can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // Focus is cleared and sound forced on, so playing() reflects only what the game screen
        // does.
        Music.setMemoryMainFocus(RuntimeEnvironment.getApplication(), false);
        Music.turnSoundOnOff(true);
        ActivityController<RepeatMain> game = openLevel1();
        assertTrue(InfraTest.playing());
        // Losing window focus stops the music and regaining it starts it again.
        game.get().onWindowFocusChanged(false);
        assertFalse(InfraTest.playing());
        game.get().onWindowFocusChanged(true);
        assertTrue(InfraTest.playing());

        RepeatMain.soundButton.performClick();
        assertFalse(InfraTest.playing());
        game.pause().stop().destroy();
        // The default is true, so only a saved false passes: the sound button's choice is stored
        // on destroy.
        assertFalse(Open.settings.getBoolean("SoundIsOn", true));
    }
}
