package bradezo.animals.pack;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.appbrain.AppBrain;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Launcher activity. It loads saved settings and starts Start from a background task. When the
 * user comes back to it, it shows an exit interstitial and closes.
 */
public class Open extends Activity {

	/*
	 * isTablet 
	 * 		It holds info wether game will be started on tablet type of device or not.
	 * runGame 
	 * 		It holds type of game to start. MAIN - it will start main menu, LEVEL - it will start level map
	 * settings 
	 * 		This object have few settings it will be used to store many properties. SoundIsOn, 
	 *         AdProvider percentages, JigsawLastOpenLevel. 
	 */
	
    public enum CHOOSED_GAME { MAIN, LEVEL }
	static boolean isTablet = false;
	public static CHOOSED_GAME runGame;
	static SharedPreferences settings;
	static SharedPreferences.Editor editor;
	public static final String PREFS_NAME = "ChristmasPackPrefs";
	static boolean isStartFinished = false;
	TestAsyncTask myATask;
	Configuration PortraitConfig;
	public static int heightPixels;
	DisplayMetrics dm1;
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	// The parent gets the configuration captured in onCreate, not newConfig, so the startup
    	// configuration is always the one passed on.
    	super.onConfigurationChanged(PortraitConfig);
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
		    // check android version
		    if(Integer.parseInt(Build.VERSION.SDK) >= 7){
				// initialize AppBrain part 
				AppBrain.init(this);
		    }
			// configuration and flag for orientation
		    // hide title
		    requestWindowFeature(Window.FEATURE_NO_TITLE);
		    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		    		             WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    // Kept so that onConfigurationChanged can keep handing this startup configuration to
		    // the parent.
		    PortraitConfig = getResources().getConfiguration();
		    // clear memory
		    System.gc();
		    // read settings from get preferences
    	    settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    	    // create object to edit sahared preferences
    	    editor = settings.edit();  
    	    // turn sound on off
    	    Music.turnSoundOnOff(settings.getBoolean("SoundIsOn", true));
			// set resources for tablet or not
			isTablet = getResources().getBoolean(R.bool.isTablet);
			// initialize dm display metric and get display resolution
			dm1 = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm1);
			// set globul heightPixels value
			heightPixels = dm1.heightPixels;
			// On this model 20 pixels come off the reported height, so 600 becomes 580.
			if ("Kindle Fire".equals(android.os.Build.MODEL))
				heightPixels = dm1.heightPixels - 20;
			
			// Ad provider initialization
			AdProvider.AdProviderPerc[0][0] = settings.getInt("ProviderSmall1", 0);
			AdProvider.AdProviderPerc[0][1] = settings.getInt("ProviderSmall2", 0);
			AdProvider.AdProviderPerc[0][2] = settings.getInt("ProviderSmall3", 100);
			AdProvider.AdProviderPerc[0][3] = settings.getInt("ProviderSmall4", 0);
			// Default big split gives 100 to slot 1 and 0 to the rest, while the small split gives
			// 100 to slot 3.
			AdProvider.AdProviderPerc[1][0] = settings.getInt("ProviderBig1", 100);
			AdProvider.AdProviderPerc[1][1] = settings.getInt("ProviderBig2", 0);
			AdProvider.AdProviderPerc[1][2] = settings.getInt("ProviderBig3", 0);
			AdProvider.AdProviderPerc[1][3] = settings.getInt("ProviderBig4", 0);
	        // exit ad
			AdProvider.AdProviderPerc[2][0] = settings.getInt("ExitAd1", 1);
			// start update add percentages 
			myATask = new TestAsyncTask();
			// The task starts the game first and then fetches new ad percentages. They are saved
			// in onPostExecute.
			myATask.execute("");
		}  catch (Exception e) {   
			// destroy current activity
        	System.gc();
            // Any failure during setup closes the launcher before the game is started.
            finish();
        }
	}
	
    
    class TestAsyncTask extends AsyncTask<String, Integer, Integer> {
    	
    	byte[] data;
    	
    	/**
    	 * Returns the number of bytes read into data. It returns 0 when the length is not between
    	 * 1 and 99 or when any exception occurs, even after a partial read.
    	 */
    	long loadDataFromUrl(String downloadUrl){
    		long bytesRead = 0;
    		
    		try {
    	        URL url = new URL(downloadUrl);
    	        URLConnection connection = url.openConnection();	
    	        connection.connect();
    	        // file length
    	        int fileLength = connection.getContentLength();
    	        // check if file is bigger then 100 B something is wrong skip step
    	        if(fileLength > 0 && fileLength < 100 ){
	    	        // download the file
	    	        // The stream is closed also when a read throws.
	    	        try (InputStream input = new BufferedInputStream(connection.getInputStream())) {
		    	        int readCount = -1;
		    	        data = new byte[fileLength];
		    	        // Reads until fileLength bytes arrive or the stream ends. A header of 40 with
		    	        // a stream ending after 30 bytes returns 30.
		    	        while( bytesRead < fileLength &&
		    	        	   (readCount = input.read(data, (int) bytesRead, fileLength - (int) bytesRead)) != -1){
		    	        	bytesRead = bytesRead + readCount;
		    	        }
	    	        }
	    	    }
	        } catch (Exception e) {
	        	bytesRead = 0;
	        }
    		return bytesRead;
    	}

    	@Override
        protected Integer doInBackground(String... strings) {
    		// The game screen opens before any network work, so it never waits for the downloads.
    		startGame();
            long dataLength = loadDataFromUrl("http://ads.example/AnimalsPack.dat1");
            // The second address is tried only when the first gives 0 bytes. If both give 0, the
            // percentages stay as loaded from preferences.
            if(dataLength == 0) {
            	dataLength = loadDataFromUrl("https://dl.dropbox.com/u/000000/ad/AnimalsPack.dat1");
            	if(dataLength == 0) {
            		return 1;
            	}
            }
                    
            // Only the first dataLength bytes of data hold this download.
            AdProvider.ParseExtendedProvider(dataLength, data);
        	return 1;
        }        
        
        @Override
        protected void onProgressUpdate(Integer... integers) { }

        @Override
        protected void onPostExecute(Integer length) {
        	// This also runs when both downloads failed, and then rewrites the values read in
        	// onCreate.
        	editor.putInt("ProviderSmall1", AdProvider.AdProviderPerc[0][0]);
    		editor.putInt("ProviderSmall2", AdProvider.AdProviderPerc[0][1]);
    		editor.putInt("ProviderSmall3", AdProvider.AdProviderPerc[0][2]);
    		editor.putInt("ProviderSmall4", AdProvider.AdProviderPerc[0][3]);
    		editor.putInt("ProviderBig1",   AdProvider.AdProviderPerc[1][0]);
    		editor.putInt("ProviderBig2",   AdProvider.AdProviderPerc[1][1]);
    		editor.putInt("ProviderBig3",   AdProvider.AdProviderPerc[1][2]);
    		editor.putInt("ProviderBig4",   AdProvider.AdProviderPerc[1][3]);
    		editor.putInt("ExitAd1",        AdProvider.AdProviderPerc[2][0]);
    		editor.commit();
    		Log.d("AD_SAVE", "Ad setting changed!");
        }
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Runs only once isStartFinished is set. Whatever the exit ad code, the launcher then
		// finishes.
		if(isStartFinished == true){
			// Code 1 calls maybeShowInterstitial, and codes 3 and 4 call showInterstitial. Other
			// codes show no ad.
			switch(AdProvider.AdProviderPerc[2][0]){
			case 1:     // AppBrain
			    // check android version
			    if(Integer.parseInt(Build.VERSION.SDK) >= 7){
					// maybe show AppBrain interstitial
					AppBrain.getAds().maybeShowInterstitial(this);
			    }
                finish();
                break;
			case 3:
			case 4:
			    // check android version
			    if(Integer.parseInt(Build.VERSION.SDK) >= 7){
			    	AppBrain.getAds().showInterstitial(this);
			    }
				finish();
				break;
			default:
				break;
			}
            finish();
		}
	}
    
    /**
     * Must run after onCreate has set isTablet, because the ad size class is chosen from it.
     */
    private void startGame()
    {
    	// select ad provider type based on screen size
		AdProvider.SetActiveAdProvider(isTablet);
		// start the game
		// initialize intent
		Intent startNextScreen = new Intent(this, Start.class);
		// add flag to start activity in new task
		startNextScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startNextScreen);
    }
}
