/*
 * Runs the app's main menu: a full-screen activity with eight game buttons, each sized to
 * two-thirds of the screen width. On creation it loads saved level progress and best scores from
 * shared preferences into static fields of the game classes, allocates their card grids, and
 * collects numbered drawable ids into static lists that other code reads. It also paces a MoPub
 * interstitial so that at most one is shown per 300000 ms (five minutes), checked on load and on
 * returning from a game. A click records the chosen game in runGame, releases the menu backgrounds
 * and starts the next activity; onResume restores the backgrounds. The back key asks for
 * confirmation before finishing.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.util.ArrayList;
import java.util.List;

public class Start extends Activity implements View.OnClickListener, MoPubInterstitial.InterstitialAdListener {
    /**
     * The ordinal of this enum is sent as the "Game" extra, so reordering it changes the numbers
     * the receiver gets; REPEAT is 5 here but 7 in CHOOSED_GAME.
     */
    public enum CHOSED_GAME { MEMORY, JIGSAW, ROTATE, SHAPE, MATCH, REPEAT }
	/**
	 * Values stored in runGame: LEVEL for the six games that go through the level screen, DOT and
	 * SCRATCH for the two started directly.
	 */
	public enum CHOOSED_GAME { MEMORY, JIGSAW, ROTATE, SHAPE, MATCH, DOT, SCRATCH, REPEAT, LEVEL }
		
	View playMemoryButton;
	View playMatchButton;
	View playRepeatButton;
	View playPuzzleButton;
	View playRotatePuzzleButton;
	View playShapeButton;
	View playDotButton; 
	View playScratchButton;
	RelativeLayout relative;
	/**
	 * Static, so it is set just before each activity launch in onClick and read from other
	 * classes.
	 */
	public static CHOOSED_GAME runGame;
	public static String AdHubId = "YOUR_ADHUB_ID";
	public static String MoPubBigId = "YOUR_MOPUB_BIG_AD_UNIT_ID";
	public static String MoPubSmallId = "YOUR_MOPUB_SMALL_AD_UNIT_ID";
	public static String MoPubPhoneInterstitialId = "YOUR_MOPUB_PHONE_INTERSTITIAL_ID";
	public static String MoPubTabletInterstitialId = "YOUR_MOPUB_TABLET_INTERSTITIAL_ID";
	/**
	 * Read and cleared in onResume, so each return allows at most one interstitial check.
	 */
	public static boolean isReturnFromGame = false;
	
	/**
	 * These lists hold drawable ids in numeric name order (p1, p2, ...), filled in onCreate by
	 * loadResource.
	 */
	public static List<Integer> Pictures;
	public static List<Integer> Images;
	public static List<Integer> Numbers_blue;
	public static List<Integer> Numbers_red;
	public static List<Integer> Numbers_green;
	
	/**
	 * Captured from the resources in onCreate and reused for every later configuration change.
	 */
	Configuration PortraitConfig;
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) { 
	    // Hands the superclass the configuration captured at startup rather than newConfig.
	    super.onConfigurationChanged(PortraitConfig); 
	} 
	
	/**
	 * Application context set in onCreate; getAppContext returns null until the first onCreate has
	 * run.
	 */
	private static Context context;  
	public static Context getAppContext() {  
        return Start.context;  
    } 
	
	MoPubInterstitial interstitial;
	/**
	 * Milliseconds of the last show or load request; compared against 300000 ms to pace
	 * interstitials.
	 */
	Long lastInterstitialRunTime=0L;
	
    public void showInterstitialAd() {  
    		 
    	// The time is stamped before loading, so the first ad loaded from onCreate is not shown at
    	// once: onInterstitialLoaded sees a gap near 0 and only logs, leaving the ad ready for
    	// onResume.
    	lastInterstitialRunTime = System.currentTimeMillis();
    	 
    	// When this method is called, attempt to retrieve an interstitial
         // from MoPub without displaying it.
         interstitial.setInterstitialAdListener(this);
         interstitial.load();
    }
    
public void onInterstitialLoaded(MoPubInterstitial interstitial) {
     
     Long CurTime = System.currentTimeMillis();
     
     // Shows only if ready and more than five minutes have passed; e.g. last run at 1000000 and
     // load at 1200000 gives 200000, so it logs instead.
     if (interstitial.isReady() && CurTime-lastInterstitialRunTime>300000) {
         // Interstitial is ready, show it.
         interstitial.show(); 
         lastInterstitialRunTime = System.currentTimeMillis();
         // A new load is requested right after showing; its callback finds the time just reset, so
         // that ad is kept ready for onResume instead of being shown back to back.
         interstitial.load();

     } else {
         Log.d("AD_FAIL", "Interstitial could not be shown. Try reloading."); 
     }
 }

 @Override
 public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
     Log.d("AD_FAIL", "No ad available");
 }

 @Override
 public void onInterstitialShown(MoPubInterstitial interstitial) {
     // Interstitial is shown
 }

 @Override
 public void onInterstitialClicked(MoPubInterstitial interstitial) {
     // Interstitial was clicked on
 }

 @Override
 public void onInterstitialDismissed(MoPubInterstitial interstitial) {
     // Interstitial goes away
 }

    
    @Override 
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		  
		// Window features must be requested before setContentView adds content, so this stays
		// ahead of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
        		             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		System.gc(); 
		 
		// Open.isTablet only chooses which ad unit id the interstitial is built with.
		if (Open.isTablet) {
    		interstitial = new MoPubInterstitial(this, MoPubTabletInterstitialId);
    	}
    	else {
    		interstitial = new MoPubInterstitial(this, MoPubPhoneInterstitialId);
    	}
		
		showInterstitialAd();
		  
		Start.context = getApplicationContext();
		
		// Saved so onConfigurationChanged can keep passing this startup configuration.
		PortraitConfig = getResources().getConfiguration();
		
		// enter the main view
		setContentView(R.layout.main);
		
		// Allocated before the loop below because it writes one slot per Memory level.
		MemoryMain.BestScoreLevel = new int[MemoryMain.level.length];
			
		// load saved settings
		Open.settings = getSharedPreferences("ChristmasPackPrefs", MODE_PRIVATE);
		Open.editor = Open.settings.edit();
		
		// getInt returns the default 0 when the key is absent, as on first launch.
		MemoryMain.LastOpenLevel = Open.settings.getInt("LastOpenLevel", 0);
		                  
		for (int i = 0; i < MemoryMain.level.length; i++) {
			// Keys are 1-based: index 0 reads "BestScoreLevel1".
			MemoryMain.BestScoreLevel[i] = Open.settings.getInt("BestScoreLevel"+(i+1), 0);
		}
		
		
		MatchMain.BestScoreLevel = new int[MatchMain.level.length];
		
		// load saved settings
		Open.settings = getSharedPreferences("ChristmasPackPrefs", MODE_PRIVATE);
		Open.editor = Open.settings.edit();
		
		MatchMain.LastOpenLevel = Open.settings.getInt("MatchLastOpenLevel", 0);
		                  
		for (int i = 0; i < MatchMain.level.length; i++) {
			MatchMain.BestScoreLevel[i] = Open.settings.getInt("MatchBestScoreLevel"+(i+1), 0);
		}
		
		// These four games load only their last open level, no best scores.
		RepeatMain.LastOpenLevel = Open.settings.getInt("RepeatLastOpenLevel", 0);
		PuzzleMain.LastOpenLevel = Open.settings.getInt("JigsawLastOpenLevel", 0);
		RotatePuzzleMain.LastOpenLevel = Open.settings.getInt("RotateJigsawLastOpenLevel", 0);
		ShapeMain.LastOpenLevel = Open.settings.getInt("ShapeLastOpenLevel", 0);
		                   
		relative = (RelativeLayout)findViewById(R.id.myLayout);
		
		
		playMemoryButton = findViewById(R.id.memory_button);
		playMemoryButton.setOnClickListener(this); 
		playMatchButton = findViewById(R.id.match_button);
		playMatchButton.setOnClickListener(this); 
		playRepeatButton = findViewById(R.id.repeat_button);
		playRepeatButton.setOnClickListener(this); 
		playPuzzleButton = findViewById(R.id.puzzle_button);
		playPuzzleButton.setOnClickListener(this); 
		playRotatePuzzleButton = findViewById(R.id.rotate_puzzle_button); 
		playRotatePuzzleButton.setOnClickListener(this);  
		playShapeButton = findViewById(R.id.shape_button);
		playShapeButton.setOnClickListener(this);
		playDotButton = findViewById(R.id.dot_button);
		playDotButton.setOnClickListener(this);
		playScratchButton = findViewById(R.id.scratch_button);
		playScratchButton.setOnClickListener(this);
		 
			
		ViewGroup.LayoutParams params = playMemoryButton.getLayoutParams();
		// Integer division: a 1080 px wide screen gives w = 360, so each button becomes 720 x 720.
		int w = GetScreenResolution.GetDispMetrics(getWindowManager()).widthPixels/3;
		// Edits the view's own LayoutParams object in place, before the first layout pass measures
		// it.
		params.width=w*2;
		params.height=w*2;  
		 
		params = playMatchButton.getLayoutParams();
		params.width=w*2;
		params.height=w*2;  
		
		params = playRepeatButton.getLayoutParams();
		params.width=w*2;
		params.height=w*2;
		
		params = playPuzzleButton.getLayoutParams();
		params.width=w*2;
		params.height=w*2;
		
		params = playRotatePuzzleButton.getLayoutParams();
		params.width=w*2;
		params.height=w*2;
		
		params = playShapeButton.getLayoutParams();
		params.width=w*2;
		params.height=w*2;
		
		params = playDotButton.getLayoutParams();
		params.width=w*2;
		params.height=w*2;
		
		params = playScratchButton.getLayoutParams();
		params.width=w*2;
		params.height=w*2;
		
		try {
			
			int xCardCount = 0;
		  
			// The grid is a square with side equal to the larger dimension of the last level. For
			// example, {4, 5} allocates 5 x 5. Memory's levels {10, 13} and {13, 10} are larger
			// than its last one, so all of its levels are consulted.
			for (int[] size : MemoryMain.level)
				xCardCount = Math.max(xCardCount, Math.max(size[0], size[1]));
			        		
			MemoryMain.cardsState = new MemoryMain.CARD_STATE[xCardCount][xCardCount];
			MemoryMain.cards = new int[xCardCount][xCardCount];
			
			// Match uses only the last level's larger side; a last level of {4, 5} gives a 5 x 5
			// grid.
			xCardCount = MatchMain.level[MatchMain.level.length-1][0];
			if ( xCardCount < MatchMain.level[MatchMain.level.length-1][1]) xCardCount = MatchMain.level[MatchMain.level.length-1][1]; 
			        		
			MatchMain.cardsState = new MatchMain.CARD_STATE[xCardCount][xCardCount];
			MatchMain.cards = new int[xCardCount][xCardCount];
				    				
			// Repeat is sized the same way, from its last level only.
			xCardCount = RepeatMain.level[RepeatMain.level.length-1][0];
			if ( xCardCount < RepeatMain.level[RepeatMain.level.length-1][1]) xCardCount = RepeatMain.level[RepeatMain.level.length-1][1]; 
			        		
			RepeatMain.cardsState = new RepeatMain.CARD_STATE[xCardCount][xCardCount];
			RepeatMain.cards = new int[xCardCount][xCardCount];
			
			Pictures = new ArrayList<Integer>();
			Images = new ArrayList<Integer>();
			Numbers_blue = new ArrayList<Integer>();
			Numbers_red = new ArrayList<Integer>();
			Numbers_green = new ArrayList<Integer>();
						
			// Prefixes stay distinct because the index follows them directly: "n1" does not match
			// "nred1".
			loadResource("p", Pictures);
			loadResource("img", Images);
			loadResource("n", Numbers_blue);
			loadResource("nred", Numbers_red);
			loadResource("ngreen", Numbers_green);
			
			
		} catch (Exception e) {
			System.gc();
			// If anything in the try block throws, Memory and Match grids are rebuilt with the
			// last level's rows and columns as given, so {4, 5} yields 4 x 5 rather than a square.
			MemoryMain.cardsState = new MemoryMain.CARD_STATE[MemoryMain.level[MemoryMain.level.length-1][0]][MemoryMain.level[MemoryMain.level.length-1][1]];
			MemoryMain.cards = new int[MemoryMain.level[MemoryMain.level.length-1][0]][MemoryMain.level[MemoryMain.level.length-1][1]];  
			
			MatchMain.cardsState = new MatchMain.CARD_STATE[MatchMain.level[MatchMain.level.length-1][0]][MatchMain.level[MatchMain.level.length-1][1]];
			MatchMain.cards = new int[MatchMain.level[MatchMain.level.length-1][0]][MatchMain.level[MatchMain.level.length-1][1]];  
			
			// Lists are recreated so any ids added before the exception are not duplicated by the
			// reload.
			Pictures = new ArrayList<Integer>();
			Images = new ArrayList<Integer>();
			Numbers_blue = new ArrayList<Integer>();
			Numbers_red = new ArrayList<Integer>();
			Numbers_green = new ArrayList<Integer>();
						
			loadResource("p", Pictures);
			loadResource("img", Images);
			loadResource("n", Numbers_blue);
			loadResource("nred", Numbers_red);
			loadResource("ngreen", Numbers_green);
		}  
	} 
	
    // collects the ids of drawables named Mask1, Mask2, ... until one is missing
    private void loadResource(String Mask, List<Integer> list) {
		int resource;
		int index = 1;
		
		while(true) {
			// getIdentifier returns 0 when no drawable has that name, which ends the scan; with p1
			// to p3 present and p4 absent the list gets three ids, and a missing Mask1 leaves it
			// empty.
			if ((resource = getResources().getIdentifier(Mask + index, "drawable", "bradezo.animals.pack")) == 0) break;
			list.add(resource);
			index++;
		} 
	}

    @Override
	public void onDestroy() {
		super.onDestroy(); 
		// Releases the interstitial created in onCreate once the activity is torn down.
		interstitial.destroy();
		
	}

	
	@Override
	public void onResume() {
		super.onResume(); 
		// Restores the backgrounds that UnloadBitmaps cleared before a game was started.
		playMemoryButton.setBackgroundResource(R.drawable.button_memory);
		playMatchButton.setBackgroundResource(R.drawable.button_match);
		playRepeatButton.setBackgroundResource(R.drawable.button_repeat);
		playPuzzleButton.setBackgroundResource(R.drawable.button_puzzle);
		playRotatePuzzleButton.setBackgroundResource(R.drawable.button_rotate_puzzle);
		playShapeButton.setBackgroundResource(R.drawable.button_shape);
		playDotButton.setBackgroundResource(R.drawable.button_dot);
		playScratchButton.setBackgroundResource(R.drawable.button_scratch);
		relative.setBackgroundResource(R.drawable.img22);
		
		if (isReturnFromGame) {
			isReturnFromGame = false;
			Long CurTime = System.currentTimeMillis();
        	// Only after five minutes; a return 400000 ms after the last run passes, one at 100000
        	// ms does nothing.
        	if (CurTime-lastInterstitialRunTime>300000) {
        	// Attempt to show a Mopub interstitial.
          	if ( interstitial.isReady() ) {
        	   interstitial.show();
        	}
        	// Past the five-minute gap, the timer resets and a new load starts whether or not an
        	// ad was ready.
        	lastInterstitialRunTime = System.currentTimeMillis();
        	interstitial.load(); 
    	}
			}
	 		
		}
	  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
 		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.MyFinish();
			// Handled here, so the back key does not also finish the menu behind the dialog.
			return true;
			}
 
 		return super.onKeyDown(keyCode, event);
		}

	/**
	 * Asks before leaving; only Yes finishes the activity.
	 */
	public void MyFinish() {
 		AlertDialog.Builder builder = new AlertDialog.Builder(this);
 	    builder.setMessage(getString(R.string.exit_msg));
 	    // Not cancelable, so the back key or an outside touch cannot dismiss it; one of the two
 	    // buttons must be chosen.
 	    builder.setCancelable(false);
 			builder.setPositiveButton(getString(R.string.yes_msg), new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int id) {
 				// Open.isStartFinished is set before finish so that state is in place when this
 				// activity ends.
 				Open.isStartFinished = true;
 				Start.this.finish();
 	    		}
 	    	});
 			builder.setNegativeButton(getString(R.string.no_msg), new DialogInterface.OnClickListener() {
 			public void onClick(DialogInterface dialog, int id) {
 				 // Closes only the dialog; the menu stays open.
 				 dialog.cancel();
     				}
     				});
 				AlertDialog alert = builder.create();
 				alert.show();
 			}
 
 	/**
 	 * Setting resource 0 removes each background so its drawable is no longer held while a game
 	 * runs; onResume sets them back.
 	 */
 	private void UnloadBitmaps() {
 		playMemoryButton.setBackgroundResource(0);
 		playMatchButton.setBackgroundResource(0);
 		playRepeatButton.setBackgroundResource(0);
 		playPuzzleButton.setBackgroundResource(0);
 		playRotatePuzzleButton.setBackgroundResource(0);
 		playShapeButton.setBackgroundResource(0);
 		playDotButton.setBackgroundResource(0);
 		playScratchButton.setBackgroundResource(0);
 		relative.setBackgroundResource(0);
	}
 
 	@Override
 	public void onClick(View v) {
 		 		
 		System.gc();
 		
 		switch (v.getId()) {
 		case R.id.memory_button:
 			{
 			runGame = CHOOSED_GAME.LEVEL;
 			Intent intent = new Intent(this, levels.class);
 			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 			// The receiver gets the CHOSED_GAME ordinal, not the CHOOSED_GAME value stored in
 			// runGame.
 			intent.putExtra("Game", CHOSED_GAME.MEMORY.ordinal());
 			// Backgrounds are released before startActivity, so they are already gone when the
 			// game screen opens.
 			UnloadBitmaps();
 			startActivity(intent); 
 			break;
 			}
 		case R.id.match_button:
			{
			runGame = CHOOSED_GAME.LEVEL;
			Intent intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", CHOSED_GAME.MATCH.ordinal());
			UnloadBitmaps();
			startActivity(intent); 
			break;
			} 
 		case R.id.repeat_button:
			{
			runGame = CHOOSED_GAME.LEVEL;
			Intent intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", CHOSED_GAME.REPEAT.ordinal());
			UnloadBitmaps();
			startActivity(intent); 
			break;
			}
 		case R.id.puzzle_button:
			{
			runGame = CHOOSED_GAME.LEVEL;
			Intent intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", CHOSED_GAME.JIGSAW.ordinal());
			UnloadBitmaps();
			startActivity(intent); 
			break;
			}
 		case R.id.rotate_puzzle_button:
			{
			runGame = CHOOSED_GAME.LEVEL;
			Intent intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", CHOSED_GAME.ROTATE.ordinal());
			UnloadBitmaps();
			startActivity(intent); 
			break;
			}
 		case R.id.shape_button:
			{
			runGame = CHOOSED_GAME.LEVEL;
			Intent intent = new Intent(this, levels.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("Game", CHOSED_GAME.SHAPE.ordinal());
			UnloadBitmaps();
			startActivity(intent); 
			break;
			}
 		case R.id.dot_button:
			{
			// Dot skips the level screen and sends no "Game" extra.
			runGame = CHOOSED_GAME.DOT;
			Intent intent = new Intent(this, DotMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UnloadBitmaps();
			startActivity(intent); 
			break;
			}
 		case R.id.scratch_button:
			{
			// Scratch likewise opens its own activity directly with no extra.
			runGame = CHOOSED_GAME.SCRATCH;
			Intent intent = new Intent(this, ScratchMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			UnloadBitmaps();
			startActivity(intent); 
			break;
			}
 		}
 		 		
 		}

 	}
