/*
 * Builds a spelling puzzle. onCreate loads the word list through LevelLoader, picks the word for
 * the static currentLevel, shows its picture, and lays out one slot button per letter of the word
 * plus a grid of letter choices. Tapping a choice moves its letter into the first empty slot and
 * hides that choice. Tapping a filled slot empties it and shows the choice again, and
 * slotSourceMap records which choice filled which slot. When the last empty slot is filled the
 * answer is checked: a right answer opens WordSuccess after a short delay, and a wrong one shakes
 * the word row.
 */
package com.bradezo.gamespack.words_games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import f5.AppConfig;

import i5.AppPrefs;
import i5.AnimRes;
import i5.DrawableRes;
import i5.ViewIds;
import i5.LayoutIds;
import i5.DotResources;

import java.util.Random;

import k5.WordItem;
import k5.WordLevels;

import n5.LevelLoader;

public class WordMain extends Activity {

    /**
     * Index of the word to show. It is static so WordSuccess can advance or reset it before
     * WordMain is created again, and onCreate maps it to a list index.
     */
    public static int currentLevel;
    /**
     * Letter typed into each slot, indexed like the word's letters; removing a letter leaves "" at
     * that index.
     */
    private String[] typedLetters;
    private WordItem wordItem;
    /**
     * One button per letter of the word, in word order; each button's tag equals its letter index.
     */
    private Button[] letterSlots;
    /**
     * Letter choices the player taps, indexed by their tag.
     */
    private Button[] letterSources;
    /**
     * Maps a slot index to the index of the choice that filled it, so that emptying the slot can
     * make that same choice visible again.
     */
    private final SparseIntArray slotSourceMap = new SparseIntArray();
    private int screenWidth, screenHeight;
    private float density;
    private Random random;
    private final Handler handler = new Handler();
    /**
     * Posted 500 ms after a correct answer so the last letter and the win sound come before
     * WordSuccess opens. Removing a letter takes it back, and it opens nothing once the player
     * has left the screen.
     */
    private final Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing())
                return;
            Intent intent = new Intent(getSelf(), WordSuccess.class);
            startActivity(intent);
        }
    };
    private SharedPreferences prefs;
    /**
     * Base for generated view ids. Slots use idBase*2 + index, then onCreate moves it to
     * buttonRow's id + 1000 for the choice buttons, so that RIGHT_OF and BELOW rules can name a
     * neighbour's id.
     */
    private int idBase = 1000;

    /**
     * Compares each typed letter with the word's letter, ignoring case and skipping positions
     * whose letter starts with byte 32 (a space). At the first mismatch it plays the wrong sound
     * and returns false; otherwise it plays the win sound. Each MediaPlayer releases itself when
     * playback completes. It is only reached once every slot holds a letter.
     */
    private boolean isAnswerCorrect() {
        for (int i = 0; i < wordItem.getLetters().length; i++) {
            if ((wordItem.getLetters()[i].getBytes()[0] != 32)&&(!typedLetters[i].equalsIgnoreCase(wordItem.getLetters()[i]))) {
                if (AppPrefs.soundEnabled) {
                    MediaPlayer wrongMP = MediaPlayer.create(this, DotResources.wrongSound);
                    wrongMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    wrongMP.start();
                }
                return false;
            }
        }
        if (AppPrefs.soundEnabled) {
            MediaPlayer winMP = MediaPlayer.create(this, DotResources.winSound);
            winMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            winMP.start();
        }
        return true;
    }

    /**
     * Stores the display size in pixels and its density, used to fit the buttons to the screen
     * width and to turn pixel sizes into text sizes.
     */
    private void loadScreenMetrics() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        screenHeight = displaymetrics.heightPixels;
        screenWidth = displaymetrics.widthPixels;
        density = displaymetrics.density;
    }

    /**
     * letterId is the tapped choice's tag. Its letter goes into the first empty slot; space slots
     * hold " " and so are never empty. The loop keeps going after the fill only to find out
     * whether another empty slot is left. If no slot was empty, nothing changes.
     */
    private void onLetterClicked(Integer letterId) {
        String letter = letterSources[letterId].getText().toString();
        boolean added = false;
        for (int i = 0; i < letterSlots.length; i++)
            if (letterSlots[i].getText().length() == 0) {
                // another empty slot remains, so the word is not complete yet
                if (added) {
                    return;
                }
                added = true;
                letterSlots[i].setText("" + letter);
                letterSlots[i].setBackgroundResource(DrawableRes.slotFilled);
                typedLetters[i] = letter;
                // The slot's tag is its letter index, and it is mapped to the choice index so
                // removeLetter can bring that choice back.
                slotSourceMap.put(((Integer) letterSlots[i].getTag()), letterId);
                letterSources[letterId].setVisibility(View.INVISIBLE);
            }
        // Reached only when this letter filled the last empty slot. Example: for CAT with C and A
        // already typed, tapping T fills slot 2 and no empty slot follows, so the answer is
        // checked.
        if (added) {
            if (isAnswerCorrect()) {
                handler.postDelayed(successRunnable, 500);
            } else {
                // On a wrong answer the letters stay in place, and every slot and the container
                // shake; the player has to remove letters to try again.
                Animation shake = AnimationUtils.loadAnimation(this, AnimRes.shake);
                for (Button letterSlot : letterSlots) {
                    letterSlot.startAnimation(shake);
                }
                RelativeLayout wordContainer = (RelativeLayout) findViewById(ViewIds.wordContainer);
                wordContainer.startAnimation(AnimationUtils.loadAnimation(this, AnimRes.shake));

            }
        }

    }

    /**
     * letterId is the slot's tag, i.e. its letter index. A pending success is cancelled first,
     * because the word is no longer complete. The choice is looked up with -1 as the default, so
     * tapping a slot that was never filled shows no choice.
     */
    private void removeLetter(Integer letterId) {
        handler.removeCallbacks(successRunnable);
        Button letterSlot = letterSlots[letterId];
        letterSlot.setText("");
        letterSlot.setBackgroundResource(DrawableRes.letterTile);
        Integer sourceId = slotSourceMap.get(letterId, -1);
        slotSourceMap.delete(letterId);
        if (sourceId >= 0)
            letterSources[sourceId].setVisibility(View.VISIBLE);
        typedLetters[letterId] = "";
    }

    private WordMain getSelf() {
        return this;
    }

    /**
     * Returns the larger of the stored "NoLevels" value and lastLevel, and writes lastLevel when
     * nothing is stored or the stored value is smaller. Example: stored 20 with 25 loaded writes
     * and returns 25; stored 30 with 25 loaded returns 30 and writes nothing.
     */
    private int resolveLevelCount(int lastLevel) {
        boolean needUpdate = false;
        int count = prefs.getInt("NoLevels", -1);
        if (count < 0)
            needUpdate = true;
        else if (count < lastLevel)
            needUpdate = true;
        else
            lastLevel = count;
        if (needUpdate) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("NoLevels", lastLevel);
            editor.commit();
        }
        return lastLevel;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        // Window features have to be requested before setContentView, which is why this call comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.wordMain);
        prefs = getSharedPreferences("Learn2Spell", MODE_PRIVATE);
        WordLevels words = LevelLoader.load(this);
        int levelCount = resolveLevelCount(words.getLevelCount());
        // Chooses the word index. A currentLevel below levelCount is used as it is, one equal to
        // levelCount wraps to 0, and one above it yields levelCount. Example with 25 levels: 3
        // gives word 3, 25 gives word 0, and 30 gives index 25.
        int level = levelCount;
        if (currentLevel <= levelCount) {
            if (currentLevel == levelCount)
                level = 0;
            else
                level = currentLevel;
        }
        try {
            // An index past the end of the list, which levelCount can be when the stored count
            // exceeds the loaded words, falls back to the first word.
            wordItem = words.getWords().get(level);
        } catch (IndexOutOfBoundsException e) {
            wordItem = words.getWords().get(0);
        }
        ImageView quesImg = (ImageView) findViewById(ViewIds.questionImage);
        loadScreenMetrics();
        random = new Random();
        // The button side is 60dp, shrunk so that 8 buttons, or length+1 for a word of more than
        // 8 letters, plus 18 px fit across the screen. A 1080 px screen with a 10-letter word
        // gives (1080-18)/11 = 96 px.
        int buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        int buttonsAcross = wordItem.getWord().length() > 8  ? wordItem.getWord().length() + 1 : 8;
        int buttonMarg = 18;
        if (buttonSize > (screenWidth - buttonMarg) / buttonsAcross) {
            buttonSize = (screenWidth - buttonMarg) / buttonsAcross;
        }
        // Text size is two thirds of the button side, turned from pixels into a
        // density-independent number: 96 px at density 3 gives (96-32)/3 ≈ 21.3.
        float fontSize = (buttonSize - buttonSize / 3) / density;
        RelativeLayout wordContainer = (RelativeLayout) findViewById(ViewIds.wordContainer);
        Animation topMove = AnimationUtils.loadAnimation(this, (AnimRes.topMove));
        wordContainer.startAnimation(topMove);
        // The container's height is the screen height less four button sides.
        wordContainer.getLayoutParams().height = screenHeight - buttonSize * 4;
        typedLetters = new String[wordItem.getWord().length()];
        letterSlots = new Button[wordItem.getWord().length()];
        // letterSources is sized from one getLetterChoices call, and the loop further down fills
        // it from a second call, so the two results need the same length.
        letterSources = new Button[wordItem.getLetterChoices(words.getAlphabet()).length];
        //---image load
        String resourceName = wordItem.getImageName();
        // The picture is looked up by its trimmed name among the drawable resources of
        // AppConfig.packageName.
        int resourceID = getResources().getIdentifier(resourceName.trim(), "drawable", AppConfig.packageName);
        Bitmap b = BitmapFactory.decodeResource(getResources(), resourceID);
        quesImg.setImageBitmap(b);

        //---image load
        RelativeLayout wordRow = (RelativeLayout) findViewById(ViewIds.wordRow);
        wordRow.getLayoutParams().height = buttonSize;
        RelativeLayout buttonRow = (RelativeLayout) findViewById(ViewIds.buttonRow);
        buttonRow.getLayoutParams().height = buttonSize * 2;
        String[] letters = wordItem.getLetters();
        // Builds one slot per letter, each placed right of the previous id so the row runs left to
        // right from the top left. A letter whose first byte is 32 gets a space tile with text " "
        // and no click listener, so it can be neither filled nor emptied. Other letters start
        // empty and empty themselves again when tapped.
        for (int index = 0; index < letters.length; index++)
            if (letters[index].getBytes()[0] == 32) {
                Button button = new Button(this);
                button.setText(" ");
                button.setId(idBase * 2 + index);
                button.setTag(index);
                button.setBackgroundResource(DrawableRes.spaceTile);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                if (index > 0) {
                    lp.addRule(RelativeLayout.RIGHT_OF, idBase * 2 + index - 1);
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
                lp.setMargins(3, -2, 3, 2);
                button.setLayoutParams(lp);
                letterSlots[index] = button;
                wordRow.addView(button);

            } else {
                Button button = new Button(this);
                button.setText("");
                button.setTextSize(fontSize);
                button.setIncludeFontPadding(false);
                button.setId(idBase * 2 + index);
                button.setTag(index);
                button.setBackgroundResource(DrawableRes.letterTile);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
                if (index > 0) {
                    lp.addRule(RelativeLayout.RIGHT_OF, idBase * 2 + index - 1);
                } else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

                }
                lp.setMargins(3, -2, 3, 2);
                button.setLayoutParams(lp);
                letterSlots[index] = button;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeLetter((Integer) v.getTag());
                    }
                });
                wordRow.addView(button);
            }
        idBase = buttonRow.getId() + 1000;
        String[] sourceLetter = wordItem.getLetterChoices(words.getAlphabet());
        for (int index = 0; index < sourceLetter.length; index++) {
            Button button = new Button(this);
            button.setText("" + sourceLetter[index]);
            button.setTextSize(fontSize);
            button.setIncludeFontPadding(false);
            button.setBackgroundResource(DrawableRes.letterTile);
            button.setId(idBase + index);
            button.setTag(index);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
            // Choices are laid out eight to a row. The first eight run left to right from the top
            // left; from index 8 on, a button goes below the button at index % 8 and right of its
            // predecessor. For example, index 9 sits below 1 and right of 8.
            if (index > 7) {
                lp.addRule(RelativeLayout.BELOW, idBase + (index % 8));
                if ((index % 8) > 0)
                    lp.addRule(RelativeLayout.RIGHT_OF, idBase + index - 1);
            } else {
                if (index > 0)
                    lp.addRule(RelativeLayout.RIGHT_OF, idBase + index - 1);
                else {
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                }
            }
            lp.setMargins(2, 2, 2, 2);
            button.setLayoutParams(lp);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLetterClicked((Integer) v.getTag());
                }
            });
            letterSources[index] = button;
            buttonRow.addView(button);
        }
    }

    /**
     * Reports every touch that no view handles as consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
