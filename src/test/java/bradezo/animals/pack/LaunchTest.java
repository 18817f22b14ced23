/*
 * Checks Open, the launcher, next to the Start menu it opens. Open starts Start, stays open when
 * returned to while the menu is still open, and finishes on its next return once the menu was left
 * through the exit dialog. launchOpen, also used by the other tests, builds Open and idles until
 * its background task ends.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launcher: Open starts the menu, and closes once the menu was left with "Yes". */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Builds Open and waits (with a deadline) until its background task has run to its end. */
    static ActivityController<Open> launchOpen() throws InterruptedException {
        // Static, so it is reset before each launch instead of carrying over from an earlier one.
        Open.isStartFinished = false;
        ActivityController<Open> open = Robolectric.buildActivity(Open.class).setup();
        // Idles every 20 ms for at most 20 s; the assert after the loop fails instead of hanging
        // if the task never ends.
        for (long end = System.currentTimeMillis() + 20000;
                open.get().myATask.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end;
                Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, open.get().myATask.getStatus());
        return open;
    }

    @Test
    public void openStartsTheMenuAndClosesAfterYes() throws Exception {
        ActivityController<Open> open = launchOpen();
        // Taking the intent also removes it from the shadow's queue of started activities.
        Intent next = shadowOf(open.get()).getNextStartedActivity();
        assertEquals(Start.class.getName(), next.getComponent().getClassName());
        assertFalse(open.get().isFinishing());

        ActivityController<Start> start = Robolectric.buildActivity(Start.class, next).setup();
        open.pause().stop();
        // Coming back to Open before the menu was left keeps it open.
        open.restart().start().resume();
        assertFalse(open.get().isFinishing());
        open.pause().stop();

        // Back on the menu opens the exit dialog; its positive button finishes Start.
        start.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exit.isShowing());
        exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.get().isFinishing());

        open.restart().start().resume();
        assertTrue(open.get().isFinishing());
    }
}
