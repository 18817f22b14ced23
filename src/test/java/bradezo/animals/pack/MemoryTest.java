/*
 * Plays the pairs game through real touches on MemoryMain.puzzleView with the GameSteps helpers.
 * Two face-up cards are checked about a second later: a pair leaves the board as NON_VISIBLE, a
 * miss turns both back to SHIRT, and either counts one turn. Once RemainOpen reaches 0, one 500 ms
 * tick records the turns as the level's best if fewer than the saved one, and the next tick deals
 * the following level. Destroying the game saves LastOpenLevel, and a new Start reads both values
 * back.
 */
package bradezo.animals.pack;

import static bradezo.animals.pack.GameSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import bradezo.animals.pack.MemoryMain.CARD_STATE;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The pairs game from the menu's memory button and level 1, tapped on the real MemoryView. */
@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

    /** The cells {row, col} holding the given card value. */
    private static int[][] cellsOf(int value) {
        // Every value occurs exactly twice.
        int[][] found = new int[2][];
        int n = 0;
        for (int r = 0; r < MemoryMain.rows; r++)
            for (int c = 0; c < MemoryMain.cols; c++)
                if (MemoryMain.cards[r][c] == value) found[n++] = new int[] {r, c};
        assertEquals(2, n);
        return found;
    }

    private static CARD_STATE state(int[] cell) {
        return MemoryMain.cardsState[cell[0]][cell[1]];
    }

    private static void tap(int[] cell) {
        // Taps the cell's centre, computed from Y_Start, the cell size and the row and column.
        touch(MemoryMain.puzzleView, MotionEvent.ACTION_UP, cell[1] * MemoryMain.CellWidth + MemoryMain.CellWidth / 2,
                MemoryMain.Y_Start + cell[0] * MemoryMain.CellHeight + MemoryMain.CellHeight / 2);
    }

    /** Taps both cards of the pair: they show, and after the check they leave the board. */
    private static void findPair(int value) throws InterruptedException {
        int[][] pair = cellsOf(value);
        tap(pair[0]);
        tap(pair[1]);
        assertEquals(CARD_STATE.FACE, state(pair[1]));
        // The first card is awaited; the second leaves in the same check, so it is gone by then.
        waitFor(() -> state(pair[0]) == CARD_STATE.NON_VISIBLE);
        assertEquals(CARD_STATE.NON_VISIBLE, state(pair[1]));
    }

    @Test
    public void pairsFoundLeaveAndTheClearedBoardRecordsTheScoreAndOpensLevel2() throws Exception {
        ActivityController<MemoryMain> game = start(R.id.memory_button, 0, MemoryMain.class);
        // Level 1 is 2 x 2, one pair each of 0 and 1.
        assertEquals(2, MemoryMain.cols);
        assertEquals(2, MemoryMain.rows);
        findPair(0);
        // Four cards less one pair.
        assertEquals(2, MemoryMain.RemainOpen);
        findPair(1);
        assertEquals(2, MemoryMain.turns);

        // One 500 ms tick records the score, the next deals level 2 (3 x 2).
        idleFor(1100);
        assertEquals(2, MemoryMain.BestScoreLevel[0]);
        assertEquals(1, MemoryMain.CurLevel);
        assertEquals(1, MemoryMain.LastOpenLevel);
        assertEquals(3, MemoryMain.cols);
        assertEquals(6, MemoryMain.RemainOpen);
        // Column 2 exists only on the three-wide level 2 board, whose cards start face down.
        assertEquals(CARD_STATE.SHIRT, MemoryMain.cardsState[1][2]);

        game.pause().stop().destroy();
        assertEquals(1, prefs().getInt("LastOpenLevel", 0));
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(1, MemoryMain.LastOpenLevel);
        assertEquals(2, MemoryMain.BestScoreLevel[0]);
    }

    @Test
    public void aMissTurnsBackAfterASecondAndFewerTurnsBeatTheSavedBest() throws Exception {
        // A saved best of 9 is worse than the 3 turns played below.
        prefs().edit().putInt("BestScoreLevel1", 9).commit();
        start(R.id.memory_button, 0, MemoryMain.class);
        int[] a = cellsOf(0)[0], b = cellsOf(1)[0];
        long t0 = System.currentTimeMillis();
        tap(a);
        tap(b);
        assertEquals(CARD_STATE.FACE, state(a));
        assertEquals(CARD_STATE.FACE, state(b));
        // Redraws with the two faces up hold no more than those two pictures.
        for (int i = 0; i < 4; i++) MemoryMain.puzzleView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertTrue(MemoryMain.puzzleView.bmp_ref.size() <= 2);
        waitFor(() -> state(a) == CARD_STATE.SHIRT);
        // The miss stays face up for at least 900 ms before turning back.
        assertTrue(System.currentTimeMillis() - t0 >= 900);
        assertEquals(CARD_STATE.SHIRT, state(b));
        assertEquals(1, MemoryMain.turns);

        findPair(0);
        findPair(1);
        idleFor(600);
        // One miss and two finds make 3 turns, fewer than 9, so 3 replaces the saved best.
        assertEquals(3, MemoryMain.BestScoreLevel[0]);
    }

    /** Memory's last level, then Match's: every group of alike cards tapped in a row, one try each. */
    @Test
    public void theLastLevelsBestScoreOfMemoryAndOfMatchIsKeptForTheNextStart() throws Exception {
        // Opens levels up to index 43 of Memory and 24 of Match, so both games can be started
        // there.
        prefs().edit().putInt("LastOpenLevel", 43).putInt("MatchLastOpenLevel", 24).commit();
        // Level 40 is 10 x 13, more rows than the last level's 12, and is dealt whole.
        ActivityController<MemoryMain> memory = start(R.id.memory_button, 39, MemoryMain.class);
        // 10 x 13 = 130 cards.
        assertEquals(130, MemoryMain.RemainOpen);
        memory.pause().stop().destroy();
        memory = start(R.id.memory_button, 43, MemoryMain.class);
        // Level index 43 has 72 pairs; tapping each value's two cards in a row finds every pair at
        // its first try, so the score is the minimum of 72 turns.
        for (int v = 0; v < 72; v++)
            for (int[] cell : cellsOf(v)) tap(cell);
        waitFor(() -> MemoryMain.RemainOpen == 0);
        idleFor(600);
        assertEquals(72, MemoryMain.BestScoreLevel[43]);
        // Later ticks deal the last level again, and no level past the table opens.
        idleFor(1500);
        assertEquals(43, MemoryMain.CurLevel);
        // Dealt again in full: 144 cards, twice the 72 pairs.
        assertEquals(144, MemoryMain.RemainOpen);
        memory.pause().stop().destroy();
        // The saved last open level stays at 43.
        assertEquals(43, prefs().getInt("LastOpenLevel", 0));

        ActivityController<MatchMain> match = start(R.id.match_button, 24, MatchMain.class);
        // Each value's three cells are tapped in a row, so Match's last level, 44 values and 132
        // cards, takes 44 turns.
        for (int v = 0; v < 44; v++)
            for (int r = 0; r < MatchMain.rows; r++)
                for (int c = 0; c < MatchMain.cols; c++)
                    if (MatchMain.cards[r][c] == v)
                        touch(MatchMain.puzzleView, MotionEvent.ACTION_UP, c * MatchMain.CellWidth + MatchMain.CellWidth / 2,
                                MatchMain.Y_Start + r * MatchMain.CellHeight + MatchMain.CellHeight / 2);
        waitFor(() -> MatchMain.RemainOpen == 0);
        idleFor(600);
        assertEquals(44, MatchMain.BestScoreLevel[24]);
        idleFor(1500);
        assertEquals(24, MatchMain.CurLevel);
        assertEquals(132, MatchMain.RemainOpen);
        match.pause().stop().destroy();
        assertEquals(24, prefs().getInt("MatchLastOpenLevel", 0));

        // A new Start reads both bests back from preferences.
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(72, MemoryMain.BestScoreLevel[43]);
        assertEquals(44, MatchMain.BestScoreLevel[24]);
    }
}
