/*
 * Shows the screen after a solved word and moves play on. Its one button either advances
 * WordMain.currentLevel, saving the highest level reached under "Level_en", or, once the last
 * level is reached, resets it to 1. In both cases it then reopens WordMain, possibly after an
 * interstitial ad paced by counters in the static AdState. Back returns to WordMain without
 * changing the level.
 */
package com.bradezo.gamespack.words_games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import f5.AdState;

import i5.AppPrefs;
import i5.ViewIds;
import i5.LayoutIds;

import java.util.Calendar;
import java.util.Date;

public class WordSuccess extends Activity {
    public static String adTag = "ADMOB::";
    /**
     * Assigned in onCreate, before any click handler reads it.
     */
    private static SharedPreferences prefs;
    static Activity activity;
    Date lastAdTime;
    /**
     * Ads are blocked while the current time is within adFreePeriod of AdState.referenceTime.
     * Otherwise the countdown is decremented, and an ad is shown when it reaches zero or when
     * adInterval has passed since the last one; showing resets the countdown to 3 and stores a new
     * timestamp. Because of short-circuiting, the countdown only moves while ads are allowed.
     * Example: with the countdown at 3 and the interval not yet passed, the third allowed call
     * shows an ad.
     */
    private void showAdIfDue(){
        lastAdTime = Calendar.getInstance().getTime();
        if(Math.abs(lastAdTime.getTime() - AdState.referenceTime) < AdState.adFreePeriod)
            AdState.adsAllowed = false;
        else
            AdState.adsAllowed = true;
        if((AdState.adsAllowed)&&((--AdState.adCountdown == 0)||((SystemClock.elapsedRealtime() - AdState.lastAdElapsed) >= AdState.adInterval))){
            AdState.lastAdElapsed = SystemClock.elapsedRealtime();
            AdState.adCountdown = 3;
            if (AdState.interstitialAd != null) {
                AdState.interstitialAd.show(this);
            } else {
                Log.i(adTag, "Interstitial Ad did not load");
            }
        }
    }
    private void saveLevel(int level){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("Level_en", level);
        editor.commit();
    }
    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes the activities above WordMain in the task. currentLevel is left
        // untouched, so the same word is offered again.
        Intent myIntent = new Intent(getSelf(), WordMain.class);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(myIntent);
    }
    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(LayoutIds.wordSuccess);
        prefs = getSharedPreferences("Learn2Spell", MODE_PRIVATE);
        activity = this;
        Button nextButton = (Button) findViewById(ViewIds.nextButton);
        // getLevelCount yields -1 when nothing is stored, so in that case this replay branch is
        // taken for any level of -1 or above.
        if (WordMain.currentLevel >= getLevelCount()) {
            nextButton.setBackgroundResource(AppPrefs.replayBackground);
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WordMain.currentLevel = 1;
                    showAdIfDue();
                    Intent myIntent = new Intent(getSelf(), WordMain.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                }
            });
        } else {
            nextButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The level is incremented before it is saved, so "Level_en" holds the next
                    // level to play, and it is only written when it grows.
                    int level = ++WordMain.currentLevel;
                    int savedLevel = getSavedLevel();
                    if (level > savedLevel)
                        saveLevel(level);
                    showAdIfDue();
                    Intent myIntent = new Intent(getSelf(), WordMain.class);
                    myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(myIntent);
                }
            });
        }

    }

    private WordSuccess getSelf() {
        return this;
    }

    private int getSavedLevel() {
        return prefs.getInt("Level_en", 0);
    }

    private int getLevelCount() {
        return prefs.getInt("NoLevels", -1);
    }

}
