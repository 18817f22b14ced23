/*
 * Drives the Start menu under Robolectric: each of the eight buttons is clicked, and the activity
 * it launches is read back from the shadow's queue of started intents, along with the static
 * Start.runGame the click leaves behind. The second test sends a back press and checks that it
 * raises a non-cancelable exit dialog instead of finishing the menu, and that the dialog's
 * negative button only dismisses it.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The menu: its eight buttons and the exit question on back. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Clicks the button, then pops the next started intent from the shadow's queue, so each call
     * sees only the intent its own click started even though the loop below reuses one Start.
     */
    private static Intent click(Start start, int button) {
        start.findViewById(button).performClick();
        return shadowOf(start).getNextStartedActivity();
    }

    /**
     * The intent carries a ComponentName rather than a Class, so the two are compared by fully
     * qualified class name.
     */
    private static void assertStarts(Class<? extends Activity> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void buttonsStartTheirGames() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // This array and games below are parallel: button i must send games[i].ordinal() as the
        // "Game" extra, so reordering one without the other breaks the test.
        int[] levelButtons = {R.id.memory_button, R.id.match_button, R.id.repeat_button,
                R.id.puzzle_button, R.id.rotate_puzzle_button, R.id.shape_button};
        Start.CHOSED_GAME[] games = {Start.CHOSED_GAME.MEMORY, Start.CHOSED_GAME.MATCH, Start.CHOSED_GAME.REPEAT,
                Start.CHOSED_GAME.JIGSAW, Start.CHOSED_GAME.ROTATE, Start.CHOSED_GAME.SHAPE};
        for (int i = 0; i < levelButtons.length; i++) {
            Intent intent = click(start, levelButtons[i]);
            assertStarts(levels.class, intent);
            assertEquals(games[i].ordinal(), intent.getIntExtra("Game", -1));
            assertEquals(Start.CHOOSED_GAME.LEVEL, Start.runGame);
        }
        // Dot and scratch open their own activities directly; the dot intent carries no "Game"
        // extra at all.
        Intent dot = click(start, R.id.dot_button);
        assertStarts(DotMain.class, dot);
        assertFalse(dot.hasExtra("Game"));
        assertEquals(Start.CHOOSED_GAME.DOT, Start.runGame);
        assertStarts(ScratchMain.class, click(start, R.id.scratch_button));
        assertEquals(Start.CHOOSED_GAME.SCRATCH, Start.runGame);
    }

    @Test
    public void backAsksToExitAndNoKeepsTheMenu() {
        // The flag is static, so it is reset first; the check at the end then reflects only what
        // this test's dialog did.
        Open.isStartFinished = false;
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Both halves of the key press are sent, as a real press delivers them, so the test holds
        // whichever half the menu acts on.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(start.isFinishing());   // the key only asks
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        assertEquals(start.getString(R.string.exit_msg), shadowOf(exit).getMessage().toString());
        assertEquals(start.getString(R.string.yes_msg), exit.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(start.getString(R.string.no_msg), exit.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Only a choice closes it: neither back nor a tap outside.
        assertFalse(shadowOf(exit).isCancelable());

        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The dialog's button handler posts the dismissal as a message, so the main looper must be
        // idled before the dialog's state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(start.isFinishing());
        // After No, isStartFinished is still false and the menu stays the running screen.
        assertFalse(Open.isStartFinished);
    }
}
