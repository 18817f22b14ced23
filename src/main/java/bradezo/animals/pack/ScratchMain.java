/*
 * Runs a full-screen scratch-picture screen: onCreate picks an ad layout through SetContentViewAD,
 * sizes six toolbar buttons and wires them to pen-width cycling, picture-mode changes, sound
 * toggling and sharing. Static fields (Mode, LineWidth, PicMode, puzzleView) hold state that the
 * listeners, the lifecycle methods and ScratchView all touch. Sharing draws the view into an
 * off-screen bitmap, writes it as a PNG on external storage and passes its file Uri to a send
 * chooser. Pause and resume walk the ad view tree for WebView timers, and quit frees button
 * backgrounds and bitmaps before finishing.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.mopub.mobileads.MoPubView;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScratchMain extends Activity
{

	/**
	 * Static so the listeners and quit reach the same view; quit frees its resources and sets it
	 * to null.
	 */
	static ScratchView puzzleView;

	public static MoPubView mopub_adview;
	/**
	 * Ad height in pixels, converted from 90 dp for big ads or 50 dp for small ones; for example,
	 * 50 dp at density 2.0 gives 100.
	 */
	public static int adparams_height;
	public static com.google.ads.AdView admob_adview;

	ViewGroup.LayoutParams adparams;
	/**
	 * Set by ButClick just before puzzleView.SetPicture() is called.
	 */
	public static PICTURE_MODE PicMode;
	/**
	 * Pen modes stored in Mode: PEN_DRAW1 is a 10 dp stroke, PEN_DRAW2 is 20 dp and PEN_DRAW3 is
	 * 30 dp.
	 */
	public static final int PEN_DRAW1 = 2;
	public static final int PEN_DRAW2 = 3;
	public static final int PEN_DRAW3 = 4;

	static View modeButton;
	View mode2Button;
	View mode3Button;
	View newImageButton;
	View soundButton;
	View shareButton;
	
	AdHubView adhub_adview;


	/**
	 * Rebuilt by PrepareSavePicture on every save and recycled in quit.
	 */
	static Bitmap toFile;

	/**
	 * Starts at PEN_DRAW3 in onCreate and is stepped by the mode button.
	 */
	public static int Mode;
	static int LineWidth;
	/**
	 * Set before the write starts; DoShare reads it only after StoreByteImage returns true.
	 */
	public static String LastSavedFile;
	static DisplayMetrics dm;
	public Context MyContext;
	/**
	 * The ad view that was chosen; onPause, onResume and onDestroy walk its children.
	 */
	ViewGroup active_view;

	public static int ActiveInd = 0;

	@Override
	public void onWindowFocusChanged(boolean hasFocus){
		 Music.setScratchMainFocus(getApplicationContext(),hasFocus);
	}

	/**
	 * Forces the banner to redraw once it has loaded.
	 */
	public void onBannerLoaded(MoPubView banner)
	{
		banner.invalidate();
	}

	/**
	 * AdProvider.AdProv picks the layout and ad view. The MoPub and leaderboard cases use the
	 * mopub layout with the big or small unit id. AdMob big uses the admob layout. The AdHub cases
	 * start an AdHub view at 728x90 or banner size. Anything else uses the mobclix layout with an
	 * AdMob view. An exception in the switch falls back to that mobclix layout, and an exception
	 * in the fallback quits the activity.
	 */
	public void SetContentViewAD(int mopub, int mobclix, int admob,int adhub)
	{
		try
		{
		try
		{
			switch (AdProvider.AdProv)
			{


			case LB_BIG:
			case MOPUB_BIG:
			{
				setContentView(mopub);
				mopub_adview = (MoPubView) findViewById(R.id.adview);

				adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
						getResources().getDisplayMetrics());

				// Only the big MoPub and AdHub cases write the height into layout params; the
				// other cases only record it.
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
				admob_adview = (com.google.ads.AdView) findViewById(R.id.adView);
				adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
						getResources().getDisplayMetrics());
				active_view = admob_adview;
				break;
			}
			case LB_SMALL:
			case MOPUB_SMALL:
			{

				setContentView(mopub);
				mopub_adview = (MoPubView) findViewById(R.id.adview);

				adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						getResources().getDisplayMetrics());

				mopub_adview.setAdUnitId(Start.MoPubSmallId);
				mopub_adview.loadAd();
				active_view = mopub_adview;
				break;
			}
			case ADHUB_BIG:
			{

				setContentView(adhub);
				adhub_adview = (AdHubView) findViewById(R.id.AdLayout);


				adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
						getResources().getDisplayMetrics());

				// For big AdHub ads, the enclosing ad_layout container is resized, not the AdHub
				// view itself.
				LinearLayout lin = (LinearLayout)findViewById(R.id.ad_layout);
				adparams = lin.getLayoutParams();

				adparams.height = adparams_height;



				adhub_adview.init(this, Start.AdHubId, AdSize.TABLET_728x90);
				adhub_adview.startAd();


				adhub_adview.setListener(new AdNotificationListener() {
					@Override
					public void onAdReceived(AdHubView adHubView) {

					}


					@Override
					public void onAdFailed(AdHubView adHubView, Exception cause) {

					}
				});
				active_view = adhub_adview;
				break;
			}
			case ADHUB_SMALL:
			{

				setContentView(adhub);
				adhub_adview = (AdHubView) findViewById(R.id.AdLayout);

				adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						getResources().getDisplayMetrics());
				adhub_adview.init(this, Start.AdHubId, AdSize.BANNER);
				adhub_adview.startAd();


				adhub_adview.setListener(new AdNotificationListener() {
					@Override
					public void onAdReceived(AdHubView adHubView) {

					}


					@Override
					public void onAdFailed(AdHubView adHubView, Exception cause) {

					}
				});
				active_view = adhub_adview;
				break;
			}
			default:
			{
				setContentView(mobclix);

				admob_adview = (com.google.ads.AdView) findViewById(R.id.adView);

				adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
						getResources().getDisplayMetrics());
				active_view = admob_adview;
				break;
			}
			}
		} 
		catch (Exception e)
		{
			setContentView(mobclix);

			admob_adview = (com.google.ads.AdView) findViewById(R.id.adView);

			adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
					getResources().getDisplayMetrics());
			active_view = admob_adview;

		}
		}
		catch (Exception e)
		{
			quit();
		}
	}

	/**
	 * Captured in onCreate; onConfigurationChanged passes it to super in place of the new
	 * configuration.
	 */
	Configuration PortraitConfig;

	// Always stay on the configuration captured at creation time
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		
		super.onConfigurationChanged(PortraitConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		try
		{
			setVolumeControlStream(AudioManager.STREAM_MUSIC);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			PortraitConfig = this.getResources().getConfiguration();

			System.gc();

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			ActiveInd = 0;

			// Must run before the findViewById calls below, because the buttons come from the
			// chosen layout. If an id is missing, a NullPointerException follows and the handler
			// at the end finishes the activity.
			SetContentViewAD(R.layout.game_scratch_mopub, R.layout.game_scratch_mobclix,
					R.layout.game_scratch_admob,R.layout.game_scratch_adhub);

			puzzleView = (ScratchView) findViewById(R.id.puzzle);
			newImageButton = findViewById(R.id.new_pic);

			soundButton = findViewById(R.id.sound);

			modeButton = findViewById(R.id.mode);

			mode2Button = findViewById(R.id.mode2);

			mode3Button = findViewById(R.id.mode3);
			shareButton = findViewById(R.id.share);

			Mode = PEN_DRAW3;

			// Each button becomes a square with a side of one sixth of the screen width; for
			// example, 1080 px gives 180 px.
			ViewGroup.LayoutParams params = modeButton.getLayoutParams();
			dm = GetScreenResolution.GetDispMetrics(getWindowManager());
			params.width = dm.widthPixels / NUMBER_OF_BUTTON;
			params.height = dm.widthPixels / NUMBER_OF_BUTTON;

			params = newImageButton.getLayoutParams();
			params.width = dm.widthPixels / NUMBER_OF_BUTTON;
			params.height = dm.widthPixels / NUMBER_OF_BUTTON;

			params = soundButton.getLayoutParams();
			params.width = dm.widthPixels / NUMBER_OF_BUTTON;
			params.height = dm.widthPixels / NUMBER_OF_BUTTON;

			params = shareButton.getLayoutParams();
			params.width = dm.widthPixels / NUMBER_OF_BUTTON;
			params.height = dm.widthPixels / NUMBER_OF_BUTTON;

			params = mode2Button.getLayoutParams();
			params.width = dm.widthPixels / NUMBER_OF_BUTTON;
			params.height = dm.widthPixels / NUMBER_OF_BUTTON;

			params = mode3Button.getLayoutParams();
			params.width = dm.widthPixels / NUMBER_OF_BUTTON;
			params.height = dm.widthPixels / NUMBER_OF_BUTTON;

			// Each tap moves to the next mode and applies its stroke width to the shared paint:
			// DRAW1 goes to DRAW2 (20 dp), DRAW2 to DRAW3 (30 dp), and DRAW3 back to DRAW1 (10
			// dp).
			modeButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switch (Mode)
					{

					case PEN_DRAW1:
					{

						modeButton.setBackgroundResource(R.drawable.pencil2);

						// Stroke pixels are dp times density, truncated; for example, 20 dp at
						// density 1.5 gives 30 px.
						LineWidth = (int) (20 * GetScreenResolution.GetDispMetrics(getWindowManager()).density);

						ScratchView.mPaint.setStrokeWidth(LineWidth);
						Mode = PEN_DRAW2;
						break;
					}
					case PEN_DRAW2:
					{
						modeButton.setBackgroundResource(R.drawable.pencil3);

						LineWidth = (int) (30 * GetScreenResolution.GetDispMetrics(getWindowManager()).density);
						ScratchView.mPaint.setStrokeWidth(LineWidth);
						Mode = PEN_DRAW3;
						break;
					}
					case PEN_DRAW3:
					{
						modeButton.setBackgroundResource(R.drawable.pencil1);
						LineWidth = (int) (10 * GetScreenResolution.GetDispMetrics(getWindowManager()).density);
						ScratchView.mPaint.setStrokeWidth(LineWidth);
						Mode = PEN_DRAW1;
						break;
					}
					}

				}
			});

			// The three picture buttons go through ButClick with the hide, gray and color modes.
			newImageButton.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					ButClick(PICTURE_MODE.PICTURE_HIDE);

				}
			});

			mode2Button.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					ButClick(PICTURE_MODE.PICTURE_GRAY);

				}
			});

			mode3Button.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					ButClick(PICTURE_MODE.PICTURE_COLOR);
				}
			});

			soundButton.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{

					// Turning sound off stops playback right away; turning it on restarts it with
					// MyContext, which is set at the end of onCreate, before any click can arrive.
					if (Music.isSoundOn())
					{
						soundButton.setBackgroundResource(R.drawable.sound_off);
						Music.turnSoundOnOff(false);
						Music.stop();
					} else
					{
						soundButton.setBackgroundResource(R.drawable.sound_on);
						Music.turnSoundOnOff(true);

					Music.play(MyContext);
					}

				}

			});

			shareButton.setOnClickListener(new OnClickListener()
			{

				public void onClick(View v)
				{
					DoShare();
				}
			});

			
			MyContext = getApplicationContext();

			Music.setScratchMainFocus(MyContext,true);
				
		} catch (NullPointerException npe)
		{
			setResult(RESULT_OK);
			finish();
		}
		catch (OutOfMemoryError oem)
		{
			System.gc();
		}

	}

	/**
	 * Six toolbar buttons share the screen width.
	 */
	private final int NUMBER_OF_BUTTON = 6;
	/**
	 * Time in milliseconds of the last click that ButClick accepted.
	 */
	long rotateTime = 0;

	/**
	 * Ignores clicks that come within 1000 ms of the last accepted one. For example, with one
	 * accepted at 5000, a click at 5800 is dropped and one at 6001 runs. An accepted click spins
	 * the view 360° about Y, stores the mode and reloads the picture; running out of memory quits
	 * the activity.
	 */
	void ButClick(PICTURE_MODE pictureMode)
	{
		try
		{
			long time = System.currentTimeMillis();

			if (time - rotateTime > 1000)
			{

				ViewPropertyAnimator.animate(puzzleView).rotationYBy(360);

				PicMode = pictureMode;

				puzzleView.SetPicture();
				rotateTime = time;

			}

		} catch (OutOfMemoryError oem)
		{
			System.gc();
			quit();
		}

	}

	/**
	 * Allocates an ARGB_8888 bitmap of ScratchView.Width by Height and has the view draw into it;
	 * for example, 720x1280 takes 4 bytes per pixel, 3,686,400 bytes. It always returns true, so
	 * any allocation or drawing exception goes to the caller.
	 */
	boolean PrepareSavePicture()
	{

		toFile = Bitmap.createBitmap(ScratchView.Width, ScratchView.Height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(toFile);

		puzzleView.DrawCanvas(canvas);

		return true;

	}

	/**
	 * Writes to a folder under external storage whose name is the prefix plus the current
	 * milliseconds plus .png, so every save makes a new file. Any exception is printed and leaves
	 * the result false.
	 */
	public boolean StoreByteImage(String nameFile, boolean isSilent)
	{
		File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/ScrapePrincess");
		sdImageMainDirectory.mkdirs();

		FileOutputStream os = null;
		boolean isSaved = false;

		try
		{

			String s = nameFile + System.currentTimeMillis();
			LastSavedFile = sdImageMainDirectory.toString() + "/" + s + ".png";
			os = new FileOutputStream(sdImageMainDirectory.toString() + "/" + s + ".png");

			if (PrepareSavePicture())
			{
				// PNG is lossless, so the quality value of 100 has no effect.
				toFile.compress(Bitmap.CompressFormat.PNG, 100, os);
				os.flush();
				os.close();
				isSaved = true;

			}

		} catch (FileNotFoundException e)
		{

			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (os != null)
					os.close();
			} catch (IOException e)
			{
			}
		}

		// True only when the picture was written and the file closed.
		return isSaved;
	}

	/**
	 * Blocks repeat shares until onResume clears it, so taps made while the chooser is opening are
	 * ignored.
	 */
	boolean isShare = false;

	public void DoShare()
	{
		if (!isShare)
		{

			if (!StoreByteImage("ScrapePrincess", true))
				return;
			File F = new File(LastSavedFile);

			Uri U = Uri.fromFile(F);

			isShare = true;
			Intent i = new Intent(android.content.Intent.ACTION_SEND);
			
			

			i.setType("image/png");
			i.putExtra(Intent.EXTRA_STREAM, U);

			startActivity(Intent.createChooser(i, ""));

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		switch (keyCode)
		{
		// Back goes through quit, which frees bitmaps, instead of the default handling.
		case KeyEvent.KEYCODE_BACK:
			quit();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onPause()
	{
		super.onPause();
	
		// WebView.pauseTimers acts on all WebViews in the process, so pausing any one of them
		// inside the ad pauses their timers globally.
		pauseWebView(active_view);
	}

	/**
	 * Searches depth first through nested view groups for WebViews.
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

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Clears the share lock so sharing works again after the chooser returns.
		isShare = false;
		shareButton = findViewById(R.id.share);

		// Restores the backgrounds to match the current state, since quit clears them. LineWidth
		// is recomputed here but is not applied to the paint.
		switch (Mode)
		{

		case PEN_DRAW1:
		{
			modeButton.setBackgroundResource(R.drawable.pencil1);

			LineWidth = (int) (10 * GetScreenResolution.GetDispMetrics(getWindowManager()).density);

			break;
		}
		case PEN_DRAW2:
		{
			modeButton.setBackgroundResource(R.drawable.pencil2);

			LineWidth = (int) (20 * GetScreenResolution.GetDispMetrics(getWindowManager()).density);

			break;
		}
		case PEN_DRAW3:
		{
			modeButton.setBackgroundResource(R.drawable.pencil3);

			LineWidth = (int) (30 * GetScreenResolution.GetDispMetrics(getWindowManager()).density);

			break;
		}
		}
		mode2Button.setBackgroundResource(R.drawable.images_grey);
		mode3Button.setBackgroundResource(R.drawable.images_color);
		newImageButton.setBackgroundResource(R.drawable.images);

		if (Music.isSoundOn())
		{
			soundButton.setBackgroundResource(R.drawable.sound_on);
		}
		else
		{
			soundButton.setBackgroundResource(R.drawable.sound_off);
		}

		shareButton.setBackgroundResource(R.drawable.share);
		
		resumeWebView(active_view);

	}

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
	 * A resource id of 0 removes each background, dropping the drawable references.
	 */
	private void UnloadBitmaps()
	{

		modeButton.setBackgroundResource(0);
		mode2Button.setBackgroundResource(0);
		mode3Button.setBackgroundResource(0);
		newImageButton.setBackgroundResource(0);
		soundButton.setBackgroundResource(0);
		shareButton.setBackgroundResource(0);

	}

	/**
	 * Saves the sound setting through Open.editor and sets Start.isReturnFromGame. The MoPub view
	 * is destroyed only for the MoPub providers; a NullPointerException is swallowed.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			resumeWebView(active_view);

			if (AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_BIG
					|| AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_SMALL)
			{
				mopub_adview.destroy();
			}

			Open.editor.putBoolean("SoundIsOn",Music.isSoundOn());
			Open.editor.commit();
			Start.isReturnFromGame =true;
			
			System.gc();
		} catch (NullPointerException npe)
		{

		}
	}

	/**
	 * The null checks let quit run more than once, for example from ButClick and then from the
	 * back key. It finishes with RESULT_OK.
	 */
	public void quit()
	{
		UnloadBitmaps();
		if (puzzleView != null)
		{
			puzzleView.FreeRes();
			puzzleView = null;
		}
		if (toFile != null)
		{
			toFile.recycle();
			toFile = null;
		}

		
		
		setResult(RESULT_OK);
		super.finish();
	}

	/**
	 * Values passed by the hide, gray and color buttons to ButClick.
	 */
	public enum PICTURE_MODE
	{
		PICTURE_HIDE, PICTURE_GRAY, PICTURE_COLOR
	}
}
