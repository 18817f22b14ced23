/*
 * Plays the triples game through real touches on MatchMain.puzzleView with the GameSteps helpers,
 * and reads board state from MatchMain's static arrays. cards holds each cell's value, and
 * cardsState shows that cell as FACE, SHIRT or NON_VISIBLE. About a second after the third tap the
 * pick is checked: three alike leave the board, otherwise all three turn back, and either way one
 * turn counts. Clearing the board records the turns as the level's best unless the saved best is
 * lower.
 */
package bradezo.animals.pack;

import static bradezo.animals.pack.GameSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import bradezo.animals.pack.MatchMain.CARD_STATE;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The triples game from the menu's match button and level 1, tapped on the real MatchView. */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

    /** The cells {row, col} holding the given card value. */
    private static int[][] cellsOf(int value) {
        // Every value on the board occurs exactly three times.
        int[][] found = new int[3][];
        int n = 0;
        for (int r = 0; r < MatchMain.rows; r++)
            for (int c = 0; c < MatchMain.cols; c++)
                if (MatchMain.cards[r][c] == value) found[n++] = new int[] {r, c};
        assertEquals(3, n);
        return found;
    }

    private static CARD_STATE state(int[] cell) {
        return MatchMain.cardsState[cell[0]][cell[1]];
    }

    /** Taps the cells; the third one starts the one-second check, which this waits for. */
    private static void pick(int[]... cells) throws InterruptedException {
        // Each tap hits the cell's centre: column times CellWidth plus half a cell, and Y_Start
        // plus row times CellHeight plus half a cell.
        for (int[] cell : cells)
            touch(MatchMain.puzzleView, MotionEvent.ACTION_UP, cell[1] * MatchMain.CellWidth + MatchMain.CellWidth / 2,
                    MatchMain.Y_Start + cell[0] * MatchMain.CellHeight + MatchMain.CellHeight / 2);
        assertEquals(CARD_STATE.FACE, state(cells[2]));
        // Redraws with the three faces up hold no more than those three pictures.
        for (int i = 0; i < 4; i++) MatchMain.puzzleView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        assertTrue(MatchMain.puzzleView.bmp_ref.size() <= 3);
        // Returns once the check has moved the third card off FACE.
        waitFor(() -> state(cells[2]) != CARD_STATE.FACE);
    }

    @Test
    public void triplesFoundLeaveAndTheClearedBoardRecordsTheScoreAndOpensLevel2() throws Exception {
        // Opens the game from the menu's match button at level index 0.
        ActivityController<MatchMain> game = start(R.id.match_button, 0, MatchMain.class);
        // Level 1 is 3 x 2: two triples, values 0 and 1.
        assertEquals(3, MatchMain.cols);
        assertEquals(2, MatchMain.rows);
        int[][] first = cellsOf(0);
        pick(first);
        for (int[] cell : first) assertEquals(CARD_STATE.NON_VISIBLE, state(cell));
        // Six cards less the three found leave 3.
        assertEquals(3, MatchMain.RemainOpen);
        pick(cellsOf(1));
        assertEquals(2, MatchMain.turns);

        // One 500 ms tick records the score, the next deals level 2 (3 x 3).
        idleFor(1100);
        assertEquals(2, MatchMain.BestScoreLevel[0]);
        assertEquals(1, MatchMain.CurLevel);
        assertEquals(1, MatchMain.LastOpenLevel);
        assertEquals(3, MatchMain.rows);
        assertEquals(9, MatchMain.RemainOpen);

        // Destroying the game saves MatchLastOpenLevel; a new Start reads it and the best score
        // back.
        game.pause().stop().destroy();
        assertEquals(1, prefs().getInt("MatchLastOpenLevel", 0));
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(1, MatchMain.LastOpenLevel);
        assertEquals(2, MatchMain.BestScoreLevel[0]);
    }

    @Test
    public void twoAlikeAndOneOtherTurnBackAndMoreTurnsKeepTheSavedBest() throws Exception {
        // A saved best of 1 is better than any game of this level can score.
        prefs().edit().putInt("MatchBestScoreLevel1", 1).commit();
        start(R.id.match_button, 0, MatchMain.class);
        int[][] zeros = cellsOf(0);
        int[] one = cellsOf(1)[0];
        pick(zeros[0], zeros[1], one);
        for (int[] cell : new int[][] {zeros[0], zeros[1], one}) assertEquals(CARD_STATE.SHIRT, state(cell));
        assertEquals(1, MatchMain.turns);

        pick(zeros);
        pick(cellsOf(1));
        // One miss and two finds make 3 turns, worse than 1, so the saved best stays.
        assertEquals(3, MatchMain.turns);
        idleFor(600);
        assertEquals(1, MatchMain.BestScoreLevel[0]);
    }
}
