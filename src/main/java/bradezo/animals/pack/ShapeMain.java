/*
 * Runs one shape-puzzle game screen: it picks an ad layout from AdProvider.AdProv, takes the grid
 * size for CurLevel from the level table and chooses a picture from Start.Pictures. A repeating
 * Timer reads the static PlayWin and PlayChpok flags, plays praise or pop sounds, and on a win
 * moves to the next level and calls SetPicture. Most state is static and shared with other
 * classes: ShapeView, the levels screen through LastOpenLevel and levels.isLevelChanged, and
 * Start. onPause stops the timer and pauses ad WebView timers, onResume restarts both, and
 * onDestroy saves LastOpenLevel through Open.editor.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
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

public class ShapeMain extends Activity
{
	/**
	 * Button side length is the screen width divided by this count, e.g. a 720 px wide screen
	 * gives 144 px square buttons.
	 */
	private final int NUMBER_OF_BUTTON = 5;
	static AdHubView adhub_adview;
	public AdView admob_adview;
	
	public static MoPubView mopub_adview;
	public static int adparams_height;
	static ViewGroup.LayoutParams adparams;
		
	/**
	 * Praise sounds are played in order through ActiveSoundInd, which wraps from the last of these
	 * seven entries back to 0.
	 */
	public static Integer[] SoundId = 
	{
		R.raw.win, R.raw.excellent, R.raw.good_job, R.raw.great, R.raw.perfect, R.raw.super1, R.raw.well_done	
	};
	public static final int backgroundImgColor = 0x80C0C0C0;
	
	/**
	 * Captured in onCreate and handed to super in onConfigurationChanged in place of the new
	 * configuration.
	 */
	Configuration PortraitConfig;
	public static float FILL_PERCENT = 0.3f;
	public static int ScreenHeight;
	/**
	 * Static so the static SetPicture can reach the view; onDestroy sets it to null.
	 */
	static ShapeView puzzleView;
	public static int ActiveInd;
	public static int CurLevel;
	public static int LastOpenLevel;
	public static int ActiveImage;
	public static int ActiveSoundInd=0;
	/**
	 * Set to request a win; the timer clears it before acting, so one request is handled once.
	 */
	public static boolean PlayWin=false;
	public static boolean DrawShadow=true;
	public static boolean PlayChpok=false;
	/**
	 * Copied from level[CurLevel][0] and level[CurLevel][1] on start and on each level change.
	 */
	public static int ColPref;
	public static int RowPref;
	static DisplayMetrics dm;
	Timer tmr;
	public static int BackgoundColor=0xFF00243D;
	public static boolean SoundIsOn = true;

	/**
	 * 100 rows of {ColPref, RowPref}, five levels per grid size; the last 15 rows are all 12 by
	 * 12, and Move2NextLevel never moves CurLevel past index 99.
	 */
	public static int[][] level = {
												{2, 2}, {2, 2}, {2, 2}, {2, 2}, {2, 2}, 
												{3, 3}, {3, 3}, {3, 3}, {3, 3}, {3, 3}, 
												{4, 4}, {4, 4}, {4, 4}, {4, 4}, {4, 4}, 
												{5, 5}, {5, 5}, {5, 5}, {5, 5}, {5, 5}, 
												{5, 6}, {5, 6}, {5, 6}, {5, 6}, {5, 6}, 
												{6, 6}, {6, 6}, {6, 6}, {6, 6}, {6, 6}, 
												{6, 7}, {6, 7}, {6, 7}, {6, 7}, {6, 7}, 
												{7, 7}, {7, 7}, {7, 7}, {7, 7}, {7, 7}, 
												{7, 8}, {7, 8}, {7, 8}, {7, 8}, {7, 8}, 
												{8, 8}, {8, 8}, {8, 8}, {8, 8}, {8, 8}, 
												{8, 9}, {8, 9}, {8, 9}, {8, 9}, {8, 9}, 
												{9, 9}, {9, 9}, {9, 9}, {9, 9}, {9, 9}, 
												{9, 10}, {9, 10}, {9, 10}, {9, 10}, {9, 10}, 
												{10, 10}, {10, 10}, {10, 10}, {10, 10}, {10, 10}, 
												{10, 11}, {10, 11}, {10, 11}, {10, 11}, {10, 11}, 
												{11, 11}, {11, 11}, {11, 11}, {11, 11}, {11, 11}, 
												{11, 12}, {11, 12}, {11, 12}, {11, 12}, {11, 12}, 
												{12, 12}, {12, 12}, {12, 12}, {12, 12}, {12, 12}, 
	                          {12, 12}, {12, 12}, {12, 12}, {12, 12}, {12, 12}, 
	                          {12, 12}, {12, 12}, {12, 12}, {12, 12}, {12, 12}, 
              };

	MediaPlayer sound, chpok;
	ViewGroup active_view;

	/**
	 * Forces the banner to redraw after it loads.
	 */
	public void onBannerLoaded(MoPubView banner)
	{
		banner.invalidate();
	}

	/**
	 * Each case inflates a layout, stores the ad view in active_view and sets adparams_height: 90
	 * dp for big banners, 50 dp for small ones. active_view must end up non-null, because onPause,
	 * onResume and onDestroy walk it. If a case throws, the inner catch falls back to the mobclix
	 * layout; if that also throws, the activity finishes.
	 */
	public void SetContentViewAD(int mopub, int mobclix, int admob, int adhub) 
	{
		try
		{
			try
			{
				switch (AdProvider.AdProv)
				{
					case MOPUB_BIG:
					case LB_BIG:
					{
						setContentView(mopub);
						mopub_adview = ((MoPubView) findViewById(R.id.adview));
						// applyDimension scales dp by screen density and the cast truncates, e.g.
						// 90 dp at density 1.5 gives 135 px.
						adparams_height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, this.getResources().getDisplayMetrics()));
						adparams = mopub_adview.getLayoutParams();
						adparams.height = adparams_height;
						mopub_adview.setAdUnitId(Start.MoPubBigId);
						mopub_adview.loadAd();
						active_view = mopub_adview;
						break;
					}
					
					case ADMOB_BIG:
					{
						setContentView(admob);
						admob_adview = ((AdView) findViewById(R.id.adView));
						adparams_height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, this.getResources().getDisplayMetrics()));
						active_view = admob_adview;
						break;
					}

					case ADHUB_BIG:
					{
						setContentView(adhub);
						adhub_adview = ((AdHubView) findViewById(R.id.AdLayout));
						adparams_height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, this.getResources().getDisplayMetrics()));

						// For AdHub, the height goes on the enclosing ad_layout container, not on
						// the AdHubView itself.
						LinearLayout l = (LinearLayout) findViewById(R.id.ad_layout);
						adparams = l.getLayoutParams();
						adparams.height = adparams_height;
						
						adhub_adview.init(this, Start.AdHubId, AdSize.TABLET_728x90);
						adhub_adview.startAd();

						adhub_adview.setListener(new AdNotificationListener()
						{
							public void onAdFailed(AdHubView adView, Exception error){}
							public void onAdReceived(AdHubView adView){}
						});
						
						active_view = adhub_adview;

						break;
					}
					
					case ADHUB_SMALL:
					{
						setContentView(adhub);
						adhub_adview = ((AdHubView) findViewById(R.id.AdLayout));
						adparams_height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics()));
						
						adhub_adview.init(this, Start.AdHubId, AdSize.BANNER);
						adhub_adview.startAd();

						adhub_adview.setListener(new AdNotificationListener()
						{
							public void onAdFailed(AdHubView adView, Exception error){}
							public void onAdReceived(AdHubView adView){}
						});
						active_view = adhub_adview;
						break;
					}

					case MOPUB_SMALL:
					case LB_SMALL:
					{
						setContentView(mopub);

						mopub_adview = ((MoPubView) findViewById(R.id.adview));
						adparams_height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics()));

						mopub_adview.setAdUnitId(Start.MoPubSmallId);
						mopub_adview.loadAd();
						active_view = mopub_adview;
						break;
					}

    			// Covers every provider without its own case, including small AdMob banners, using
    			// the mobclix layout at 50 dp.
    			default:
    			{
	    			setContentView(mobclix);
	    			admob_adview = ((AdView) findViewById(R.id.adView));
	    			adparams_height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics()));
	    			active_view = admob_adview;
	    			break;
    			}
				}
			} catch (Exception e)
			{
				// Fall back to the default banner layout
				setContentView(mobclix);
				admob_adview = ((AdView) findViewById(R.id.adView));
				adparams_height = ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, this.getResources().getDisplayMetrics()));
				active_view = admob_adview;
			} 
		} catch (Exception e)
		{
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Keep the configuration captured at start-up
		super.onConfigurationChanged(PortraitConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try{
			// Makes the volume keys control music volume, which is the stream MediaPlayer uses
			// here.
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// Window features and flags must be set before setContentView, which runs later in
			// switchToShapeView; requesting them afterwards throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			PortraitConfig = getResources().getConfiguration();
			System.gc();
			dm = GetScreenResolution.GetDispMetrics(
					getWindowManager());
			ScreenHeight=dm.heightPixels;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		

			// CurLevel must lie within 0 to 99 here, as it indexes the level table directly.
			ColPref=level[CurLevel][0];
			RowPref=level[CurLevel][1];
			ActiveInd=CurLevel;
			// The modulo wraps the level onto the picture list, e.g. level 12 with 5 pictures
			// shows picture index 2.
			ActiveImage=Start.Pictures.get(ActiveInd % Start.Pictures.size()).intValue();
			
			// Polls the win/pop flags set by the view, plays sounds and advances the level
			tmr = new Timer(500, new Runnable()
			{
				// Both branches advance and wrap ActiveSoundInd on a win, so the praise order
				// stays in step while sound is off. Any exception is swallowed so that one bad
				// tick does not end the polling.
				public void run()
				{
					try
					{
						if (SoundIsOn)
						{
							if (PlayWin)
							{
								PlayWin = false;
								DrawShadow=false;
								if (sound != null)
								{
									sound.release();
								}
								// The previous player is released first so that only one win
								// player is held. MediaPlayer.create returns null when it fails,
								// hence the null check before start.
								sound = MediaPlayer.create(ShapeView.GetContext(), SoundId[ActiveSoundInd]);
								ActiveSoundInd++;
								if (ActiveSoundInd == SoundId.length)
								{
									ActiveSoundInd = 0;
								}
								if (sound != null)
								{
									sound.start();
								}
								Move2NextLevel();
							}
							if (PlayChpok)
							{
								PlayChpok = false;
								// Its own player, so the pop does not cut off the win sound of
								// the same tick.
								if (chpok != null)
								{
									chpok.release();
								}
								chpok = MediaPlayer.create(ShapeView.GetContext(), R.raw.pok);
								if (chpok != null)
								{
									chpok.start();
								}
							}
						}
						else
						{
							if (PlayWin)
							{
								PlayWin = false;
								DrawShadow=false;
								ActiveSoundInd++;
								if (ActiveSoundInd == SoundId.length)
								{
									ActiveSoundInd = 0;
								}
								Move2NextLevel();
							}
							if (PlayChpok)
							{
								PlayChpok = false;
							}
						}
					}catch (Exception e) { }
				}
			});
			// Repeats the interval given to the constructor before starting.
			tmr.setInterval(500);
			tmr.start();
			switchToShapeView();
			// If loading the picture runs out of memory, it retries once after a GC; a second
			// failure finishes with RESULT_OK.
			try
			{
				puzzleView.ChangePicture();
			} catch (OutOfMemoryError e)
			{
				System.gc();
				try
				{
					puzzleView.ChangePicture();
				} catch (OutOfMemoryError e1)
				{
					setResult(RESULT_OK);
					finish();
				}
			}
		}catch (NullPointerException e){
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Turns the shadow back on, because the timer turns it off on a win. It then reloads the
	 * picture for ActiveInd and redraws.
	 */
	public static void SetPicture()
	{
		DrawShadow=true;
		ActiveImage=Start.Pictures.get(ActiveInd % Start.Pictures.size()).intValue();
		puzzleView.ChangePicture();
		puzzleView.invalidate();
	}

	/**
	 * Button references are found after SetContentViewAD, because they live in the layout it
	 * inflates.
	 */
	private void switchToShapeView()
	{
		SetContentViewAD(R.layout.game_shape_mopub, R.layout.game_shape_mobclix, R.layout.game_shape_admob, R.layout.game_shape_adhub);
		
		puzzleView = (ShapeView) findViewById(R.id.puzzle);

		soundButton=findViewById(R.id.sound);
		backgroundButton=findViewById(R.id.backColor);
	
		ViewGroup.LayoutParams params = soundButton.getLayoutParams();
		params.width=dm.widthPixels/NUMBER_OF_BUTTON;
		params.height=dm.widthPixels/NUMBER_OF_BUTTON;

		params = backgroundButton.getLayoutParams();
		params.width=dm.widthPixels/NUMBER_OF_BUTTON;
		params.height=dm.widthPixels/NUMBER_OF_BUTTON;

		soundButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Only flips the flag and its icon; the timer reads SoundIsOn on its next tick.
				if(SoundIsOn)
				{
					ShapeMain.soundButton.setBackgroundResource(R.drawable.sound_off);
					SoundIsOn=false;
				}
				else
				{
					ShapeMain.soundButton.setBackgroundResource(R.drawable.sound_on);
					SoundIsOn=true;
				}
			}
		});
		
		backgroundButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				changeBackgroundColor();
			}
		});
	}


	/**
	 * CurLevel stops at the last row, and LastOpenLevel only ever rises, flagging the levels
	 * screen when it does. ActiveInd wraps on its own, e.g. with 5 pictures it goes 4 to 0, so the
	 * picture no longer follows CurLevel modulo the list size.
	 */
	private void Move2NextLevel()
	{
		if(CurLevel<level.length-1) CurLevel++;
		
		if(CurLevel>LastOpenLevel)
		{
			LastOpenLevel = CurLevel;
			levels.isLevelChanged = true;
		}
		ColPref=level[CurLevel][0];
		RowPref=level[CurLevel][1];
		if(ActiveInd + 1 < Start.Pictures.size() )ActiveInd++;
		else ActiveInd=0;
		SetPicture();
	}

	/**
	 * OK stores the chosen colour and redraws the puzzle; cancel leaves BackgoundColor unchanged.
	 */
	public void changeBackgroundColor()
	{
		AmbilWarnaDialog awdialog=new AmbilWarnaDialog(this, BackgoundColor, new AmbilWarnaDialog.OnAmbilWarnaListener()
		{
			public void onCancel(AmbilWarnaDialog dialog){}
			public void onOk(AmbilWarnaDialog dialog, int color)
			{
				BackgoundColor=color;
				puzzleView.invalidate();
			}
		});
		awdialog.show();
	}

	/**
	 * WebView.pauseTimers acts on every WebView in the process, so timers are resumed before
	 * leaving. The MoPub view is destroyed only for the MoPub and LB providers that created it.
	 * LastOpenLevel is saved under "ShapeLastOpenLevel", and a null reference in any of these
	 * steps is ignored.
	 */
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			if (chpok != null)
			{
				chpok.release();
			}
			resumeWebView(active_view);

			if(AdProvider.AdProv==AdProvider.AD_PROVIDER.MOPUB_BIG || AdProvider.AdProv==AdProvider.AD_PROVIDER.MOPUB_SMALL
					|| AdProvider.AdProv==AdProvider.AD_PROVIDER.LB_BIG || AdProvider.AdProv==AdProvider.AD_PROVIDER.LB_SMALL)
			{
				mopub_adview.destroy();
			}
			Open.editor.putInt("ShapeLastOpenLevel",LastOpenLevel);	
			Open.editor.commit();
		    if (puzzleView != null)
		    {
		    	puzzleView.FreeRes();
		    }
		    puzzleView = null;
		    Start.isReturnFromGame=true;
		    System.gc();
		}catch(NullPointerException e){}
	}

	/**
	 * Clears the button drawables and stops the win sound before finishing with RESULT_OK.
	 */
	public void quit()
	{
		UnloadBitmaps();
		stopAudio();
		setResult(RESULT_OK);
		super.finish();
	}


	/**
	 * Handles only the win player; the pop player is released in onDestroy.
	 */
	private void stopAudio()
	{
		if (sound != null)
		{
			sound.stop();
			sound.release();
			sound = null;
		}
	}

	public void onStop()
	{
		stopAudio();
		super.onStop();
	}

	/**
	 * Back runs quit and reports the key as handled; every other key goes to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean consume = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			quit();
			consume = true;
		} else
			consume = super.onKeyDown(keyCode, event);
		return consume;
	}

	/**
	 * Stopping the timer means win and pop flags set while paused wait until onResume starts it
	 * again.
	 */
	public void onPause()
	{
		super.onPause();
		tmr.stop();
		pauseWebView(active_view);
	}

	/**
	 * Depth-first walk that pauses every WebView nested anywhere under v.
	 */
	public void pauseWebView(ViewGroup v)
	{
		for (int i = 0; i < v.getChildCount(); i++)
		{
			View child = v.getChildAt(i);
			if (child instanceof WebView)
			{
				((WebView) child).pauseTimers();
			} else if (child instanceof ViewGroup)
			{
				pauseWebView((ViewGroup) child);
			}
		}
	}

	/**
	 * Restores the button drawables, which quit clears, and picks the sound icon from SoundIsOn.
	 */
	public void onResume()
	{
		super.onResume();
		backgroundButton.setBackgroundResource(R.drawable.mc);
		
		if(SoundIsOn)
		{
			soundButton.setBackgroundResource(R.drawable.sound_on);
		}
		else
		{
			soundButton.setBackgroundResource(R.drawable.sound_off);
		}
		tmr.start();
		resumeWebView(active_view);
	}

	/**
	 * Mirror of pauseWebView, resuming every nested WebView.
	 */
	public void resumeWebView(ViewGroup v)
	{
		for (int i = 0; i < v.getChildCount(); i++)
		{
			View child = v.getChildAt(i);
			if (child instanceof WebView)
			{
				((WebView) child).resumeTimers();
			} else if (child instanceof ViewGroup)
			{
				resumeWebView((ViewGroup) child);
			}
		}
	}

	/**
	 * Static so the click listener can refer to the buttons through ShapeMain.
	 */
	public static View backgroundButton;
	public static View soundButton;

	/**
	 * Resource id 0 removes each button's background drawable.
	 */
	private void UnloadBitmaps()
	{
		backgroundButton.setBackgroundResource(0);
		soundButton.setBackgroundResource(0);
	}
}
