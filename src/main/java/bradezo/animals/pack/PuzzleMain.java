/*
 * Runs one jigsaw level at a time on a screen that also holds an ad banner, and the banner's kind
 * is chosen by AdProvider.AdProv. onCreate reads the grid size for CurLevel from the level table
 * and picks a picture. It then builds the layout through switchToPuzzleView and SetContentViewAD
 * and starts tmr. The Runnable given to tmr watches the static PlayWin flag, plays the next praise
 * sound when sound is on, and calls Move2NextLevel. Much state is static and shared: CurLevel,
 * LastOpenLevel, SoundIsOn, PlayWin, puzzleView and the tip dialog. onDestroy writes LastOpenLevel
 * through Open.editor, so Open.onCreate must have created that editor first.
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

public class PuzzleMain extends Activity {
	View myView;
	MediaPlayer sound;
	Timer tmr;
	/**
	 * Praise sounds are played in turn after each win; ActiveSoundInd indexes this array and
	 * returns to 0 after the seventh entry.
	 */
	public static Integer[] SoundId = new Integer[]{R.raw.win, R.raw.excellent, R.raw.good_job, R.raw.great, R.raw.perfect, 
		                                   R.raw.super1, R.raw.well_done};
	/**
	 * Both square buttons are sized to a fifth of the screen width, e.g. a width of 720 px gives
	 * buttons of 144 by 144 px.
	 */
	private final int NUMBER_OF_BUTTON = 5;
	/**
	 * Grid size of the running puzzle, copied from level[CurLevel] in onCreate and in
	 * Move2NextLevel.
	 */
	public static int ColPref;
	public static int RowPref;
	public static int ActiveInd = 0;
	public static int ActiveSoundInd = 0;
	/**
	 * Drawable id of the current picture, chosen as Start.Images[ActiveInd % size], so pictures
	 * repeat once ActiveInd passes the length of the list.
	 */
	public static int ActiveImage;
	static PuzzleView puzzleView;
	public static int ScreenHeight;
	/**
	 * Win flag polled by the tmr Runnable, which clears it before advancing, so one win moves on
	 * by one level.
	 */
	public static  boolean PlayWin = false;
	Configuration PortraitConfig;
	/**
	 * Banner height in pixels, from 90 or 50 dip scaled by screen density; at density 2.0 that is
	 * 180 or 100 px.
	 */
	public static int adparams_height;
	static ViewGroup.LayoutParams adparams;
	public static int LastOpenLevel;		// level to open
	public static int CurLevel;				// current level
	public static boolean SettingChange = false;
	private static Dialog dialog;
	static ImageView imgFill;
	static View showButton;
	private View soundButton;
	static DisplayMetrics dm;
	public AdView admob_adview;
	public static MoPubView mopub_adview;
	/**
	 * Asks the loaded banner to redraw.
	 */
	public void onBannerLoaded(MoPubView banner) {
		banner.invalidate();
	}
    ViewGroup active_view;
    // AdHub
	static AdHubView adhub_adview; 

	// columns and rows of the puzzle for each level
	public static int[][] level = new int[][] {
		                                       {2,2},{3,2},{2,3},{3,3},{2,4},{4,2},
		                                       {4,3},{3,4},{4,4},{5,4},{4,5},{5,5},
		                                       {6,4},{4,6},{6,5},{5,6},{6,6},{7,5},
		                                       {5,7},{7,6},{6,7},{7,7},{8,6},{6,8},
		                                       {8,7},{7,8},{8,8},{6,9},{9,6},{7,9},
		                                       {9,7},{8,9},{9,8},{9,9},{7,10},{10,7},
		                                       {8,10},{10,8},{9,10},{10,9},{10,10},{11,8},
		                                       {8,11},{9,11},{11,9},{10,11},{11,10},{11,11},
		                                       {9,12},{12,9},{10,12},{12,10},{11,12},{12,11},
		                                       {12,12},{10,13},{13,10},{11,13},{13,11},{12,13},{13,12}};
	
	/**
	 * Static, so the choice made with the sound button carries over to later instances of this
	 * activity; onResume redraws the button icon from it.
	 */
	public static boolean SoundIsOn = true; 
	
	/**
	 * Sets one of the given layouts as content according to AdProvider.AdProv, finds its banner,
	 * sets adparams_height and stores the banner in active_view for the WebView pause and resume
	 * walks. Big kinds use 90 dip and small kinds use 50 dip. Unknown kinds, and any exception
	 * thrown in the switch, fall back to the second layout with an AdView.
	 */
	public void SetContentViewAD(int mopub, int mobclix, int admob, int adhub){
		try {
		// This inner try sends any failure during the chosen provider's setup to the fallback in
		// its catch.
		try {
        	switch(AdProvider.AdProv){
			case MOPUB_BIG:
			case LB_BIG: 
	        	setContentView(mopub);
	        	mopub_adview = (MoPubView) findViewById(R.id.adview);
        	    // set adparams_height based on resolutions
        	    adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics() );
	    		// For big MoPub banners the view's own layout params take the 90 dip height; the
	    		// small MoPub case leaves the height as the layout gives it.
	    		adparams = mopub_adview.getLayoutParams();
	    	    adparams.height = adparams_height;
	    		mopub_adview.setAdUnitId(Start.MoPubBigId);
        	    mopub_adview.loadAd();
        	    active_view = mopub_adview;
				break;
			case ADMOB_BIG:
	        	setContentView(admob);
	        	admob_adview = (AdView) findViewById(R.id.adView);
	    		// set adparams_height based on resolution
        	    adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics() );
        	    active_view = admob_adview;
				break;
			case ADHUB_BIG:
	        	setContentView(adhub);
	        	adhub_adview = (AdHubView) findViewById(R.id.AdLayout);
        	    adparams_height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics() );
	    		// AdHub
	    		LinearLayout l; 
				l = (LinearLayout) findViewById(R.id.ad_layout);
				// For the big AdHub banner the enclosing ad_layout is resized to 90 dip, not the
				// AdHubView itself.
				adparams = l.getLayoutParams();
				adparams.height = adparams_height;
				// initialize adhub
	    		adhub_adview.init(this, Start.AdHubId, AdSize.TABLET_728x90);
                // request ad to start
				adhub_adview.startAd();
				// Both callbacks are empty, so a failed or a received AdHub ad triggers no action
				// here.
				adhub_adview.setListener(new AdNotificationListener() {
	                 /**
	                  * This is evoked when the ad request fails to retrieve a banner-ad image
	                  * from server
	                  * @param view
	                  * @param excpt
	                  */
	                @Override
	                public void onAdFailed(AdHubView view, Exception excpt) {
	                }
		     
	                /**
	                 * This is evoked when ad request is successful and the image has been downloaded on
	                 * on the ADVIEW. 
	                 *@param view 
	                 */
	                @Override
	                public void onAdReceived(AdHubView view) {
	                }
	            });
				active_view = adhub_adview;
				break;
			case ADHUB_SMALL:
		        setContentView(adhub);
	        	adhub_adview = (AdHubView) findViewById(R.id.AdLayout);
        	    adparams_height =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics() );
	    		// AdHub
	    		// The initialization of the AdHub instance
	    		adhub_adview.init(this, Start.AdHubId, AdSize.BANNER);
                // request ad to start
				adhub_adview.startAd();
				adhub_adview.setListener(new AdNotificationListener() {
	                 /**
	                  * This is evoked when the ad request fails to retrieve a banner-ad image
	                  * from server
	                  * @param view
	                  * @param excpt
	                  */
	                @Override
	                public void onAdFailed(AdHubView view, Exception excpt) {
	                }
		     
	                /**
	                 * This is evoked when ad request is successful and the image has been downloaded on
	                 * on the ADVIEW. 
	                 *@param view 
	                 */
	                @Override
	                public void onAdReceived(AdHubView view) {
	                }
	            });
				active_view = adhub_adview;
				break;
			case LB_SMALL:
			case MOPUB_SMALL:
	        	setContentView(mopub);
	        	mopub_adview = (MoPubView) findViewById(R.id.adview);
	    	    adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics() );
                mopub_adview.setAdUnitId(Start.MoPubSmallId);
        	    mopub_adview.loadAd();
	        	active_view = mopub_adview;
				break;
			default:
	        	setContentView(mobclix);
	        	admob_adview = (AdView) findViewById(R.id.adView);
	    		// set adparams_height based on resolution
        	    adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics() );
        	    active_view = admob_adview;
				break;
			}
		} catch (Exception e){
        	// This is the fallback for any exception in the switch; if it also throws, the outer
        	// catch finishes the activity.
        	setContentView(mobclix);
        	admob_adview = (AdView) findViewById(R.id.adView);
    	    adparams_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics() );
        	active_view = admob_adview;
        }   
		} catch (Exception e){
			finish();
		}
		
	}

    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(PortraitConfig);
    }	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// win sound
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		    // hide title
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    // Window features and flags are set here, before switchToPuzzleView calls
		    // setContentView, because Android rejects requestWindowFeature once content has been
		    // added.
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		    		             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    PortraitConfig = getResources().getConfiguration();
		    System.gc();
		    // hide title
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// set puzzle size based on level which is selected
			ColPref = level[CurLevel][0];
			// CurLevel indexes the 61-entry table, so it must lie in 0..60; e.g. 3 gives {3,3}, a
			// 3 by 3 puzzle.
			RowPref = level[CurLevel][1];
			// The picture index starts at the level number, so each level opens on its own picture
			// until the list wraps; e.g. with 5 images, level 7 uses image 2.
			ActiveInd = CurLevel;
			// get picture to use in game
			ActiveImage = Start.Images.get(ActiveInd % Start.Images.size());
			
			// The Runnable polls PlayWin, and it swallows any exception it meets so that none
			// escapes into tmr.
			tmr = new Timer(500, new Runnable() {
				   @Override
				   public void run() {
					try {
						if(SoundIsOn == true){
		 		            if(PlayWin == true) 	
		 		            {
		 		            	// reset win flag
		 		            	PlayWin = false;
		 		            	// playing sound
		 		            	if(sound != null)
		 		            	   sound.release();
		 		            	// The previous player is released first so that only one is held
		 		            	// at a time; MediaPlayer.create returns null on failure, and the
		 		            	// null check before start covers that.
		 		            	sound = MediaPlayer.create(PuzzleView.GetContext(), SoundId[ActiveSoundInd]);     
		 		            	// Steps through the seven sounds in turn, e.g. after index 6 it
		 		            	// goes back to 0.
		 		            	ActiveSoundInd++;
		 		            	if(ActiveSoundInd == SoundId.length)
		 		            		ActiveSoundInd = 0;
		 		            	// playing win sound
		 		            	if(sound != null)
		 		            	   sound.start();
		 		            	Move2NextLevel();	
		 		            }
						}
						else {
		 		            // With sound off, a win still clears the flag and advances, just
		 		            // silently.
		 		            if(PlayWin == true) 	
		 		            {
		 		            	// reset win flag
		 		            	PlayWin = false;
		 		            	Move2NextLevel();	
		 		            }
						}
					} catch (Exception e) { }
				  }
				 });
			tmr.setInterval(500);
			tmr.start();
		    // set dialog view
			dialog = new Dialog(this);
			// The tip dialog is built once in each onCreate and kept in static fields, so the
			// static ShowDialog can reach it.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.show_tip);
            imgFill = (ImageView) dialog.findViewById(R.id.Image1);
            // Tapping the picture in the tip closes the dialog and drops the image's drawing
            // cache.
            imgFill.setOnClickListener(new View.OnClickListener() {
       		 @Override
       		 public void onClick(View v) {
                 dialog.dismiss();
                 imgFill.destroyDrawingCache();
       		 }
       		});


			// The puzzle view is built inside a try that catches OutOfMemoryError. After one
			// garbage collection it is tried once more; a second failure, or any other exception,
			// ends the activity with RESULT_OK.
			try{
				// start first game view
			    switchToPuzzleView();	
			    // set new picture
		        puzzleView.SetOncePicture();
		    }
            catch (OutOfMemoryError e) {
                // clear memory space
            	System.gc();
            	try{
            		// start first game view
				    switchToPuzzleView();	
				    // set new picture
			        puzzleView.SetOncePicture();
            	} catch (OutOfMemoryError oom) {
        			// set result code
            		this.setResult(RESULT_OK);
    				// General OutOfMemory error escape
    			    this.finish();
            	}
  	
			}
            catch (Exception e){
        		// set result code
        		this.setResult(RESULT_OK);
	            // General error escape
    		    this.finish();
		    }

		} catch (NullPointerException e){
    		// set result code
    		this.setResult(RESULT_OK);
            // General error escape
		    this.finish();
		}
	}	
	
	/**
	 * Public and static, it relies on puzzleView having been set by switchToPuzzleView in a live
	 * instance.
	 */
	public static void SetPicture(){
		ActiveImage = Start.Images.get(ActiveInd % Start.Images.size());
		puzzleView.ChangePicture();
	}

	private void switchToPuzzleView() {
		// The layout must be set before the lookups below, which find their views in it.
		SetContentViewAD(R.layout.game_puzzle_mopub, R.layout.game_puzzle_mobclix, R.layout.game_puzzle_admob, R.layout.game_puzzle_adhub);
		puzzleView = (PuzzleView) findViewById(R.id.puzzle);
		showButton = findViewById(R.id.show);
        soundButton = findViewById(R.id.sound);
        ViewGroup.LayoutParams params = showButton.getLayoutParams();
        dm = GetScreenResolution.GetDispMetrics(getWindowManager());
        // Both branches give the same result in either orientation: width and height are each a
        // fifth of the screen width.
        if(dm.widthPixels > dm.heightPixels){
            params.width  = dm.widthPixels  / NUMBER_OF_BUTTON;
            params.height = params.width;
        }
        else {
            params.width  = dm.widthPixels  / NUMBER_OF_BUTTON;
            params.height = params.width;
        }
        params = soundButton.getLayoutParams();
        if(dm.widthPixels > dm.heightPixels){
            params.width  = dm.widthPixels  / NUMBER_OF_BUTTON;
            params.height = params.width;
        }
        else {
            params.width  = dm.widthPixels  / NUMBER_OF_BUTTON;
            params.height = params.width;
        }
        showButton.setOnClickListener(new View.OnClickListener() {
		  @Override
		  public void onClick(View v) {
		     // Opens the tip with the current picture, then redraws the puzzle if the view exists.
		     ShowDialog();
		     if(puzzleView != null)	 
		    	puzzleView.invalidate();
		  }
		});
        soundButton.setOnClickListener(new View.OnClickListener() {
			  @Override
			  public void onClick(View v) {
			      // Toggles the static SoundIsOn and swaps the icon; the tmr Runnable reads the
			      // new value on its next poll.
			      if(SoundIsOn == true) {
			    	  // set sound off button
			    	  soundButton.setBackgroundResource(R.drawable.sound_off);
			    	  // set sound flag
			    	  SoundIsOn = false;
			      }
			      else {
			    	  // set sound on button
			          soundButton.setBackgroundResource(R.drawable.sound_on);
			          // set sound flag
				      SoundIsOn = true;
			      }
			  }
			});		
	}	
	
	/**
	 * CurLevel stays on the last of the 61 levels, which is played again. Passing LastOpenLevel
	 * marks levels as changed, and onDestroy saves the new value. ActiveInd advances so the next
	 * picture is used.
	 */
	private void Move2NextLevel(){
		if(CurLevel < level.length - 1) CurLevel++;
	    // e.g. moving from 59 to 60 while LastOpenLevel is 59 raises LastOpenLevel to 60 and sets
	    // isLevelChanged.
	    if(CurLevel > LastOpenLevel){
	    	LastOpenLevel = CurLevel;
	    	levels.isLevelChanged = true;
	    }
		// The new grid size is stored before SetOncePicture and invalidate are called on the view.
		ColPref = level[CurLevel][0];
		RowPref = level[CurLevel][1];
		ActiveInd++;
		puzzleView.SetOncePicture();
		puzzleView.invalidate();
	   
	}
	 
	@Override
	public void onDestroy() {
   		super.onDestroy();

        // The steps run in order inside one try; a NullPointerException at any step skips all the
        // steps after it, including the save of LastOpenLevel.
        try {
    		if(sound != null)
    			sound.release();
    		// clear memory
    		resumeWebView(active_view);
    		// The MOPUB and LB kinds, which use the MoPub view, destroy it here.
    		if((AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_BIG ) || (AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_SMALL)
    				|| (AdProvider.AdProv == AdProvider.AD_PROVIDER.LB_BIG) || (AdProvider.AdProv == AdProvider.AD_PROVIDER.LB_SMALL))
    			mopub_adview.destroy();
	        // Open.editor is the static editor that Open.onCreate creates for its preferences
	        // file, so this commit writes to that file.
	        Open.editor.putInt("JigsawLastOpenLevel", LastOpenLevel);
	        Open.editor.commit();
    		if(puzzleView != null)
    		    puzzleView.FreeRes();
    		// Once the static reference is cleared, the null checks in the show button handler and
    		// above skip the view.
    		puzzleView = null;
    		Start.isReturnFromGame = true;
	    	System.gc();
        } catch (NullPointerException e) { }
	}

	/**
	 * Static, it relies on the dialog and imgFill created in onCreate, and it shows ActiveImage in
	 * the tip dialog.
	 */
	public static void ShowDialog(){
		// initialize dialog
	    imgFill.setImageResource(ActiveImage);
		// show dialog
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;

		// Back is consumed by returning true after quit, so the default back handling does not
		// also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			quit();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}

		return b;
	}

	public void quit() {
		// Removes the button backgrounds, then finishes with RESULT_OK.
		UnloadBitmaps();
		this.setResult(RESULT_OK);
		super.finish();	
	}
	
	@Override
	public void onPause() {   
		// tmr is stopped while paused and started again in onResume.
		super.onPause();
		// stop timer
		tmr.stop();		
	    // clear memory
		pauseWebView(active_view);
	}

    /**
     * Traverse a View Hierarchy (either pause or resume WebView timers), 
     */
    public void pauseWebView(ViewGroup v) {
    	// Recursive walk over the banner's views. WebView is tested first because it is itself a
    	// ViewGroup and would otherwise be descended into instead of paused. pauseTimers acts on
    	// every WebView in the process, not only this one.
    	int childCount = v.getChildCount();        
        for(int i = 0; i < childCount; ++i){
        	View child = v.getChildAt(i);
        	if(child instanceof WebView){
        		((WebView)child).pauseTimers();
        	} else if(child instanceof ViewGroup) {
        		pauseWebView((ViewGroup)child);
        	}
        }
    }
    // start thread
	@Override
	public void onResume() {   
		// The button icons are set again on each resume, and the sound icon follows SoundIsOn.
		super.onResume();
		// set button backgroud
		showButton.setBackgroundResource(R.drawable.preview);
	    if(SoundIsOn == true) {
	       soundButton.setBackgroundResource(R.drawable.sound_on);
	    }
	    else {
	       soundButton.setBackgroundResource(R.drawable.sound_off);
	    }
	    // start timer
	    tmr.start();
		// resumteWebView
		resumeWebView(active_view);
	}
	
    /**
     * Traverse a View Hierarchy (either pause or resume WebView timers), 
     */
    public void resumeWebView(ViewGroup v) {
    	// Mirrors pauseWebView with resumeTimers, which likewise affects every WebView in the
    	// process.
    	int childCount = v.getChildCount();        
        for(int i = 0; i < childCount; ++i){
        	View child = v.getChildAt(i);
        	if(child instanceof WebView){
        		((WebView)child).resumeTimers();
        	} else if(child instanceof ViewGroup) {
        		resumeWebView((ViewGroup)child);
        	}
        }
    }
	
	/**
	 * Resource 0 clears the background drawables of both buttons.
	 */
	private void UnloadBitmaps()
	{
        // unload bitmaps
        showButton.setBackgroundResource(0);
        soundButton.setBackgroundResource(0);
	}
	
}
