/*
 * Robolectric tests for the spelling game screens WordMain, WordSuccess and WordYesNo. Before each
 * test, setUp clears the "Learn2Spell" preferences and resets the static WordMain.currentLevel, so
 * no test sees state left by another. The helper spell builds WordMain and taps one source tile
 * per letter. idle then advances the paused main-looper clock, which runs the delayed tasks the
 * screens post: the start of the next screen, the shake and the yes/no timeout. Assertions read
 * which activity was started next and what was saved in preferences.
 */
package com.bradezo.gamespack.words_games;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import bradezo.animals.pack.R;
import k5.WordItem;
import n5.LevelLoader;

@RunWith(RobolectricTestRunner.class)
public class WordsTest {
    private Context context;

    @Before
    public void setUp() {
        // Without a provider, the media player shadow cannot play any sound the screens load; this
        // one gives every source a 100 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        context = RuntimeEnvironment.getApplication();
        // commit writes before returning, so the activity built next reads empty preferences.
        prefs().edit().clear().commit();
        // The level is a static field and outlives each test in the same JVM.
        WordMain.currentLevel = 0;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("Learn2Spell", Context.MODE_PRIVATE);
    }

    /**
     * Runs the main-looper tasks that fall due within ms of virtual time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static ViewGroup row(Activity a, int id) {
        return (ViewGroup) a.findViewById(id);
    }

    /** Taps a shown source tile whose letter is (or, when in is false, is not) one of letters. */
    private static void tapTile(Activity a, String letters, boolean in) {
        ViewGroup sources = row(a, R.id.buttonRow);
        for (int i = 0; i < sources.getChildCount(); i++) {
            Button b = (Button) sources.getChildAt(i);
            // Only the first match is tapped, and hidden tiles are skipped so a used tile is never
            // tapped twice; with in false this picks a letter not in letters.
            if (b.getVisibility() == View.VISIBLE && letters.contains(b.getText()) == in) {
                b.performClick();
                return;
            }
        }
        // Reached when no visible tile fits.
        fail("no tile for " + letters);
    }

    /**
     * Spaces are skipped because no source tile carries one.
     */
    private WordMain spell(String word) {
        WordMain main = Robolectric.buildActivity(WordMain.class).setup().get();
        for (char c : word.toCharArray())
            if (c != ' ')
                tapTile(main, String.valueOf(c), true);
        return main;
    }

    @Test
    public void spellingTheWordFillsSlotsAndOpensSuccess() {
        String word = LevelLoader.load(context).getWords().get(0).getWord();
        WordMain main = spell(word);
        ViewGroup slots = row(main, R.id.wordRow);
        assertEquals(word.length(), slots.getChildCount());
        for (int i = 0; i < word.length(); i++)
            assertEquals(word.substring(i, i + 1), ((Button) slots.getChildAt(i)).getText().toString());
        // A right word gets no shake animation on its first slot.
        assertNull(slots.getChildAt(0).getAnimation());
        // The success screen is started later than 300 ms and no later than 600 ms after the last
        // tap.
        idle(300);
        assertNull(shadowOf(main).getNextStartedActivity());
        idle(300);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WordSuccess.class.getName(), next.getComponent().getClassName());

        // a word with a space: the space slot takes no tile and is skipped in the check
        List<WordItem> words = LevelLoader.load(context).getWords();
        // Moves the static level to the first word that holds a space, so spell builds WordMain on
        // that word.
        while (!words.get(WordMain.currentLevel).getWord().contains(" "))
            WordMain.currentLevel++;
        main = spell(words.get(WordMain.currentLevel).getWord());
        idle(600);
        assertNotNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void wrongSpellingShakesAndTappedSlotGivesTileBack() {
        String word = LevelLoader.load(context).getWords().get(0).getWord();
        WordMain main = Robolectric.buildActivity(WordMain.class).setup().get();
        ViewGroup slots = row(main, R.id.wordRow);
        ViewGroup sources = row(main, R.id.buttonRow);
        // one letter in, then out again: the slot empties and its tile shows again
        tapTile(main, word.substring(0, 1), true);
        // Keeps the index of the hidden tile, the one the tap just used.
        int hidden = -1;
        for (int i = 0; i < sources.getChildCount(); i++)
            if (sources.getChildAt(i).getVisibility() != View.VISIBLE)
                hidden = i;
        assertTrue(hidden >= 0);
        slots.getChildAt(0).performClick();
        assertEquals("", ((Button) slots.getChildAt(0)).getText().toString());
        assertEquals(View.VISIBLE, sources.getChildAt(hidden).getVisibility());
        // wrong first letter, the rest right
        tapTile(main, word, false);
        for (int i = 1; i < word.length(); i++)
            tapTile(main, word.substring(i, i + 1), true);
        // A wrong word shakes the first slot and never opens the success screen, even after a
        // second.
        assertNotNull(slots.getChildAt(0).getAnimation());
        idle(1000);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void successNextRaisesLevelAndReplayAfterLast() {
        int count = LevelLoader.load(context).getLevelCount();
        spell(LevelLoader.load(context).getWords().get(0).getWord());
        // Playing a level stores the level count under "NoLevels".
        assertEquals(count, prefs().getInt("NoLevels", -1));

        // Next moves currentLevel from 0 to 1 and saves 1, since it is above the stored 0.
        WordSuccess success = Robolectric.buildActivity(WordSuccess.class).setup().get();
        success.findViewById(R.id.nextButton).performClick();
        assertEquals(1, WordMain.currentLevel);
        assertEquals(1, prefs().getInt("Level_en", 0));
        Intent next = shadowOf(success).getNextStartedActivity();
        assertEquals(WordMain.class.getName(), next.getComponent().getClassName());

        // a lower level does not overwrite the saved one
        prefs().edit().putInt("Level_en", 5).commit();
        WordMain.currentLevel = 2;
        success = Robolectric.buildActivity(WordSuccess.class).setup().get();
        success.findViewById(R.id.nextButton).performClick();
        assertEquals(3, WordMain.currentLevel);
        assertEquals(5, prefs().getInt("Level_en", 0));

        // after the last word: replay, which starts again at 1
        WordMain.currentLevel = count;
        success = Robolectric.buildActivity(WordSuccess.class).setup().get();
        assertEquals(R.drawable.repeat, shadowOf(success.findViewById(R.id.nextButton).getBackground()).getCreatedFromResId());
        success.findViewById(R.id.nextButton).performClick();
        assertEquals(1, WordMain.currentLevel);
        assertEquals(5, prefs().getInt("Level_en", 0));
        assertEquals(WordMain.class.getName(),
                shadowOf(success).getNextStartedActivity().getComponent().getClassName());
    }

    private static void answer(WordYesNo game, boolean right) {
        // Yes is the right answer when the indices match, so yes = (match == right); for example,
        // a match with right false gives No, a wrong answer.
        boolean yes = (game.answerIndex == game.wordIndex) == right;
        game.findViewById(yes ? R.id.yesButton : R.id.noButton).performClick();
    }

    @Test
    public void yesNoRightAnswerShortensRoundWrongOrTimeoutFinishes() {
        WordYesNo game = Robolectric.buildActivity(WordYesNo.class).setup().get();
        // Each right answer takes 200 ms off the 5000 ms limit, and a wrong one ends the game.
        assertEquals(5000, game.timeLimit);
        assertTrue(prefs().getInt("NoLevels", -1) > 0);
        answer(game, true);
        assertEquals(4800, game.timeLimit);
        answer(game, true);
        assertEquals(4600, game.timeLimit);
        assertFalse(game.isFinishing());
        answer(game, false);
        assertTrue(game.isFinishing());

        game = Robolectric.buildActivity(WordYesNo.class).setup().get();
        // About 500 + 3900 = 4400 ms is under the 5000 ms limit; another 1500 ms passes it, so the
        // game finishes.
        idle(3900); // setup() already moved the clock about 500 ms
        assertFalse(game.isFinishing());
        idle(1500);
        assertTrue(game.isFinishing());
    }
}
