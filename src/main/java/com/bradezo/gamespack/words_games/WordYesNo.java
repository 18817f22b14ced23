/*
 * Runs a timed yes/no quiz. Each round shows a word from the loaded levels and a picture that,
 * with even odds, is either that word's own picture or another word's. Yes is right when they
 * match and No when they don't. A right answer starts the next round through nextQuestion, while a
 * wrong answer or an expired timer calls finishGame, which may show an interstitial ad and then
 * closes the screen. A CountDownTimer drives the progress bar, and each round's time limit shrinks
 * until it resets.
 */
package com.bradezo.gamespack.words_games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import f5.AdState;
import f5.AppConfig;
import f5.ScreenUtils;

import i5.AnimRes;
import i5.AppPrefs;
import i5.ViewIds;
import i5.LayoutIds;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import k5.WordLevels;

import n5.LevelLoader;

public class WordYesNo extends Activity {

	/**
	 * Index of the word shown. answerIndex is the index of the picture shown, so the two are equal
	 * exactly when Yes is the right answer.
	 */
	int wordIndex;
	int answerIndex;
	/**
	 * Word strings in the same order as wordLevels.getWords(), so one index picks both a word and
	 * its picture.
	 */
	private String[] words;
	static Activity activity;
	TextView wordView;
	ImageView imageView;
	String imageName;
	String otherImageName;
	WordLevels wordLevels;
	private Random random;
	private int screenWidth, screenHeight;
	private ProgressBar progressBar;
	private int progress = 0;
	int buttonSize;
	int textSize;
	/**
	 * Number of correct answers in this session, reset in onCreate.
	 */
	static int roundCount;
	private float density;
	CountDownTimer timer;
	/**
	 * Length of the current round in milliseconds; it starts at 5000.
	 */
	int timeLimit;
	boolean finished;
	int ticks;
	public static String adTag = "ADMOB::";
	Date lastAdTime;
	/**
	 * Uses the same static AdState as WordSuccess, so calls from either screen count toward one
	 * shared countdown and interval.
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
	private void loadScreenMetrics() {
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		density = displaymetrics.density;
	}
	/**
	 * Keeps the stored "NoLevels" at least the loaded level count, writing through the shared
	 * AppPrefs editor.
	 */
	private int resolveLevelCount(int lastLevel) {
		boolean needUpdate = false;
		int count = AppPrefs.prefs.getInt("NoLevels", -1);
		if (count < 0)
			needUpdate = true;
		else if (count < lastLevel)
			needUpdate = true;
		else
			lastLevel = count;
		if (needUpdate) {
			AppPrefs.editor.putInt("NoLevels", lastLevel);
			AppPrefs.editor.commit();
		}
		return lastLevel;
	}
	/**
	 * Marks the game over and cancels the timer, then may show an ad and closes the activity; the
	 * catch block repeats the same last two steps.
	 */
	void finishGame() {
		finished = true;
		timer.cancel();
		try {
			showAdIfDue();
			finish();
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showAdIfDue();
			finish();
		}
	}
	/**
	 * The running timer is cancelled before it is replaced, so the previous round's onFinish
	 * cannot end the game. The limit drops by 200 ms per correct answer and jumps back to 5000
	 * once it would fall below 2000: from 5000, the 15th answer gives 2000 and the 16th resets it
	 * to 5000.
	 */
	void nextQuestion() {
		timer.cancel();
		timer = null;
		roundCount++;
		timeLimit -= 200;
		if (timeLimit < 2*1000)
			timeLimit = 5000;
		// Half the time the word and the picture come from the same index. Otherwise both indices
		// are redrawn until they differ, and the picture comes from answerIndex.
		if (random.nextBoolean()) {
			wordIndex = random.nextInt(words.length);
			answerIndex = wordIndex;
			imageName = wordLevels.getWords().get(wordIndex).getImageName();
			otherImageName = wordLevels.getWords().get(wordIndex).getImageName();
		} else {
			wordIndex = random.nextInt(words.length);
			answerIndex = random.nextInt(words.length);
			while (wordIndex == answerIndex) {
				wordIndex = random.nextInt(words.length);
				answerIndex = random.nextInt(words.length);
			}
			imageName = wordLevels.getWords().get(answerIndex).getImageName();
			otherImageName = wordLevels.getWords().get(wordIndex).getImageName();
		}
		int resourceID = getResources().getIdentifier(imageName.trim(),
				"drawable", AppConfig.packageName);
		Bitmap b = BitmapFactory.decodeResource(getResources(), resourceID);
		imageView.setImageBitmap(b);
		wordView = (TextView) findViewById(ViewIds.wordText);
		wordView.setText(words[wordIndex]);
		wordView.setTextSize(textSize);
		progress = 0;
		progressBar.setProgress(0);
		ticks = 0;
		// Ticks every 100 ms, scaling progress to about 100 at timeLimit. With 4000 ms, tick 20
		// gives 20*10000/4000 = 50.
		timer = new CountDownTimer(timeLimit, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				progress = (++ticks) * 10000 / timeLimit;
				progressBar.setProgress(progress);
			}
			@Override
			public void onFinish() {
				finishGame();
			}
		};
		timer.start();
	}
	/**
	 * Sets up the first round inline, the same way nextQuestion does. Its timer instead adds 2 to
	 * the progress on each 100 ms tick, which reaches about 100 over the 5000 ms start.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.wordYesNo);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AppPrefs.prefs = getSharedPreferences("Learn2Spell", MODE_PRIVATE);
		AppPrefs.editor = AppPrefs.prefs.edit();
		wordLevels = LevelLoader.load(this);
		resolveLevelCount(wordLevels.getLevelCount());
		finished = false;
		words = new String[wordLevels.getWords().size()];
		for (int index = 0; index < wordLevels.getWords().size(); index++)
			words[index] = wordLevels.getWords().get(index).getWord();
		imageView = (ImageView) findViewById(ViewIds.questionImage);
		roundCount = 0;
		loadScreenMetrics();
		activity = this;
		random = new Random();
		// The button side is 50dp, raised to 90dp or 60dp when ScreenUtils.isScreenAtLeast reports
		// 728 or 480. The larger test runs first, so the biggest matching size wins.
		buttonSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
		if (ScreenUtils.isScreenAtLeast(728,
				getResources())) {
			buttonSize = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
					.getDisplayMetrics());
		} else if (ScreenUtils.isScreenAtLeast(480, getResources())) {
			buttonSize = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 60, getResources()
					.getDisplayMetrics());
		}

		// Text size is two thirds of the button side in density-independent units, truncated: 150
		// px at density 3 gives (150-50)/3 = 33.
		textSize = (int) ((buttonSize - buttonSize / 3) / density);
		RelativeLayout wordContainer = (RelativeLayout) findViewById(ViewIds.wordContainer);
		Animation topMove = AnimationUtils.loadAnimation(this, AnimRes.topMove);
		wordContainer.startAnimation(topMove);
		// The container's height is the screen height less four button sides.
		wordContainer.getLayoutParams().height = screenHeight - buttonSize * 4;
		if (random.nextBoolean()) {
			wordIndex = random.nextInt(words.length);
			answerIndex = wordIndex;
			imageName = wordLevels.getWords().get(wordIndex).getImageName();
			otherImageName = wordLevels.getWords().get(wordIndex).getImageName();
		} else {
			wordIndex = random.nextInt(words.length);
			answerIndex = random.nextInt(words.length);
			while (wordIndex == answerIndex) {
				wordIndex = random.nextInt(words.length);
				answerIndex = random.nextInt(words.length);
			}
			imageName = wordLevels.getWords().get(answerIndex).getImageName();
			otherImageName = wordLevels.getWords().get(wordIndex).getImageName();
		}
		int resourceID = getResources().getIdentifier(imageName.trim(),
				"drawable", AppConfig.packageName);
		Bitmap b = BitmapFactory.decodeResource(getResources(), resourceID);
		imageView.setImageBitmap(b);
		RelativeLayout progressRow = (RelativeLayout) findViewById(ViewIds.progressRow);
		progressRow.getLayoutParams().height = buttonSize / 2;
		progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
		progressBar.setProgress(progress);
		timeLimit = 5 * 1000;// start rate
		timer = new CountDownTimer(timeLimit, 100) {
			@Override
			public void onTick(long millisUntilFinished) {
				progress += 2;
				progressBar.setProgress(progress);
			}
			@Override
			public void onFinish() {
				finishGame();
			}
		};
		timer.start();
		RelativeLayout wordRow = (RelativeLayout) findViewById(ViewIds.wordRow);
		wordView = (TextView) findViewById(ViewIds.wordText);
		wordView.setText(words[wordIndex]);
		wordView.setTextSize(textSize);
		wordView.setPadding(0, 0, 0, 0);
		wordRow.getLayoutParams().height = buttonSize;
		RelativeLayout buttonRow = (RelativeLayout) findViewById(ViewIds.buttonRow);
		buttonRow.getLayoutParams().height = buttonSize;
		Button yesButton = (Button) findViewById(ViewIds.yesButton);
		ViewGroup.LayoutParams yesParams = yesButton.getLayoutParams();
		yesParams.height = buttonSize;
		yesParams.width = buttonSize;
		// Yes is right only when the picture's index equals the word's index; the No handler below
		// is its mirror image.
		yesButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (answerIndex == wordIndex) {
					nextQuestion();
				} else {
					finishGame();
				}
			}
		});
		Button noButton = (Button) findViewById(ViewIds.noButton);
		ViewGroup.LayoutParams noParams = noButton.getLayoutParams();
		noParams.height = buttonSize;
		noParams.width = buttonSize;
		noButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (answerIndex == wordIndex) {
					finishGame();
				} else {
					nextQuestion();
				}
			}
		});
	}
	/**
	 * Cancels the timer so it cannot end the game after the screen has been left, may show an ad,
	 * and then closes the screen.
	 */
	@Override
	public void onBackPressed() {
		timer.cancel();
		showAdIfDue();
		finish();
		super.onBackPressed();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
