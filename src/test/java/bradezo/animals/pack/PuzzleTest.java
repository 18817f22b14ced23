/*
 * Plays the jigsaw from the menu's puzzle button under Robolectric, using GameSteps' helpers to
 * start a level, list the view's tiles, move them and run the looper clock. The first test wins
 * level 1 and checks the win sound, the move to level 2 with a larger board, and that the saved
 * progress survives rebuilding the menu; it then wins the last level and checks that the level and
 * the saved progress stay there. The second test opens the picture preview, drops a tile where no
 * tile lies, and toggles the sound button around a win.
 */
package bradezo.animals.pack;

import static bradezo.animals.pack.GameSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The jigsaw from the menu's puzzle button and level 1, dragged on the real PuzzleView. */
@RunWith(RobolectricTestRunner.class)
public class PuzzleTest {

    /**
     * Decodes the expected resource through the puzzle view's context and compares pixels with
     * Bitmap.sameAs; the drawable must be a BitmapDrawable, or the cast throws.
     */
    private static boolean shows(Drawable d, int resId) {
        Bitmap expected = BitmapFactory.decodeResource(PuzzleView.GetContext().getResources(), resId);
        return ((BitmapDrawable) d).getBitmap().sameAs(expected);
    }

    @Test
    public void swappingTilesIntoPlacePlaysTheWinAndOpensLevel2() {
        ActivityController<PuzzleMain> game = start(R.id.puzzle_button, 0, PuzzleMain.class);
        View view = game.get().findViewById(R.id.puzzle);
        // Level 1 deals 4 tiles; after the win, level 2 deals 6, as checked below.
        assertEquals(4, tiles(view).length);
        // Read before the win, because the win moves the index on by one and wraps at
        // SoundId.length: with three sounds, for example, index 2 becomes 0.
        int sound = PuzzleMain.ActiveSoundInd;
        swapIntoPlace(view);
        assertTrue(PuzzleMain.PlayWin);

        // 600 ms of looper time is longer than the 100 ms sound, so the player reaches its end and
        // the level change has run before the checks.
        idleFor(600);
        // The 100 ms placeholder sound has played to its end.
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, shadowOf(game.get().sound).getState());
        assertEquals((sound + 1) % PuzzleMain.SoundId.length, PuzzleMain.ActiveSoundInd);
        assertEquals(1, PuzzleMain.CurLevel);
        assertEquals(1, PuzzleMain.LastOpenLevel);
        assertEquals(6, tiles(view).length);

        game.pause().stop().destroy();
        // Rebuilding the menu reads the saved progress, and LastOpenLevel must still be 1
        // afterwards.
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(1, PuzzleMain.LastOpenLevel);

        // Clearing the last level deals it again; the level and the saved progress stay on it.
        int last = PuzzleMain.level.length - 1;
        // commit() writes synchronously, so the last level is unlocked before start() opens the
        // level screen.
        prefs().edit().putInt("JigsawLastOpenLevel", last).commit();
        game = start(R.id.puzzle_button, last, PuzzleMain.class);
        view = game.get().findViewById(R.id.puzzle);
        swapIntoPlace(view);
        idleFor(600);
        assertEquals(last, PuzzleMain.CurLevel);
        // The last level is a 13 by 12 board: 156 tiles.
        assertEquals(13 * 12, tiles(view).length);
        game.pause().stop().destroy();
        Robolectric.buildActivity(Start.class).setup();
        assertEquals(last, PuzzleMain.LastOpenLevel);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void previewShowsThePictureAndTheSoundButtonSilencesTheWin() {
        PuzzleMain game = start(R.id.puzzle_button, 0, PuzzleMain.class).get();
        game.findViewById(R.id.show).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        ImageView picture = preview.findViewById(R.id.Image1);
        // The preview of level 1 shows Start.Images entry 0; a tap on the picture closes the
        // dialog.
        assertTrue(shows(picture.getDrawable(), Start.Images.get(0)));
        picture.performClick();
        assertFalse(preview.isShowing());

        // A tile dropped on no other tile goes back to where it was.
        View view = game.findViewById(R.id.puzzle);
        ColorParts tile = tiles(view)[0];
        int x = tile.getX(), y = tile.getY();
        // Pressed at the tile's centre, then moved and released at y = -50, above the view, where
        // no tile can be.
        touch(view, MotionEvent.ACTION_DOWN, cx(tile), cy(tile));
        touch(view, MotionEvent.ACTION_MOVE, cx(tile), -50);
        touch(view, MotionEvent.ACTION_UP, cx(tile), -50);
        assertEquals(x, tile.getX());
        assertEquals(y, tile.getY());

        View soundButton = game.findViewById(R.id.sound);
        assertTrue(shows(soundButton.getBackground(), R.drawable.sound_on));
        soundButton.performClick();
        assertFalse(PuzzleMain.SoundIsOn);
        assertTrue(shows(soundButton.getBackground(), R.drawable.sound_off));
        // With sound off, the win leaves game.sound null, yet the level still advances to index 1.
        swapIntoPlace(view);
        idleFor(600);
        assertNull(game.sound);
        assertEquals(1, PuzzleMain.CurLevel);

        // A second click turns sound back on and restores the on icon, so the button is a toggle.
        soundButton.performClick();
        assertTrue(PuzzleMain.SoundIsOn);
        assertTrue(shows(soundButton.getBackground(), R.drawable.sound_on));
    }
}
