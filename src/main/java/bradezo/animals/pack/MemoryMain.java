/*
 * Runs one memory-game screen. It reads the current level's grid size from the level table and
 * builds the layout with an ad banner chosen by AdProvider.AdProv. It then deals a shuffled board
 * into static arrays that MemoryView draws and changes. A repeating tick watches RemainOpen,
 * records the best turn count and then deals the next level. newGame sizes cells from the screen
 * minus the status strip, the banner height and the sound button, so SetContentViewAD and the
 * button sizing must run before it; onDestroy writes progress through Open.editor.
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
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

import java.util.Random;

public class MemoryMain extends Activity {

	/**
	 * Divisor for the sound button's side, which is one sixth of the screen width.
	 */
	private final int NUMBER_OF_BUTTON = 6;
	/**
	 * Height in dp of the status text strip above the grid; newGame converts it to pixels as
	 * Y_Start.
	 */
	public final static int STATUS_HEIGHT = 30;
	/**
	 * Highest level index unlocked so far; the level tick raises it and onDestroy saves it.
	 */
	public static int LastOpenLevel = 0;
	public Context MyContext;
	public static Paint mPaint;
	/**
	 * Created in onCreate with the level-progress runnable, stopped in onPause and started again
	 * in onResume.
	 */
	Timer tmr;

	/**
	 * SHIRT is face down, FACE is turned up, and NON_VISIBLE is a matched card removed from the
	 * board.
	 */
	public enum CARD_STATE {
		SHIRT, FACE, NON_VISIBLE
	};

	/**
	 * The tick sets COMPLETE and turns it into FINISHED within the same run; the next run deals
	 * the next level and returns to PLAY.
	 */
	public enum LEVEL_STATE {
		PLAY, COMPLETE, FINISHED
	};

	public enum PREVIEW_STATE {
		NONE, IN_PROCESS, FINISH
	};

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		Music.setMemoryMainFocus(this.getApplicationContext(), hasFocus);
	}

	public static PREVIEW_STATE PreviewState = PREVIEW_STATE.NONE;
	public static LEVEL_STATE lState;
	/**
	 * Zero-based index into level; the status line shows CurLevel + 1.
	 */
	public static int CurLevel = 0;
	/**
	 * Top of the grid in pixels, equal to the status strip height times the display density.
	 */
	public static int Y_Start;
	private static int CardBack;

	/**
	 * cols comes from level[..][0] and rows from level[..][1].
	 */
	public static int rows;
	public static int cols;

	public static Bitmap backImage;
	public static int CellWidth;
	public static int CellHeight;
	
	
	/**
	 * Cards still on the board. Each match subtracts two, and the tick sets it to -1 after seeing
	 * zero so completion is handled once.
	 */
	public static int RemainOpen;
	/**
	 * Number of pairs turned up in this level; fewer is better.
	 */
	public static int turns;
	/**
	 * cardsState and cards are indexed [row][col]; after a deal each picture index in cards sits
	 * in exactly two cells.
	 */
	public static CARD_STATE[][] cardsState;
	public static int[][] cards;
	public static String LastSavedFile;

	/**
	 * Best turn count per level index; 0 means the level has no score yet.
	 */
	public static int[] BestScoreLevel;

	int FinishedCnt;
	Configuration PortraitConfig;
	/**
	 * Banner height in pixels, 90 dp or 50 dp by provider; newGame subtracts it from the grid
	 * height.
	 */
	public int adparams_height;
	static ViewGroup.LayoutParams adparams;

	ViewGroup active_view;
	public AdView admob_adview;
	public static MoPubView mopub_adview;
	static AdHubView adhub_adview;
	/**
	 * Each entry is {cols, rows}, and every entry has an even side, so rows * cols is even and
	 * newGame can pair all cells.
	 */
	public static int level[][] = { { 2, 2 }, { 3, 2 }, { 2, 3 }, { 2, 4 }, { 4, 2 }, { 4, 3 }, { 3, 4 }, { 4, 4 }, { 5, 4 }, { 4, 5 },
            { 6, 4 }, { 4, 6 }, { 6, 5 }, { 5, 6 }, { 6, 6 }, { 7, 6 }, { 6, 7 }, { 8, 6 }, { 6, 8 }, { 8, 7 }, { 7, 8 },
            { 6, 9 }, { 9, 6 },{ 8, 8 }, { 8, 9 }, { 9, 8 }, { 7, 10 }, { 10, 7 }, { 8, 10 }, { 10, 8 }, { 9, 10 }, { 10, 9 },
            { 10, 10 }, { 11, 8 }, { 8, 11 }, { 10, 11 }, { 11, 10 }, { 10, 12 }, { 12, 10 }, { 10, 13 }, { 13, 10 }, { 11, 12 },
            { 12, 11 }, { 12, 12 } };
	
	/**
	 * Static so the tick runnable and MemoryView's handler can reach it; quit sets it to null.
	 */
	static MemoryView puzzleView;
	public static View soundButton;

	public void onBannerLoaded(MoPubView banner) {
		banner.invalidate();
	}

	/**
	 * Draw ADs for selected partner
	 * 
	 * @param mopub
	 *            - layout id for MoPub
	 * @param mobclix
	 *            - default layout id
	 * @param admob
	 *            - layout id for AdMob
	 * @param adhub
	 *            - layout id for AdHub
	 */
	public void SetContentViewAD(int mopub, int mobclix, int admob, int adhub) {
		// Each case inflates its layout, finds the banner and sets adparams_height and
		// active_view; only MOPUB_BIG and ADHUB_BIG also force the layout height to the 90 dp
		// value.
		try {
			try {
				switch (AdProvider.AdProv) {
				case MOPUB_BIG:
				case LB_BIG:
					this.setContentView(mopub);
					mopub_adview = (MoPubView) findViewById(R.id.adview);
					// Converts 90 dp to pixels; at density 2 this gives 180.
					adparams_height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
									.getDisplayMetrics());
					adparams = mopub_adview.getLayoutParams();
					adparams.height = adparams_height;
					mopub_adview.setAdUnitId(Start.MoPubBigId);
					mopub_adview.loadAd();
					active_view = mopub_adview;
					break;
				case ADMOB_BIG:
					this.setContentView(admob);
					admob_adview = (AdView) findViewById(R.id.adView);
					adparams_height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
									.getDisplayMetrics());
					active_view = admob_adview;
					break;
				case ADHUB_BIG:
					this.setContentView(adhub);
					adhub_adview = (AdHubView) findViewById(R.id.AdLayout);
					adparams_height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
									.getDisplayMetrics());
					LinearLayout l = (LinearLayout) findViewById(R.id.ad_layout);
					adparams = l.getLayoutParams();
					adparams.height = adparams_height;
					adhub_adview.init(this, Start.AdHubId, AdSize.TABLET_728x90);
					adhub_adview.startAd();
					adhub_adview.setListener(new AdNotificationListener() {
						@Override
						public void onAdReceived(AdHubView ahv) {
						}

						@Override
						public void onAdFailed(AdHubView ahv, Exception e) {
						}
					});
					active_view = adhub_adview;
					break;
				case ADHUB_SMALL:
					this.setContentView(adhub);
					adhub_adview = (AdHubView) findViewById(R.id.AdLayout);
					adparams_height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
									.getDisplayMetrics());
					adhub_adview.init(this, Start.AdHubId, AdSize.BANNER);
					adhub_adview.startAd();
					adhub_adview.setListener(new AdNotificationListener() {
						@Override
						public void onAdReceived(AdHubView ahv) {
						}

						@Override
						public void onAdFailed(AdHubView ahv, Exception e) {
						}
					});
					active_view = adhub_adview;
					break;
				case LB_SMALL:
				case MOPUB_SMALL:
					this.setContentView(mopub);
					mopub_adview = (MoPubView) findViewById(R.id.adview);
					adparams_height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
									.getDisplayMetrics());
					mopub_adview.setAdUnitId(Start.MoPubSmallId);
					mopub_adview.loadAd();
					active_view = mopub_adview;
					break;				
				default:
					this.setContentView(mobclix);
					admob_adview = (AdView) findViewById(R.id.adView);
					adparams_height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
									.getDisplayMetrics());
					active_view = admob_adview;
					break;
				}

			} catch (Exception e) {
				// fall back to the default layout

				this.setContentView(mobclix);
				admob_adview = (AdView) findViewById(R.id.adView);
				adparams_height = (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
								.getDisplayMetrics());
				active_view = admob_adview;
			}
		} catch (Exception e) {
			// Reached only if the fallback layout itself throws, in which case the screen closes
			// through quit.
			quit();
		}

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Hands the superclass the configuration captured in onCreate rather than newConfig.
		super.onConfigurationChanged(PortraitConfig);
	}

    
    
	/**
	 * Deals a fresh board for the current rows and cols and resets the counters.
	 */
	public void newGame() {
		turns = 0;
		int a, b, c, d;
		RemainOpen = rows * cols;
		Y_Start = (int) (STATUS_HEIGHT * GetScreenResolution
				.GetDispMetrics(getWindowManager()).density);
		CellWidth = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels
				/ cols;
		// Example: on a 720 x 1280 screen at density 2 with a 50 dp banner, the button is 720 / 6
		// = 120 px and Y_Start is 60, so 2 rows give (1280 - 60 - 100 - 120) / 2 = 500 and 3 cols
		// give a CellWidth of 240.
		CellHeight = (GetScreenResolution.GetDispMetrics(getWindowManager()).heightPixels
				- Y_Start
				- adparams_height - soundButton.getLayoutParams().height)
				/ rows;
		
		// The card back is scaled to one cell once per deal and drawn as is by MemoryView.
		backImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), CardBack), CellWidth, CellHeight, true);
		int length = rows * cols;
		// Fills the first half of the cells, in row-major order, with 0..n/2-1 and the second half
		// with the same values; with 3 cols and 2 rows, row 0 and row 1 each get 0,1,2.
		for (int i = 0; i < length / 2; i++) {
			a = i / cols;
			b = i % cols;
			c = (length / 2 + i) / cols;
			d = (length / 2 + i) % cols;
			// Every state is SHIRT after this loop, so the shuffle below only needs to move
			// values.
			cardsState[a][b] = cardsState[c][d] = CARD_STATE.SHIRT;
			cards[c][d] = cards[a][b] = i;
		}
		RandomizeTable();
		
		turns = 0;
		RemainOpen = rows * cols;

	}

	/**
	 * Swaps each cell in turn with a randomly picked cell, possibly itself; only values move, so
	 * every picture still appears exactly twice.
	 */
	public void RandomizeTable() {
		Random r = new Random();
		int len1 = cols;
		int len2 = rows;
		int c1, c2, r1, r2, tmp;
		for (r1 = 0; r1 < len2; r1++)
			for (c1 = 0; c1 < len1; c1++) {
				c2 = r.nextInt(cols);
				r2 = r.nextInt(rows);
				tmp = cards[r1][c1];
				cards[r1][c1] = cards[r2][c2];
				cards[r2][c2] = tmp;

			}
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			
			
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// Window features must be requested before setContentView, which runs later inside
			// SetContentViewAD.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			PortraitConfig = getResources().getConfiguration();
			System.gc();
			// The level's size is read here because newGame uses rows and cols.
			cols = level[MemoryMain.CurLevel][0];
			rows = level[MemoryMain.CurLevel][1];
			CardBack = R.drawable.card_back;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.STROKE);
			// Status text is 25 dp high, converted to pixels.
			mPaint.setTextSize(25 * (getResources().getDisplayMetrics().density));
			mPaint.setColor(Color.WHITE);
			
			// Tick for clear screen and repaint
			tmr = new Timer(500, new Runnable() {
				public void run() {
					try {

						// Once no cards are left, the level is marked complete and RemainOpen is
						// set to -1 so this branch runs only once per level.
						if (RemainOpen == 0) {
							lState = LEVEL_STATE.COMPLETE;
							RemainOpen = -1;
						}
						if (lState == LEVEL_STATE.COMPLETE) {
							lState = LEVEL_STATE.FINISHED;
							// A stored 0 means there is no score yet, so the first result is
							// always kept; later results are kept only when they use fewer turns.
							if (BestScoreLevel[CurLevel] == 0)
								BestScoreLevel[CurLevel] = turns;
							else {
								if (turns < BestScoreLevel[CurLevel])
									BestScoreLevel[CurLevel] = turns;
							}
							
							puzzleView.invalidate();
						}

						else if (lState == LEVEL_STATE.FINISHED) {
							// After the last level, the last level is dealt again.
							if (CurLevel < level.length - 1)
								CurLevel = CurLevel + 1;
							// Reaching a level higher than any before unlocks it and sets
							// levels.isLevelChanged.
							if (CurLevel > LastOpenLevel){
	
								LastOpenLevel = CurLevel;
								levels.isLevelChanged = true;
							}
							cols = level[CurLevel][0];
							rows = level[CurLevel][1];
							
							// newGame uses the rows and cols set just above; ChangePicture then
							// clears the old board's selection and face bitmaps.
							newGame();
							puzzleView.ChangePicture();
							
							lState = LEVEL_STATE.PLAY;
							puzzleView.invalidate();
						}

					} catch (Exception e) {

					}

				}
			});

			tmr.setInterval(500);
			tmr.start();
			
			// Must come before the findViewById calls below, which look up views in the inflated
			// layout.
			SetContentViewAD(R.layout.game_memory_mopub,
					R.layout.game_memory_mobclix, R.layout.game_memory_admob,
					R.layout.game_memory_adhub);
			puzzleView = (MemoryView) findViewById(R.id.puzzle);
			soundButton = findViewById(R.id.sound);
			// The sound button is made square, one sixth of the screen width, and newGame
			// subtracts this height from the grid.
			ViewGroup.LayoutParams params = soundButton
					.getLayoutParams();
			params.width = GetScreenResolution
					.GetDispMetrics(getWindowManager()).widthPixels / NUMBER_OF_BUTTON;
			params.height = GetScreenResolution
					.GetDispMetrics(getWindowManager()).widthPixels / NUMBER_OF_BUTTON;
			soundButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag changes before stop or play because Music.stop keeps playing while
					// sound is on and a screen has focus, and Music.play does nothing while sound
					// is off.
					if (Music.isSoundOn()){
							soundButton.setBackgroundResource(R.drawable.sound_off);
							Music.turnSoundOnOff(false);
							Music.stop();
					}
					else {
						soundButton.setBackgroundResource(R.drawable.sound_on);
						Music.turnSoundOnOff(true);
						Music.play(MyContext);
					}

				}
			});

			// The click listener reads MyContext only when tapped, which is after this assignment.
			MyContext = getApplicationContext();
			newGame();
			Music.setMemoryMainFocus(MyContext, true);
			puzzleView.ChangePicture();
		
		} catch (NullPointerException e) {
			// A NullPointerException during setup, for example from a null view or board array,
			// closes the screen with RESULT_OK.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		try {

			// WebView timers are process-wide, so the pause from onPause is undone before leaving
			// to keep other WebViews running.
			resumeWebView(active_view);

			// Only the MoPub-based providers fill mopub_adview.
			if (AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_BIG
					|| AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_SMALL
					|| AdProvider.AdProv == AdProvider.AD_PROVIDER.LB_BIG
					|| AdProvider.AdProv == AdProvider.AD_PROVIDER.LB_SMALL)
				mopub_adview.destroy();

			// Keys are LastOpenLevel and BestScoreLevel1 to BestScoreLevelN, so each key number is
			// one more than the level index.
			Open.editor.putInt("LastOpenLevel", LastOpenLevel);
			// Write score of every level

			for (int i = 0; i < level.length; i++)
				Open.editor.putInt("BestScoreLevel" + (i + 1),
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
		boolean bIsProcessed = false;

		// Back leaves through quit so bitmaps are released before finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			bIsProcessed = true;
		} else
			bIsProcessed = super.onKeyDown(keyCode, event);

		return bIsProcessed;
	}



	/**
	 * Frees the sound button background, the view's face bitmaps and the card back, then finishes
	 * with RESULT_OK.
	 */
	public void quit() {

		UnloadBitmaps();
		mPaint = null;
		if (puzzleView != null)
			puzzleView.FreeRes();
		puzzleView = null;

		if (backImage != null)
			backImage.recycle();

		backImage = null;

		setResult(RESULT_OK);
		super.finish();

	}

	@Override
	public void onPause() {
		super.onPause();

		// The tick stops while the screen is hidden and restarts in onResume.
		tmr.stop();
		pauseWebView(active_view);

	}

	/**
	 * Walks the view tree depth first and pauses timers on each WebView it finds; resumeWebView
	 * mirrors it.
	 */
	public void pauseWebView(ViewGroup v) {
		WebView w;

		for (int i = 0; i < v.getChildCount(); i++) {
			// get a reference to the current child
			View child = v.getChildAt(i);

			if (child instanceof WebView) {
				w = (WebView) child;
				w.pauseTimers();
			} else if (child instanceof ViewGroup)
				pauseWebView((ViewGroup) child);
		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// The icon is set from Music's flag each time the screen returns.
		if (Music.isSoundOn()){
			soundButton.setBackgroundResource(R.drawable.sound_on);
		}
		else{
				soundButton.setBackgroundResource(R.drawable.sound_off);
			}
		tmr.start();
		resumeWebView(active_view);
		
	}

	public void resumeWebView(ViewGroup v) {
		WebView w;

		for (int i = 0; i < v.getChildCount(); i++) {
			// get a reference to the current child
			View child = v.getChildAt(i);

			if (child instanceof WebView) {
				w = (WebView) child;
				w.resumeTimers();
			} else if (child instanceof ViewGroup)
				resumeWebView((ViewGroup) child);
		}

	}

	/**
	 * Setting resource 0 clears the background so the button no longer holds its drawable.
	 */
	private void UnloadBitmaps() {
		soundButton.setBackgroundResource(0);
	}
	
}
