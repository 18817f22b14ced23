/*
 * Runs a memory game in which the player turns up three cards with the same picture at a time,
 * over a fixed table of 25 grid sizes. The activity keeps the game in static fields that MatchView
 * reads and writes: card values, card states, grid size, cell size and turn count. onCreate picks
 * the level's grid, lays out the screen with an ad banner and sizes the sound button. It then
 * deals the cards in newGame, whose cell sizes depend on the banner and button heights set before
 * it. A 500 ms timer watches RemainOpen, records the best score and deals the next level, and
 * onDestroy writes progress through Open.editor.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.mopub.mobileads.MoPubView;

import java.util.Random;

public class MatchMain extends Activity {
	static MatchView puzzleView;
	public static PREVIEW_STATE PreviewState = PREVIEW_STATE.NONE;
	/**
	 * Per-cell state, indexed [row][col]; it must be at least rows by cols before newGame writes
	 * into it.
	 */
	public static CARD_STATE[][] cardsState;
	/**
	 * Per-cell picture value, indexed [row][col]; after newGame each value from 0 to rows*cols/3-1
	 * sits in exactly three cells.
	 */
	public static int[][] cards;
	public static Paint mPaint;
	/**
	 * The sound button is made square, with a side of one sixth of the screen width.
	 */
	private final int NUMBER_OF_BUTTON = 6;
	public static LEVEL_STATE lState;
	static public int rows;
	static public int cols;
	/**
	 * Index into level, starting at 0; the status line shows it to the player as CurLevel+1.
	 */
	public static int CurLevel;
	/**
	 * Count of completed three-card tries in this level; a lower count is a better score.
	 */
	public static int turns;
	/**
	 * Pixel height of the status band above the grid: STATUS_HEIGHT dp scaled by the display
	 * density.
	 */
	public static int Y_Start;
	public static final int STATUS_HEIGHT = 30;

	public static int CardBack;
	public static Bitmap backImage;
	public static int CellHeight;
	public static int CellWidth;
	/**
	 * Cells still in play; checkCards lowers it by 3 for each matched triple, and the timer sets
	 * it to -1 once it reaches 0.
	 */
	public static int RemainOpen;

	/**
	 * Fewest tries per level, where 0 means the level has no finished game yet.
	 */
	public static int[] BestScoreLevel;
	public static String LastSavedFile;
	public static int LastOpenLevel;

	int FinishedCnt;

	Timer tmr;
	public Context MyContext;
	public static View soundButton;

	/**
	 * One {cols, rows} pair per level, and every entry gives a cell count divisible by 3; for
	 * example {3,2} gives 6 cells (two triples) and {11,12} gives 132.
	 */
	public static int[][] level = { { 3, 2 }, { 3, 3 },
			{ 4, 3 }, { 5, 3 }, { 6, 3 },
			{ 7, 3 }, { 8, 3 }, { 6, 4 }, { 9, 3 },
			{ 10, 3 }, { 6, 5 }, { 9, 4 }, { 7, 6 },
			{ 9, 5 }, { 8, 6 }, { 9, 6 }, { 10, 6 },
			{ 9, 7 }, { 9, 8 }, { 9, 9 }, { 10, 9 },
			{ 12, 8 }, { 11, 9 }, { 10, 12 }, { 11, 12 }
	};

	/**
	 * SHIRT is face down, FACE is turned up, and NON_VISIBLE is a matched card that is no longer
	 * drawn.
	 */
	public static enum CARD_STATE {
		SHIRT, FACE, NON_VISIBLE
	}

	public static enum PREVIEW_STATE {
		NONE, IN_PROCESS, FINISH
	}

	public static enum LEVEL_STATE {
		PLAY, COMPLETE, FINISHED
	}

	// Ads

	Configuration PortraitConfig;
	public com.google.ads.AdView admob_adview;
	public static com.mopub.mobileads.MoPubView mopub_adview;
	static com.sec.android.ad.AdHubView adhub_adview;
	ViewGroup active_view;
	/**
	 * Banner height in pixels (90 or 50 dp); newGame subtracts it from the grid height, so
	 * SetContentViewAD must run before newGame.
	 */
	public int adparams_height;
	static ViewGroup.LayoutParams adparams;
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Music.setMemoryMainFocus(getApplicationContext(), hasFocus);
	}
	
	
	public void onBannerLoaded(com.mopub.mobileads.MoPubView banner) {
	    banner.invalidate();
	}	
	
	
	/**
	 * Sets the content view from one of the layouts chosen by AdProvider.AdProv, finds its banner
	 * view and starts loading where the provider needs it. It also records the banner height and
	 * stores the view in active_view for pausing and resuming. If anything in the chosen branch
	 * throws, the mobclix layout with an AdView and a 50 dp height is used instead. If that
	 * fallback throws as well, the activity quits.
	 */
	public void SetContentViewAD(int mopub, int mobclix, int admob, int adhub)
			{
		// catch the error and choose the other ad provider if necessary
		try{
		try{
		switch (AdProvider.AdProv) {
		case MOPUB_BIG:
		case LB_BIG:
			setContentView(mopub);
			mopub_adview = (MoPubView) findViewById(R.id.adview);
			// 90 dp converted to pixels and truncated, for example 180 px at density 2; the
			// banner's layout height is then set to match.
			adparams_height = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 90,
							this.getResources().getDisplayMetrics());
			adparams = mopub_adview.getLayoutParams();
			adparams.height = adparams_height;
			mopub_adview.setAdUnitId(Start.MoPubBigId);
			mopub_adview.loadAd();
			active_view = mopub_adview;
			break;
		
		case ADMOB_BIG:
			setContentView(admob);
			admob_adview = (AdView) findViewById(R.id.adView);
			adparams_height = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 90,
							this.getResources().getDisplayMetrics());
			active_view = admob_adview;
			break;
		case ADHUB_BIG:
			setContentView(adhub);
			adhub_adview = (com.sec.android.ad.AdHubView) findViewById(R.id.AdLayout);
			adparams_height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					90, this.getResources().getDisplayMetrics());
			// In this case the enclosing ad_layout is resized, not the banner view itself.
			LinearLayout l = (LinearLayout)findViewById(R.id.ad_layout );
			adparams = l.getLayoutParams();
			adparams.height = adparams_height;
			adhub_adview.init(this, Start.AdHubId,
					com.sec.android.ad.info.AdSize.TABLET_728x90);
			adhub_adview.startAd();
			adhub_adview.setListener(new com.sec.android.ad.AdNotificationListener() {

				@Override
				public void onAdReceived(
						com.sec.android.ad.AdHubView adView) {
				}

				@Override
				public void onAdFailed(
						com.sec.android.ad.AdHubView adView,
						Exception exception) {
				}
			});
			active_view = adhub_adview;
			break;
		case ADHUB_SMALL:
			setContentView(adhub);
			adhub_adview = (com.sec.android.ad.AdHubView) findViewById(R.id.AdLayout);
			adparams_height = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP,
					50, this.getResources().getDisplayMetrics());
			adhub_adview.init(this, Start.AdHubId,
					com.sec.android.ad.info.AdSize.BANNER);
			adhub_adview.startAd();
			adhub_adview.setListener(new com.sec.android.ad.AdNotificationListener() {

				@Override
				public void onAdReceived(
						com.sec.android.ad.AdHubView adView) {
				}

				@Override
				public void onAdFailed(
						com.sec.android.ad.AdHubView adView,
						Exception exception) {
				}
			});
			active_view = adhub_adview;
			break;
		case LB_SMALL:
		case MOPUB_SMALL:
			setContentView(mopub);
			mopub_adview = (MoPubView) findViewById(R.id.adview);
			adparams_height = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50,
							this.getResources().getDisplayMetrics());
			mopub_adview.setAdUnitId(Start.MoPubSmallId);
			mopub_adview.loadAd();
			active_view = mopub_adview;
			break;
		// Any provider not listed above gets the mobclix layout with an AdView at 50 dp.
		default:
			setContentView(mobclix);
			admob_adview = (AdView) findViewById(R.id.adView);
			adparams_height = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50,
							this.getResources().getDisplayMetrics());
			active_view = admob_adview;
			break;
		}
		}catch(Exception e)
		{
			setContentView(mobclix);
			admob_adview = (AdView) findViewById(R.id.adView);
			adparams_height = (int) TypedValue
					.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50,
							this.getResources().getDisplayMetrics());
			active_view = admob_adview;
		}
		}	
		catch(Exception e)
		{
			// Reached only when the fallback layout fails too; without a content view the game
			// cannot be laid out.
			quit();
		}
	}
	
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Hands the superclass the configuration captured in onCreate instead of newConfig.
		super.onConfigurationChanged(PortraitConfig);
	}

	/**
	 * Deals a fresh grid for the current rows and cols. It resets the counters, derives the status
	 * band and cell sizes from the screen, scales the card back to one cell, fills the cards in
	 * triples and shuffles them. It requires adparams_height and the sound button's layout height
	 * to be set already, as onCreate does before calling it.
	 */
	public void newGame() {
		turns = 0;
		RemainOpen = rows * cols;
		Y_Start = (int) (STATUS_HEIGHT * GetScreenResolution
				.GetDispMetrics(getWindowManager()).density);
		CellWidth = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels
				/ cols;
		// Grid height is the screen height minus the status band, banner and sound button. For
		// example, height 1280 at density 2 gives Y_Start 60; with banner 100 and button 120, 1000
		// px remain, so 3 rows give CellHeight 333.
		CellHeight = (GetScreenResolution.GetDispMetrics(getWindowManager()).heightPixels
				- Y_Start
				- adparams_height - soundButton.getLayoutParams().height)
				/ rows;

		// A single card-back bitmap of exactly one cell, drawn by drawCard for every face-down
		// card.
		backImage = Bitmap.createScaledBitmap(BitmapFactory
				.decodeResource(getResources(), CardBack), CellWidth,
				CellHeight, true);
		// The grid is split into three equal runs in row-major order, and cell i of each run gets
		// value i. For 3 cols by 2 rows, i=0 fills cells 0, 2 and 4, that is (0,0), (0,2) and
		// (1,1); i=1 fills cells 1, 3 and 5.
		int cards_count = rows * cols, i1, i2, i3, r1, c1, r2, c2, r3, c3;
		for (int i = 0; i < cards_count / 3; i++) {
			i1 = i;
			r1 = i1 / cols;
			c1 = i1 % cols;

			i2 = cards_count / 3 + i;
			r2 = i2 / cols;
			c2 = i2 % cols;

			i3 = cards_count * 2 / 3 + i;
			r3 = i3 / cols;
			c3 = i3 % cols;

			cardsState[r1][c1] = cardsState[r2][c2] = cardsState[r3][c3] = CARD_STATE.SHIRT;

			// Because i stays below cards_count / 3, the modulo leaves it unchanged.
			cards[r1][c1] = cards[r2][c2] = cards[r3][c3] = (i) % (cards_count / 3);
		}

		RandomizeTable();

		turns = 0;
		RemainOpen = rows * cols;
	}

	/**
	 * Swaps every cell once with a cell picked at random from the whole grid, possibly itself.
	 * Values move, but each value still occupies exactly three cells.
	 */
	public void RandomizeTable() {
		Random rand = new Random();

		int temp, row, col, new_row, new_col;

		for (row = 0; row < rows; row++)
			for (col = 0; col < cols; col++) {
				new_col = rand.nextInt(cols);
				new_row = rand.nextInt(rows);

				temp = cards[row][col];
				cards[row][col] = cards[new_row][new_col];
				cards[new_row][new_col] = temp;

			}
	}

	/**
	 * Sets up a full-screen window, reads the grid size for CurLevel, prepares the status paint
	 * and starts the level timer. It then lays out the ad layout, sizes the sound button and deals
	 * the first game. A NullPointerException anywhere in these steps ends the activity with
	 * RESULT_OK.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Window features must be requested before setContentView, which SetContentViewAD
			// calls further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			PortraitConfig = this.getResources().getConfiguration();
			System.gc();

			// cols is read first and rows second, matching the order inside each level entry.
			MatchMain.cols = MatchMain.level[CurLevel][0];
			MatchMain.rows = MatchMain.level[CurLevel][1];

			CardBack = R.drawable.card_back;
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.STROKE);
			// The status text is 25 px per density unit; MatchView draws the status line with this
			// paint.
			mPaint.setTextSize(25 * getResources().getDisplayMetrics().density);
			mPaint.setColor(Color.WHITE);

			// Polls the level state every 500 ms. When RemainOpen reaches 0, it is set to -1 so
			// completion is handled once. COMPLETE records the score on one tick, and the next
			// tick (FINISHED) moves to the next level, or deals the last level again.
			tmr = new Timer(500, new Runnable() {
				@Override
				public void run() {
					try {
						if (RemainOpen == 0) {
							lState = LEVEL_STATE.COMPLETE;
							RemainOpen = -1;
						}

						if (lState == LEVEL_STATE.COMPLETE) {
							lState = LEVEL_STATE.FINISHED;

							if (MatchMain.BestScoreLevel[MatchMain.CurLevel] == 0) {
								MatchMain.BestScoreLevel[MatchMain.CurLevel] = MatchMain.turns;
							} else {
								if (MatchMain.turns < MatchMain.BestScoreLevel[MatchMain.CurLevel])
									MatchMain.BestScoreLevel[MatchMain.CurLevel] = MatchMain.turns;
							}
							puzzleView.invalidate();
						} else {
							if (lState == LEVEL_STATE.FINISHED) {
								if (CurLevel < level.length - 1)
									CurLevel++;
								if (CurLevel > LastOpenLevel) {
									LastOpenLevel = CurLevel;
									levels.isLevelChanged = true;
								}
								cols = level[MatchMain.CurLevel][0];
								rows = level[MatchMain.CurLevel][1];

								newGame();
								MatchMain.puzzleView.ChangePicture();
								lState = LEVEL_STATE.PLAY;
								puzzleView.invalidate();
							}
						}
					} catch (Exception ex) {
					}
				}
			});
			tmr.setInterval(500);
			tmr.start();

			SetContentViewAD(R.layout.game_match_mopub,
					R.layout.game_match_mobclix, R.layout.game_match_admob, R.layout.game_match_adhub);

			puzzleView = (MatchView) findViewById(R.id.puzzle);
			soundButton = findViewById(R.id.sound);
			
			// The button becomes square at one sixth of the screen width, for example 120 px on a
			// 720 px wide screen; newGame reads this height, so it is set first.
			ViewGroup.LayoutParams params = soundButton.getLayoutParams();
			params.width = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / NUMBER_OF_BUTTON;
			params.height = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / NUMBER_OF_BUTTON;
			soundButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(Music.isSoundOn())
					{
						soundButton.setBackgroundResource(R.drawable.sound_off);
						Music.turnSoundOnOff(false);
						Music.stop();
					}
					else
					{
						soundButton.setBackgroundResource(R.drawable.sound_on);
						Music.turnSoundOnOff(true);
						Music.play(MyContext);
					}
					
				}
			});
			// The click listener reads MyContext only when tapped, so setting it after the
			// listener is created is enough.
			MyContext = this.getApplicationContext();
			newGame();
			Music.setMemoryMainFocus(MyContext,true);
			// Clears any selection and kept bitmaps and puts the level into PLAY.
			puzzleView.ChangePicture();
			

		} catch (NullPointerException e) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

	/**
	 * Resumes WebView timers, which are process-wide and were paused in onPause, and destroys the
	 * MoPub banner when a MoPub or LB provider was used. It then writes LastOpenLevel, each
	 * level's best score under keys numbered from 1, and the sound flag, and finally sets
	 * Start.isReturnFromGame. A NullPointerException silently skips the remaining steps.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			resumeWebView(this.active_view);
			if((AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_BIG) || (AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_SMALL)
					|| (AdProvider.AdProv == AdProvider.AD_PROVIDER.LB_BIG) || (AdProvider.AdProv == AdProvider.AD_PROVIDER.LB_SMALL))
				mopub_adview.destroy();
		Open.editor.putInt("MatchLastOpenLevel", LastOpenLevel);

		for (int i = 0; i < level.length; i++)
			Open.editor.putInt("MatchBestScoreLevel" + (i + 1),
					BestScoreLevel[i]);

		Open.editor.commit();
		
			Open.editor.putBoolean("SoundIsOn", Music.isSoundOn());

		Open.editor.commit();
		
		Start.isReturnFromGame = true;
		System.gc();
		} catch (NullPointerException e) {
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Back is consumed and leaves the game through quit; every other key goes to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Clears the sound button background, drops the paint, frees the view's bitmaps and recycles
	 * the card back, then finishes with RESULT_OK. puzzleView and backImage are null afterwards.
	 */
	public void quit() {
		UnloadBitmaps();
		mPaint = null;
		if(puzzleView!=null)
			puzzleView.FreeRes();
		puzzleView = null;
		if (backImage != null)
			backImage.recycle();
		backImage = null;
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stopping the timer means no level completion is processed while paused; onResume starts
		// it again.
		tmr.stop();
		pauseWebView(this.active_view);
	}

	/**
	 * Walks the view tree depth first and pauses the timers of each WebView it finds.
	 */
	public void pauseWebView(ViewGroup v) {
		for (int i = 0; i < v.getChildCount(); i++) {
	    View child = v.getChildAt(i);
	    if (child instanceof WebView)
	        ((WebView)child).pauseTimers();
	    else if (child instanceof ViewGroup)
	        pauseWebView((ViewGroup)child);
	  }
	}

	@Override
	public void onResume() {
		super.onResume();
		// On every resume the icon is taken from Music's current state rather than from the last
		// click.
		if(Music.isSoundOn())
			soundButton.setBackgroundResource(R.drawable.sound_on);
		else
			soundButton.setBackgroundResource(R.drawable.sound_off);
		tmr.start();
		resumeWebView(this.active_view);
	}

	public void resumeWebView(ViewGroup v) {
		for (int i = 0; i < v.getChildCount(); i++) {
	    View child = v.getChildAt(i);
	    if (child instanceof WebView)
	        ((WebView)child).resumeTimers();
	    else if (child instanceof ViewGroup)
	        resumeWebView((ViewGroup)child);
	  }
	}

	private void UnloadBitmaps() {
		// Resource id 0 removes the background drawable.
		soundButton.setBackgroundResource(0);
	}
}
