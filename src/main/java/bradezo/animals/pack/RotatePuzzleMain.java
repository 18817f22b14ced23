/*
 * Runs a rotate-tile picture puzzle as an Activity that places the puzzle view, three control
 * buttons and one ad banner, choosing the layout and banner by AdProvider.AdProv. A 500 ms Timer
 * polls the static PlayWin flag; when it is true, the flag is reset, a congratulation sound may
 * play, and Move2NextLevel loads the next grid size and picture. Level, picture index, grid size,
 * sound switch and the puzzle view are static, so they outlive a single Activity instance and are
 * shared with other classes. onCreate must build the layout before onResume, which uses the
 * buttons. onDestroy stores LastOpenLevel in preferences.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

public class RotatePuzzleMain extends Activity {
	/**
	 * Played in order by the timer; ActiveSoundInd wraps to 0 after the last entry, so the seventh
	 * win plays index 6 and the eighth plays index 0 again.
	 */
	public static Integer[] SoundId = new Integer[] { R.raw.win, R.raw.excellent, R.raw.good_job, R.raw.great,
			R.raw.perfect, R.raw.super1, R.raw.well_done };
	public static int ActiveSoundInd = 0;
	public static boolean PlayWin = false;

	public static int CurLevel;

	private static Dialog dialog;
	/**
	 * Banner height in pixels, from 50 or 90 dp scaled by display density; for example, 50 dp at
	 * density 2.0 gives 100 px.
	 */
	public static int adparams_height;
	public static MoPubView mopub_adview;

	public AdView admob_adview;
	static AdHubView adhub_adview;

	Timer tmr;
	static ImageView imgFill;
	MediaPlayer sound;
	View myView;

	public static int ActiveImage;
	/**
	 * Grows by one per win without wrapping; readers reduce it modulo Start.Images.size() to get a
	 * valid picture index.
	 */
	public static int ActiveInd = 0;

	static ViewGroup.LayoutParams adparams;

	public static int ScreenHeight;

	public void onBannerLoaded(MoPubView banner) {
		banner.invalidate();
	}

	@SuppressWarnings("deprecation")
	public void SetContentViewAD(int mopub, int mobclix, int admob, int adhub) {
		// The inner catch falls back to the mobclix layout with an AdView. The outer catch
		// finishes the Activity if that fallback also throws. Every path that succeeds sets
		// active_view, which later drives the WebView pause and resume walks.
		try {
			try {
				switch (AdProvider.AdProv) {
				case LB_SMALL:
				case MOPUB_SMALL:
					setContentView(mopub);
					mopub_adview = (MoPubView) findViewById(R.id.adview);
					adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
							getResources().getDisplayMetrics());
					mopub_adview.setAdUnitId(Start.MoPubSmallId);
					mopub_adview.loadAd();
					active_view = mopub_adview;
					break;
				case MOPUB_BIG:
				case LB_BIG:
					setContentView(mopub);
					mopub_adview = (MoPubView) findViewById(R.id.adview);
					adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
							getResources().getDisplayMetrics());
					// Only the big banners force a layout height of 90 dp in pixels; the small
					// MoPub branch keeps the height from its layout file.
					adparams = mopub_adview.getLayoutParams();
					adparams.height = adparams_height;
					mopub_adview.setAdUnitId(Start.MoPubBigId);
					mopub_adview.loadAd();
					active_view = mopub_adview;
					break;
				case ADHUB_SMALL:
					setContentView(adhub);
					
					adhub_adview = (AdHubView) findViewById(R.id.AdLayout);
					adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
							getResources().getDisplayMetrics());
					adhub_adview.init(this, Start.AdHubId, AdSize.BANNER);
					adhub_adview.startAd();
					adhub_adview.setListener(new AdNotificationListener() {
						@Override
						public void onAdFailed(AdHubView adView, Exception exception) {}
						
						@Override
						public void onAdReceived(AdHubView adView) {}
					});
					active_view = adhub_adview;
					break;
				case ADHUB_BIG:
					setContentView(adhub);
					
					adhub_adview = (AdHubView) findViewById(R.id.AdLayout);
					adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
							getResources().getDisplayMetrics());
					// For the big AdHub banner, the height is applied to the enclosing ad_layout
					// LinearLayout rather than to the AdHubView itself.
					LinearLayout l = (LinearLayout)findViewById(R.id.ad_layout); 
					adparams = l.getLayoutParams(); 
					adparams.height = adparams_height; 
					adhub_adview.init(this, Start.AdHubId, AdSize.TABLET_728x90);
					adhub_adview.startAd();
					adhub_adview.setListener(new AdNotificationListener() {
						@Override
						public void onAdFailed(AdHubView adView, Exception exception) {}
						
						@Override
						public void onAdReceived(AdHubView adView) {}
					});
					active_view = adhub_adview;
					break;
				// The AdMob branches only look up the view and compute its height; no load call is
				// made here.
				case ADMOB_BIG:
					setContentView(admob);
					admob_adview = (AdView) findViewById(R.id.adView);
					adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
							getResources().getDisplayMetrics());
					active_view = admob_adview;
					break;
				default:
					setContentView(mobclix);
					admob_adview = (AdView) findViewById(R.id.adView);
					adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
							getResources().getDisplayMetrics());
					active_view = admob_adview;
				}
			} catch (Exception e) {
				setContentView(mobclix);
				admob_adview = (AdView) findViewById(R.id.adView);
				adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						getResources().getDisplayMetrics());
				active_view = admob_adview;
			}
		} catch (Exception e) {
			finish();
		}
	}

	Configuration PortraitConfig;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Passes the configuration captured in onCreate instead of newConfig, so the superclass is
		// always handed the initial configuration.
		super.onConfigurationChanged(PortraitConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// volume change control
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Now the app full screen
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Keep the initial configuration for later configuration changes
			PortraitConfig = getResources().getConfiguration();
			System.gc();

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Column 0 of a level row is the column count and column 1 the row count. CurLevel
			// must already lie within 0..level.length-1.
			ColPref = level[CurLevel][0];
			RowPref = level[CurLevel][1];
			ActiveInd = CurLevel;
			ActiveImage = Start.Images.get(ActiveInd % Start.Images.size());

			// The runnable resets PlayWin before acting, so each win is handled once. It calls
			// Move2NextLevel whether sound is on or off.
			tmr = new Timer(500, new Runnable() {
				@Override
				public void run() {
					try {
						if (SoundIsOn) {
							// for sound playing
							if (PlayWin) {
								PlayWin = false;
								if (sound != null) {
									sound.release();
								}
								// The previous player is released first so that only one
								// MediaPlayer is held; create may return null, hence the check
								// before start.
								sound = MediaPlayer.create(RotatePuzzleView.GetContext(), SoundId[ActiveSoundInd]);
								ActiveSoundInd++;
								if (ActiveSoundInd == SoundId.length)
									ActiveSoundInd = 0;
								if (sound != null) {
									sound.start();
								}
								Move2NextLevel();
							}
						} else {
							if (PlayWin) {
								PlayWin = false;
								Move2NextLevel();
							}
						}
					} catch (Exception e) {
					}
				}
			});
			tmr.setInterval(500);
			tmr.start();

			// The tip dialog shows the whole current picture; tapping the image closes it.
			dialog = new Dialog(this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.show_tip);
			imgFill = (ImageView) dialog.findViewById(R.id.Image1);
			imgFill.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
					imgFill.destroyDrawingCache();
				}
			});

			// After an OutOfMemoryError, one retry follows a gc request; a second failure or any
			// other exception ends the Activity with RESULT_OK.
			try {
				switchToPuzzleView();
				puzzleView.SetOncePicture();
			} catch (OutOfMemoryError e) {
				System.gc();
				try {
					switchToPuzzleView();
					puzzleView.SetOncePicture();
				} catch (OutOfMemoryError er) {
					setResult(RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				setResult(RESULT_OK);
				finish();
			}
		} catch (NullPointerException e) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Requires puzzleView to be set, so it is only valid while the puzzle screen exists.
	 */
	public static void SetPicture() {
		ActiveImage = Start.Images.get(ActiveInd % Start.Images.size());
		puzzleView.ChangePicture();
	}

	/* GUI handling */

	static View showButton;
	private View soundButton;
	private View rotateButton;
	private final int NUMBER_OF_BUTTON = 5;
	static DisplayMetrics dm;

	/**
	 * Must run SetContentViewAD first, because the findViewById calls search the layout it has
	 * just set.
	 */
	private void switchToPuzzleView() {
		SetContentViewAD(R.layout.game_rotate_puzzle_mopub, R.layout.game_rotate_puzzle_mobclix,
				R.layout.game_rotate_puzzle_admob, R.layout.game_rotate_puzzle_adhub);

		puzzleView = (RotatePuzzleView) findViewById(R.id.puzzle);
		showButton = findViewById(R.id.show);
		soundButton = findViewById(R.id.sound);
		rotateButton = findViewById(R.id.rotate);

		// Display information
		ViewGroup.LayoutParams params = showButton.getLayoutParams();
		dm = GetScreenResolution.GetDispMetrics(getWindowManager());
		// Each button becomes a square of one fifth of the screen width, using integer division;
		// for example, 1080 px gives 216 px. Only three buttons are sized here.
		params.width = dm.widthPixels / NUMBER_OF_BUTTON;
		params.height = dm.widthPixels / NUMBER_OF_BUTTON;
		params = soundButton.getLayoutParams();
		params.width = dm.widthPixels / NUMBER_OF_BUTTON;
		params.height = dm.widthPixels / NUMBER_OF_BUTTON;
		params = rotateButton.getLayoutParams();
		params.width = dm.widthPixels / NUMBER_OF_BUTTON;
		params.height = dm.widthPixels / NUMBER_OF_BUTTON;

		showButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDialog();
				if (puzzleView != null) {
					puzzleView.invalidate();
				}
			}
		});
		soundButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SoundIsOn) {
					// turn off music
					soundButton.setBackgroundResource(R.drawable.sound_off);
					SoundIsOn = false;
				} else {
					// turn on music
					soundButton.setBackgroundResource(R.drawable.sound_on);
					SoundIsOn = true;
				}
			}
		});
		rotateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (puzzleView != null) {
					// Sets a flag on the view and then forces a redraw, letting the view act on it
					// during drawing.
					puzzleView.isRotate = true;
					puzzleView.invalidate();
				}
			}
		});
	}

	/* Controller */

	public static boolean SettingChange = false;

	/**
	 * This advances CurLevel and ActiveInd together, so the picture keeps pace with the level; the
	 * last level stays and is played again with the next picture. LastOpenLevel only grows, and
	 * isLevelChanged marks the level list as needing a refresh.
	 */
	private void Move2NextLevel() {
		/* Load next level. */
		if (CurLevel < level.length - 1) CurLevel++;
		if (CurLevel > LastOpenLevel) {
			LastOpenLevel = CurLevel;
			levels.isLevelChanged = true;
		}
		ColPref = level[CurLevel][0];
		RowPref = level[CurLevel][1];
		ActiveInd++;
		// Runs after ColPref and RowPref are updated, so the reloaded picture uses the new grid.
		puzzleView.SetOncePicture();
		puzzleView.invalidate();
	}

	public static int RowPref, ColPref;
	static RotatePuzzleView puzzleView;

	public static boolean SoundIsOn = true;

	public static int LastOpenLevel;
	/**
	 * Rows run from 2x2 up to 12x12 grids; only the first two entries of each row are read in this
	 * file.
	 */
	public static int[][] level = new int[][] { 
			{2,2,0}, {2,2,1}, {2,2,2}, {2,2,3},
			{3,3,0}, {3,3,1}, {3,3,2}, {3,3,3},
			{4,4,1}, {4,4,2}, {4,4,3}, {4,4,4}, 
			{5,5,1}, {5,5,2}, {5,5,4}, {5,5,6}, {5,5,8}, {5,5,10}, {5,5,12}, {5,5,14}, 
			{6,6,2}, {6,6,5}, {6,6,8}, {6,6,11}, {6,6,13}, {6,6,15}, {6,6,17}, {6,6,19}, {6,6,20}, 
			{7,7,4}, {7,7,6}, {7,7,8}, {7,7,10}, {7,7,12}, {7,7,14}, {7,7,16}, {7,7,18}, {7,7,20}, {7,7,22}, {7,7,24}, 
			{8,8,2}, {8,8,6}, {8,8,10}, {8,8,14}, {8,8,18}, {8,8,22}, {8,8,26}, {8,8,30}, {8,8,34}, {8,8,38}, 
			{9,9,5}, {9,9,10}, {9,9,15}, {9,9,20}, {9,9,25}, {9,9,30}, {9,9,35}, {9,9,40}, {9,9,45}, {9,9,50}, 
			{10,10,6}, {10,10,12}, {10,10,18}, {10,10,24}, {10,10,30}, {10,10,36}, {10,10,42}, {10,10,48}, {10,10,54}, {10,10,60}, 
			{11,11,7}, {11,11,14}, {11,11,21}, {11,11,28}, {11,11,35}, {11,11,42}, {11,11,49}, {11,11,56}, {11,11,63}, {11,11,70}, 
			{12,12,8}, {12,12,16}, {12,12,24}, {12,12,32}, {12,12,40}, {12,12,48}, {12,12,56}, {12,12,64}, {12,12,72}, {12,12,80},
			};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A NullPointerException at any step ends this block silently, so the steps after it,
		// including saving LastOpenLevel, are skipped.
		try {
			if (sound != null) {
				sound.release();
			}
			// Resumes WebView timers on the way out, undoing pauseTimers from onPause, which in
			// Android acts on every WebView in the process.
			resumeWebView(active_view);
			// Only MoPub-based providers created a mopub_adview, so destroy is limited to them.
			if (AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_BIG || AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_SMALL
					|| AdProvider.AdProv == AdProvider.AD_PROVIDER.LB_BIG || AdProvider.AdProv == AdProvider.AD_PROVIDER.LB_SMALL)
				mopub_adview.destroy();
			
			Open.editor.putInt("RotateJigsawLastOpenLevel", LastOpenLevel);
			Open.editor.commit(); 
			
			puzzleView.FreeRes();
			puzzleView = null;
			Start.isReturnFromGame = true;
			System.gc();
		} catch (NullPointerException e) {
		}
	}

	public static void ShowDialog() {
		// Depends on onCreate having built dialog and imgFill; it shows the picture chosen by
		// ActiveImage.
		imgFill.setImageResource(ActiveImage);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through quit so that the button backgrounds are cleared
		// before the Activity finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	public void quit() {
		/* Free resources */
		UnloadBitmaps();
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Stopping the timer keeps a pending win from advancing the level while the Activity is
		// paused; onResume starts it again.
		tmr.stop();
		pauseWebView(active_view);
	}

	/**
	 * Walks the view tree depth-first from the ad view and pauses the timers of every WebView it
	 * finds at any depth.
	 */
	public void pauseWebView(ViewGroup v) {
	    for (int i = 0; i < v.getChildCount(); i++) {
	        View child = v.getChildAt(i);
	        if (child instanceof WebView) {
	            ((WebView) child).pauseTimers();
	        } else if (child instanceof ViewGroup) {
	            pauseWebView((ViewGroup) child); 
	        }
	    } 
	}

	@Override
	public void onResume() {
		super.onResume();
		// The backgrounds are set again here because UnloadBitmaps clears them to 0; the sound
		// icon follows the current SoundIsOn value.
		showButton.setBackgroundResource(R.drawable.preview);
		if (SoundIsOn) {
			soundButton.setBackgroundResource(R.drawable.sound_on);
		} else {
			soundButton.setBackgroundResource(R.drawable.sound_off);
		}
		tmr.start();
		resumeWebView(active_view);
	}

	/**
	 * Mirrors pauseWebView with the same recursive walk, resuming timers instead.
	 */
	public void resumeWebView(ViewGroup v) {
	    for (int i = 0; i < v.getChildCount(); i++) {
	        View child = v.getChildAt(i);
	        if (child instanceof WebView) {
	            ((WebView) child).resumeTimers();
	        } else if (child instanceof ViewGroup) {
	            resumeWebView((ViewGroup) child);
	        }
	    }
	}
	
	/**
	 * Set only by SetContentViewAD; it is the root of both WebView walks, which throw if it is
	 * null.
	 */
	ViewGroup active_view;
	
	/** Frees the resources. **/
	private void UnloadBitmaps() {
		// Resource id 0 removes the background drawable.
		showButton.setBackgroundResource(0);
		soundButton.setBackgroundResource(0);
	}
}
