/*
 * Runs the sequence game on a timer. onCreate builds the layout with an ad banner, sizes the
 * buttons and calls newGame, which scales the frames and pictures, gives each cell its own picture
 * and draws a random sequence. A 500 ms tick drives the level state kept in static fields: in SHOW
 * it frames one step per tick and then switches to START. Once lState is WIN or GAME_OVER, the
 * tick waits one more tick and then lays out the next or the same level. onPause stops the tick,
 * onResume restarts it, and onDestroy saves LastOpenLevel and the sound setting.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Game screen for the sequence game: the cells of the sequence are framed one after the other,
 * then the player taps them in the same order. RepeatView reads the static state directly.
 */
public class RepeatMain extends Activity {

	/**
	 * Divisor for the button side: each button is a square widthPixels / 6 wide.
	 */
	private final int NUMBER_OF_BUTTON = 6;
	/**
	 * Height in dp of the strip above the board; newGame multiplies it by density to get Y_Start.
	 */
	public final static int STATUS_HEIGHT = 30;
	/**
	 * Highest level reached. The WIN tick raises it, and onDestroy stores it under
	 * RepeatLastOpenLevel.
	 */
	public static int LastOpenLevel = 0;
	/**
	 * Set late in onCreate, after the click listeners are made; the sound button reads it only
	 * when tapped, to start the music.
	 */
	public Context MyContext;
	/**
	 * White anti-aliased stroke paint with a text size of 25 dp scaled by density; quit sets it to
	 * null.
	 */
	public static Paint mPaint;
	Timer tmr;
	/**
	 * Set on the first tick that sees WIN or GAME_OVER, so that its picture stays up for one whole
	 * tick before the next board.
	 */
	boolean isResultShown = false;

	/**
	 * newGame and every SHOW tick reset all cells to FACE, and a SHOW tick marks only the step
	 * being shown as CORRECT.
	 */
	public enum CARD_STATE {
		FACE, CORRECT, INCORRECT
	};

	/**
	 * SHOW while the sequence is shown; taps count only in START.
	 */
	public enum LEVEL_STATE {
		SHOW, START, WIN, GAME_OVER
	};

	/**
	 * The timer tick and showSequence are the only code here that sets it; the repeat button and
	 * RepeatView read it.
	 */
	public static LEVEL_STATE lState;
	/**
	 * Index into level and repeat. The WIN tick raises it by one, up to level.length - 1 = 18.
	 */
	public static int CurLevel = 0;
	/**
	 * Pixel height of the top strip: STATUS_HEIGHT dp times density, e.g. 30 * 2.0 = 60 px.
	 */
	public static int Y_Start;

	/**
	 * Board size, copied from level[CurLevel] with cols first and rows second.
	 */
	public static int rows;
	public static int cols;

	public static int CellWidth;
	public static int CellHeight;

	/**
	 * Steps the player has repeated so far; RepeatView counts it up.
	 */
	public static int turn;
	/**
	 * Steps of the sequence already framed while it is shown.
	 */
	static int shown;
	/**
	 * Each step is a cell: x is its row and y its column.
	 */
	public static Point[] sequence;
	/**
	 * Indexed [row][col]. newGame fills it but never allocates it, so it must already hold at
	 * least rows x cols entries.
	 */
	public static CARD_STATE[][] cardsState;
	/**
	 * Index into Start.Pictures of each cell's picture.
	 */
	public static int[][] cards;
	/**
	 * Pictures scaled to min(CellWidth, CellHeight) by 3/4 of CellHeight; newGame replaces the
	 * array on every board.
	 */
	public static Bitmap[][] cardsBitmap;
	/**
	 * Frames scaled to min(CellWidth, CellHeight) by CellHeight, rebuilt by every newGame.
	 */
	public static Bitmap ramka_correct;
	public static Bitmap ramka_incorrect;
	/**
	 * Decoded once in onCreate at full size, unlike the cell pictures.
	 */
	public static Bitmap win;
	public static Bitmap fail;

	/**
	 * Pixel height of the ad banner, 90 dp or 50 dp depending on the provider; newGame subtracts
	 * it from the board height.
	 */
	public int adparams_height;
	/**
	 * Layout params of the ad container. Only the MOPUB_BIG, LB_BIG and ADHUB_BIG cases set them.
	 */
	static ViewGroup.LayoutParams adparams;

	/**
	 * The ad view chosen by SetContentViewAD; onPause, onResume and onDestroy walk it to find
	 * WebViews.
	 */
	ViewGroup active_view;
	public AdView admob_adview;
	public static MoPubView mopub_adview;
	static AdHubView adhub_adview;
	/**
	 * Each entry is {cols, rows}. Every cell gets its own picture, so no level may have more cells
	 * than Start.Pictures holds.
	 */
	public static int level[][] = { { 2, 2 }, { 3, 2 }, { 2, 3 }, { 3, 3 }, { 4, 3 }, { 3, 4 }, { 4, 4 }, { 5, 4 },
			{ 4, 5 }, { 5, 5 }, { 6, 5 }, { 5, 6 }, { 6, 6 }, { 7, 6 }, { 6, 7 }, { 7, 7 }, { 8, 7 }, { 7, 8 },
			{ 8, 8 } };
	/**
	 * How many cells the player repeats on each level.
	 */
	public static int repeat[] = { 2, 3, 3, 4, 4, 5, 5, 6, 6, 7, 7, 8, 8, 9, 9, 10, 10, 11, 12 };

	/**
	 * The board view from the layout; the tick invalidates it after every change it makes.
	 */
	static RepeatView puzzleView;
	public static View soundButton;
	public static View repeatButton;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Passes every focus change on to Music, together with the application context.
		Music.setMemoryMainFocus(getApplicationContext(), hasFocus);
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
		// The inner catch falls back to the default layout on any ad setup error. The outer catch
		// quits the screen when even that fails.
		try {
			try {
				// Each case picks a layout, finds its ad view, sets adparams_height to 90 dp for
				// big banners or 50 dp for small ones, and records active_view. MOPUB_BIG shares
				// its case with LB_BIG, and MOPUB_SMALL with LB_SMALL.
				switch (AdProvider.AdProv) {
				case MOPUB_BIG:
				case LB_BIG:
					this.setContentView(mopub);
					mopub_adview = (MoPubView) findViewById(R.id.adview);
					// applyDimension turns dp into pixels; e.g. 90 dp at density 2.0 is 180 px,
					// truncated by the cast.
					adparams_height = (int) TypedValue.applyDimension(
							TypedValue.COMPLEX_UNIT_DIP, 90, getResources()
									.getDisplayMetrics());
					adparams = mopub_adview.getLayoutParams();
					// Only the big MoPub and AdHub variants force the container height; the other
					// cases keep the height from their layout.
					adparams.height = adparams_height;
					mopub_adview.setAdUnitId(Start.MoPubBigId);
					mopub_adview.loadAd();
					active_view = mopub_adview;
					break;
				case ADMOB_BIG:
					this.setContentView(admob);
					// Unlike the MoPub and AdHub cases, nothing here sets an ad unit id or
					// requests an ad.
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
					// Any other provider gets the default layout and the AdMob view found in it,
					// with a 50 dp height.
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
			quit();
		}

	}

	/**
	 * Lays out a fresh board for the current rows and cols with a new sequence, then shows it. It
	 * reads the sound button height, so it must run after the button is sized.
	 */
	public void newGame() {
		Y_Start = (int) (STATUS_HEIGHT * GetScreenResolution
				.GetDispMetrics(getWindowManager()).density);
		CellWidth = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels
				/ cols;
		// Example: a 720x1280 screen at density 2 with a 100 px ad, a 120 px sound button, 2 cols
		// and 3 rows gives Y_Start 60, CellWidth 720 / 2 = 360 and CellHeight (1280 - 60 - 100 -
		// 120) / 3 = 333.
		CellHeight = (GetScreenResolution.GetDispMetrics(getWindowManager()).heightPixels
				- Y_Start
				- adparams_height - soundButton.getLayoutParams().height)
				/ rows;

		// RepeatView draws frames and pictures CellHeight wide and centred when a cell is wider
		// than tall, otherwise CellWidth wide. The picture takes 3/4 of the frame height.
		int width = Math.min(CellWidth, CellHeight);
		// The frame is decoded at full size and then scaled to width by CellHeight, e.g. 333 x
		// 333.
		ramka_correct = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.ramka_correct), width, CellHeight, true);
		ramka_incorrect = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				getResources(), R.drawable.ramka_incorrect), width, CellHeight, true);

		// Every cell gets a different picture.
		List<Integer> free = new ArrayList<Integer>();
		// The list holds indices 0 to Pictures.size() - 1 in shuffled order, and cell (r, c) takes
		// entry r * cols + c. With 3 rows and 2 cols, for example, cells take entries 0 to 5, so
		// no index repeats.
		for (int i = 0; i < Start.Pictures.size(); i++)
			free.add(i);
		Collections.shuffle(free);
		cardsBitmap = new Bitmap[rows][cols];
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++) {
				cards[r][c] = free.get(r * cols + c);
				cardsState[r][c] = CARD_STATE.FACE;
				// The sampled decode keeps each side at least the target size, and
				// createScaledBitmap then brings it to exactly width by CellHeight * 3 / 4, e.g.
				// 333 x 249.
				cardsBitmap[r][c] = Bitmap.createScaledBitmap(BitmapLoad
						.decodeSampledBitmapFromResource(getResources(),
								Start.Pictures.get(cards[r][c]), width,
								CellHeight * 3 / 4), width, CellHeight * 3 / 4, true);
			}

		// Two steps in a row never use the same cell, so every step is seen framed on its own.
		Random rand = new Random();
		// The length is repeat[CurLevel]: 2 steps on level 0 and 12 on the last level.
		sequence = new Point[repeat[CurLevel]];
		for (int i = 0; i < sequence.length; i++)
			do {
				// x is drawn from rows and y from cols, matching the cardsState[x][y] lookup in
				// the tick. Every board has at least 4 cells, so the redraw loop ends quickly.
				sequence[i] = new Point(rand.nextInt(rows), rand.nextInt(cols));
			} while (i > 0 && sequence[i].equals(sequence[i - 1]));

		RepeatView.isMatch = true;
		showSequence();
	}

	/**
	 * Starts showing the sequence from its first step; the player starts over from it as well.
	 */
	public void showSequence() {
		turn = 0;
		shown = 0;
		// Example with 3 steps: ticks 1 to 3 frame sequence[0], [1] and [2] in turn, and tick 4
		// clears the frames and switches to START.
		lState = LEVEL_STATE.SHOW;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Volume keys adjust the music stream while this screen is up.
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// requestWindowFeature must run before any content is set, and SetContentViewAD sets
			// the content further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			System.gc();
			// newGame and the layout maths need rows and cols for the current level before they
			// run.
			cols = level[CurLevel][0];
			rows = level[CurLevel][1];
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setTextSize(25 * (getResources().getDisplayMetrics().density));
			mPaint.setColor(Color.WHITE);

			// Each tick frames the next cell of the sequence while it is shown, and after a win
			// or a wrong tap, one tick later, lays out the next or the same level.
			tmr = new Timer(500, new Runnable() {
				public void run() {
					try {
						// The first tick only sets the flag and returns, and the second clears it
						// and falls through to the WIN or GAME_OVER branch. The result therefore
						// stays up for 500 to 1000 ms, depending on when it was set.
						if (lState == LEVEL_STATE.WIN || lState == LEVEL_STATE.GAME_OVER) {
							if (!isResultShown) {
								isResultShown = true;
								return;
							}
							isResultShown = false;
						}

						if (lState == LEVEL_STATE.SHOW) {
							// Each tick clears the previous step's frame before framing the next,
							// so only one cell is framed at a time.
							for (int r = 0; r < rows; r++)
								for (int c = 0; c < cols; c++)
									cardsState[r][c] = CARD_STATE.FACE;
							if (shown < sequence.length) {
								cardsState[sequence[shown].x][sequence[shown].y] = CARD_STATE.CORRECT;
								shown++;
							} else
								lState = LEVEL_STATE.START;
							puzzleView.invalidate();
						}

						else if (lState == LEVEL_STATE.WIN) {
							// The last level is played again.
							if (CurLevel < level.length - 1)
								CurLevel = CurLevel + 1;
							// LastOpenLevel only ever rises, so replaying an earlier level never
							// lowers it; levels.isLevelChanged records that it rose.
							if (CurLevel > LastOpenLevel) {
								LastOpenLevel = CurLevel;
								levels.isLevelChanged = true;
							}
							cols = level[CurLevel][0];
							rows = level[CurLevel][1];

							// newGame puts lState back to SHOW, which ends the WIN state.
							newGame();
							puzzleView.invalidate();
						}

						else if (lState == LEVEL_STATE.GAME_OVER) {
							// A wrong tap keeps CurLevel and lays out a fresh board with a new
							// sequence for the same level.
							newGame();
							puzzleView.invalidate();
						}

					} catch (Exception e) {

					}

				}
			});

			tmr.setInterval(500);
			// The first tick comes 500 ms after this call. The start in the onResume that follows
			// onCreate returns at once, because the timer is already running.
			tmr.start();

			// This sets the content view, so every findViewById call below has to come after it.
			SetContentViewAD(R.layout.game_repeat_mopub,
					R.layout.game_repeat_mobclix, R.layout.game_repeat_admob,
					R.layout.game_repeat_adhub);
			puzzleView = (RepeatView) findViewById(R.id.puzzle);
			soundButton = findViewById(R.id.sound);
			repeatButton = findViewById(R.id.repeat);
			// Both buttons are squares one sixth of the screen width. newGame reads the sound
			// button height, so it is set before newGame runs.
			ViewGroup.LayoutParams params = soundButton.getLayoutParams();
			params.width = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / NUMBER_OF_BUTTON;
			params.height = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / NUMBER_OF_BUTTON;
			params = repeatButton.getLayoutParams();
			params.width = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / NUMBER_OF_BUTTON;
			params.height = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels / NUMBER_OF_BUTTON;
			// The listener reads MyContext only when tapped, and by then onCreate has set it.
			soundButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Music.isSoundOn()) {
						soundButton.setBackgroundResource(R.drawable.sound_off);
						Music.turnSoundOnOff(false);
						Music.stop();
					} else {
						soundButton.setBackgroundResource(R.drawable.sound_on);
						Music.turnSoundOnOff(true);
						Music.play(MyContext);
					}

				}
			});
			repeatButton.setBackgroundResource(R.drawable.repeat);
			repeatButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only while the player is tapping: a win or a wrong tap still waits for its
					// tick.
					if (lState == LEVEL_STATE.START)
						showSequence();
				}
			});

			// Set before newGame runs and before Music.setMemoryMainFocus, which takes it as its
			// context.
			MyContext = getApplicationContext();
			win = BitmapFactory.decodeResource(getResources(), R.drawable.win);
			fail = BitmapFactory.decodeResource(getResources(), R.drawable.fail);
			// The first board needs cols, rows, adparams_height and the sound button size, all of
			// which are set above.
			newGame();
			Music.setMemoryMainFocus(MyContext, true);

		} catch (NullPointerException e) {
			// Any missing view during setup closes the screen instead of leaving it half built.
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		try {

			// pauseTimers in onPause acts on every WebView in the process, so the timers are
			// resumed here to keep them from staying paused after this screen is gone.
			resumeWebView(active_view);

			// Only MOPUB_BIG and MOPUB_SMALL destroy the MoPubView.
			if (AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_BIG
					|| AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_SMALL)
				mopub_adview.destroy();

			// Saves the level reached and the sound setting under these keys, and commit writes
			// them.
			Open.editor.putInt("RepeatLastOpenLevel", LastOpenLevel);
			Open.editor.putBoolean("SoundIsOn", Music.isSoundOn());
			Open.editor.commit();
			// Tells Start that a game screen has just closed.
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
			// quit finishes the activity itself, so the key is reported as handled and the default
			// back handling does not run as well.
			quit();
			bIsProcessed = true;
		} else
			bIsProcessed = super.onKeyDown(keyCode, event);

		return bIsProcessed;
	}

	/**
	 * Releases the button images and the paint, then finishes. puzzleView stays, as a tap's
	 * delayed message may still reach it.
	 */
	public void quit() {

		UnloadBitmaps();
		// onCreate makes a new Paint, so nothing here needs it after this point.
		mPaint = null;

		setResult(RESULT_OK);
		// onDestroy follows the finish and saves the level and sound setting.
		super.finish();

	}

	@Override
	public void onPause() {
		super.onPause();

		// Stops the tick while hidden; onResume restarts it.
		tmr.stop();
		// Pauses the WebView timers found under the ad view; onResume resumes them.
		pauseWebView(active_view);

	}

	/**
	 * Walks the ad view tree and pauses the timers of every WebView found. WebView.pauseTimers
	 * acts on all WebViews in the process.
	 */
	public void pauseWebView(ViewGroup v) {
		WebView w;

		for (int i = 0; i < v.getChildCount(); i++) {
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

		// The sound state may have changed on another screen, so the button image is refreshed on
		// each resume.
		if (Music.isSoundOn()) {
			soundButton.setBackgroundResource(R.drawable.sound_on);
		} else {
			soundButton.setBackgroundResource(R.drawable.sound_off);
		}
		// Restarts the tick that onPause stopped; the first tick then comes 500 ms later.
		tmr.start();
		resumeWebView(active_view);

	}

	/**
	 * Mirrors pauseWebView: it walks the same tree depth first and resumes the timers of every
	 * WebView it finds, which again acts on all WebViews in the process.
	 */
	public void resumeWebView(ViewGroup v) {
		WebView w;

		for (int i = 0; i < v.getChildCount(); i++) {
			View child = v.getChildAt(i);

			if (child instanceof WebView) {
				w = (WebView) child;
				w.resumeTimers();
			} else if (child instanceof ViewGroup)
				resumeWebView((ViewGroup) child);
		}

	}

	private void UnloadBitmaps() {
		// Resource id 0 removes the background, so the buttons drop their references to the
		// drawables.
		soundButton.setBackgroundResource(0);
		repeatButton.setBackgroundResource(0);
	}

}
