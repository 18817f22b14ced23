/*
 * Runs a connect-the-dots game screen. onCreate reads the saved language and difficulty from
 * shared preferences and scales three sets of number bitmaps into DotView's static arrays. It then
 * inflates a layout chosen by the ad provider and wires five square buttons. Most state is static
 * and shared with DotView: ActiveInd picks the picture, dotCount the difficulty, and
 * NextNumberTouched and ShowHint are driven by a half-second timer that asks DotView to redraw
 * with a hint. onPause and onResume stop and restart that timer and pause or resume WebView timers
 * inside the ad view, and onDestroy recycles the bitmaps.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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

public class DotMain extends Activity {
    static View nextButton;
    ViewGroup active_view;
    Configuration PortraitConfig;
    /**
     * Divisor for the number bitmaps' side, taken from screen height; for example a 1280 px tall
     * screen gives 1280 / 18 = 71 px squares.
     */
    public static final int RATIO_BUTTON_TO_SCREEN = 18;
    public static int NumberHeight;
    public static int NumberWidth;

    View prevButton;
    View languageButton;
    View soundButton;
    View levelButton;

    static DisplayMetrics dm;

    static DotView puzzleView;
    /**
     * Index into Start.Pictures of the current puzzle; the prev and next handlers keep it between
     * 0 and size - 1, and onCreate resets it to 0.
     */
    public static int ActiveInd = 0;

    public static Paint paint;
    public static boolean SoundIsOn = true;

    /**
     * Consumed by the timer: a tick that finds it true clears it, and a later tick that still
     * finds it false turns the hint on.
     */
    public static boolean NextNumberTouched = true;
    public static boolean ShowHint = true;
    Timer tmr;
    public static boolean isMainFinished = false;

    static AdHubView adhub_adview;
    public static MoPubView mopub_adview;
    public AdView admob_adview;
    static ViewGroup.LayoutParams adparams;
    /**
     * Ad band height in pixels: 90 dp for the big variants and 50 dp for the small ones and the
     * fallback; at density 2.0, 90 dp becomes 180 px.
     */
    public static int adparams_height;
    public void onBannerLoaded(MoPubView banner) {
        banner.invalidate();
    }

    /**
     * Inflates one of four layouts by AdProvider.AdProv, finds the ad view, computes its height,
     * starts loading, and stores the view in active_view for the pause and resume walks. If any
     * step throws, the inner catch falls back to the id_mobclix layout with an AdMob view at 50
     * dp. If the fallback also throws, the outer catch calls quit.
     */
    public void SetContentViewAD(int id_mopub, int id_mobclix, int id_admob,int id_adhub){
        try {
            try {
                switch (AdProvider.AdProv){
                    case MOPUB_BIG:
                    case LB_BIG:
                        setContentView(id_mopub);
                        mopub_adview = (MoPubView) findViewById(R.id.adview);
                        adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());
                        // Setting height on the returned params object resizes the MoPub view
                        // itself; in the ADHUB_BIG case it is the enclosing LinearLayout that gets
                        // resized instead.
                        adparams = mopub_adview.getLayoutParams();
                        adparams.height = adparams_height;

                        mopub_adview.setAdUnitId(Start.MoPubBigId);
                        mopub_adview.loadAd();
                        active_view = mopub_adview;
                        break;
                    case ADMOB_BIG:
                        setContentView(id_admob);
                        admob_adview = (com.google.ads.AdView) findViewById(R.id.adView);
                        adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());

                        active_view = admob_adview;
                        break;
                    case ADHUB_BIG:
                        setContentView(id_adhub);
                        adhub_adview = (AdHubView) findViewById(R.id.AdLayout);
                        adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());

                        LinearLayout l = (LinearLayout) findViewById(R.id.ad_layout);
                        adparams = l.getLayoutParams();
                        adparams.height = adparams_height;

                        // AdHub is initialised with the id and a size before startAd; both
                        // listener callbacks are empty, so received or failed ads change nothing
                        // here.
                        adhub_adview.init(this, Start.AdHubId, AdSize.TABLET_728x90);
                        adhub_adview.startAd();
                        adhub_adview.setListener(new AdNotificationListener() {
                            public void onAdReceived(AdHubView adView) {
                            }
                            public void onAdFailed(AdHubView adView, Exception exception) {
                            }
                        });
                        active_view = adhub_adview;
                        break;
                    case ADHUB_SMALL:
                        setContentView(id_adhub);
                        adhub_adview = (AdHubView) findViewById(R.id.AdLayout);
                        adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

                        adhub_adview.init(this, Start.AdHubId, AdSize.BANNER);
                        adhub_adview.startAd();
                        adhub_adview.setListener(new AdNotificationListener() {
                            public void onAdReceived(AdHubView adView) {
                            }
                            public void onAdFailed(AdHubView adView, Exception exception) {
                            }
                        });
                        active_view = adhub_adview;
                        break;
                    case LB_SMALL:
                        setContentView(id_mopub);
                        mopub_adview = (MoPubView) findViewById(R.id.adview);
                        adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

                        mopub_adview.setAdUnitId(Start.MoPubSmallId);
                        mopub_adview.loadAd();
                        active_view = mopub_adview;
                        break;
                    case MOPUB_SMALL:
                        setContentView(id_mopub);
                        mopub_adview = (MoPubView) findViewById(R.id.adview);
                        adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

                        mopub_adview.setAdUnitId(Start.MoPubSmallId);
                        mopub_adview.loadAd();
                        active_view = mopub_adview;
                        break;
                    // Any provider not listed above gets the id_mobclix layout, an AdMob view and
                    // a 50 dp band.
                    default:
                        setContentView(id_mobclix);
                        admob_adview = (com.google.ads.AdView) findViewById(R.id.adView);
                        adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

                        active_view = admob_adview;
                        break;
                }
            }
            catch (Exception e){
                setContentView(id_mobclix);
                admob_adview = (com.google.ads.AdView) findViewById(R.id.adView);
                adparams_height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());

                active_view = admob_adview;
            }
        } catch (Exception e) {
            quit();
        }

    }
    /**
     * Hands the superclass the configuration captured in onCreate rather than newConfig.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(PortraitConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Kept for onConfigurationChanged.
            PortraitConfig = getResources().getConfiguration();
            System.gc();
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Open.settings and Open.editor are static, so the level and language dialogs later
            // write through the same editor.
            Open.settings = getSharedPreferences("ChristmasPackPrefs", Context.MODE_PRIVATE);
            Open.editor = Open.settings.edit();
            // Defaults to 0 when nothing is saved; the value selects DotView's dot sounds.
            Language = Open.settings.getInt("Language", 0);
            DotView.setDotSounds(Language);
            Open.settings = getSharedPreferences("ChristmasPackPrefs", Context.MODE_PRIVATE);
            Open.editor = Open.settings.edit();
            // No saved level means 2, which is 20 dots; a stored value outside 0 to 2 leaves
            // dotCount as it was.
            switch (Open.settings.getInt("Level", 2)){
                case 0:
                    DotView.dotCount = 10;
                    break;
                case 1:
                    DotView.dotCount = 15;
                    break;
                case 2:
                    DotView.dotCount = 20;
                    break;
            }

            ActiveInd = 0;

            // Shows the hint when no next number was touched since the previous tick
            tmr = new Timer(500, new Runnable() {
                public void run() {
                    try{
                        if (NextNumberTouched) {
                            NextNumberTouched = false;
                        } else {
                            // The guard keeps later ticks from invalidating again once the hint is
                            // on; any exception, such as puzzleView being null after onDestroy, is
                            // swallowed.
                            if(!ShowHint){
                                ShowHint = true;
                                puzzleView.invalidate();
                            }
                        }

                    } catch (Exception e) {
                    }
                }

            });
            tmr.setInterval(500);
            tmr.start();

            paint = new Paint();
            paint.setColor(Color.BLUE);
            paint.setStrokeWidth(7.0f);

            // All three arrays are sized by the blue list, and the red and green lists are read
            // with the same index, so they need at least as many entries.
            DotView.dotImages = new Bitmap[Start.Numbers_blue.size()];
            DotView.highlightImages = new Bitmap[Start.Numbers_blue.size()];
            DotView.doneDotImages = new Bitmap[Start.Numbers_blue.size()];
            dm = GetScreenResolution.GetDispMetrics(getWindowManager());
            // Width is set equal to height, so each number bitmap is square.
            NumberHeight = NumberWidth = dm.heightPixels / RATIO_BUTTON_TO_SCREEN;
            for (int i=0; i<Start.Numbers_blue.size();i++){
                // Each image is decoded at its resource size and then replaced by a copy scaled to
                // NumberWidth by NumberHeight.
                DotView.dotImages[i] = BitmapFactory.decodeResource(getResources(), Start.Numbers_blue.get(i));
                DotView.dotImages[i] = Bitmap.createScaledBitmap(DotView.dotImages[i], NumberHeight, NumberWidth, true);
                DotView.highlightImages[i] = BitmapFactory.decodeResource(getResources(), Start.Numbers_red.get(i));
                DotView.highlightImages[i] = Bitmap.createScaledBitmap(DotView.highlightImages[i], NumberHeight, NumberWidth, true);
                DotView.doneDotImages[i] = BitmapFactory.decodeResource(getResources(), Start.Numbers_green.get(i));
                DotView.doneDotImages[i] = Bitmap.createScaledBitmap(DotView.doneDotImages[i], NumberHeight, NumberWidth, true);
            }
            // Must run after dm is set, because the button sizes are derived from dm.widthPixels.
            switchToDotView();
            try{
                // An out-of-memory error while loading the first level ends the activity with
                // RESULT_OK, the same result quit returns.
                changePuzzleView();
            }
            catch (OutOfMemoryError outOfMem) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
        catch (NullPointerException ex) {
            setResult(Activity.RESULT_OK);
            finish();
        }
        catch (OutOfMemoryError outOfMem) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Loads the level for the current ActiveInd and dotCount into the static puzzleView, doing
     * nothing while it is null. On an out-of-memory error it runs the collector and retries once;
     * a second failure is swallowed, leaving the view as loadLevel left it.
     */
    private static void changePuzzleView() {
        try{
            if (puzzleView != null) {
                puzzleView.loadLevel();
            }
        }
        catch (OutOfMemoryError outOfMem) {
            try{
                System.gc();
                puzzleView.loadLevel();
            }
            catch (OutOfMemoryError oom) {
            }
        }
    }

    /**
     * Static entry point used by the navigation buttons and the level dialog after they change
     * ActiveInd or dotCount.
     */
    public static void SetPicture() {
        changePuzzleView();
    }

    private void switchToDotView() {

        // Must come before the findViewById calls below, since the buttons and puzzle view live in
        // whichever layout this inflates.
        SetContentViewAD(R.layout.game_dot_mopub, R.layout.game_dot_mobclix, R.layout.game_dot_admob, R.layout.game_dot_adhub);

        puzzleView = (DotView) findViewById(R.id.puzzle);
        prevButton = findViewById(R.id.prev);
        nextButton = findViewById(R.id.next);
        soundButton = findViewById(R.id.sound);
        if (SoundIsOn){
            soundButton.setBackgroundResource(R.drawable.sound_on);
        } else {
            soundButton.setBackgroundResource(R.drawable.sound_off);
        }
        levelButton = findViewById(R.id.level);
        languageButton = findViewById(R.id.language);

        // All five buttons share one row width: each is a square of widthPixels / 5, for example
        // 720 / 5 = 144 px.
        ViewGroup.LayoutParams params = prevButton.getLayoutParams();
        params.width = dm.widthPixels/NUMBER_OF_BUTTON;
        params.height = dm.widthPixels/NUMBER_OF_BUTTON;
        params = nextButton.getLayoutParams();
        params.width = dm.widthPixels/NUMBER_OF_BUTTON;
        params.height = dm.widthPixels/NUMBER_OF_BUTTON;
        params = soundButton.getLayoutParams();
        params.width = dm.widthPixels/NUMBER_OF_BUTTON;
        params.height = dm.widthPixels/NUMBER_OF_BUTTON;
        params = levelButton.getLayoutParams();
        params.width = dm.widthPixels/NUMBER_OF_BUTTON;
        params.height = dm.widthPixels/NUMBER_OF_BUTTON;
        params = languageButton.getLayoutParams();
        params.width = dm.widthPixels/NUMBER_OF_BUTTON;
        params.height = dm.widthPixels/NUMBER_OF_BUTTON;

        prevButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops at the first picture; the next handler below stops at the last one.
                // invalidate redraws after the new level is loaded.
                if ((ActiveInd-1)>=0) {
                    ActiveInd--;
                    SetPicture();
                    puzzleView.invalidate();
                }
            }
        });

        // SoundIsOn is static, so the choice carries over to later instances of this activity in
        // the same process.
        soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SoundIsOn){
                    soundButton.setBackgroundResource(R.drawable.sound_off);
                    SoundIsOn = false;
                } else {
                    soundButton.setBackgroundResource(R.drawable.sound_on);
                    SoundIsOn = true;
                }
            }
        });
        
        levelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                chooseLevel();
            }
        });

        languageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChooseLang();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ((ActiveInd+1)<Start.Pictures.size()) {
                    ActiveInd++;
                    SetPicture();
                    puzzleView.invalidate();
                }
            }
        });
    }
    
    /**
     * Blocks a second language dialog while one is open; it is cleared when an item is picked or
     * the dialog is cancelled.
     */
    boolean isChooseLang = false;
    void ChooseLang(){
        if (!isChooseLang) {
            isChooseLang = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setItems(R.array.language,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The item position is both the sound set passed to DotView and the
                            // value saved under "Language", which onCreate reads at the next
                            // start.
                            DotView.setDotSounds(id);
                            Open.editor.putInt("Language", id);
                            Open.editor.commit();
                            isChooseLang = false;
                        }
                    });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
                public void onCancel(DialogInterface dialog){
                    isChooseLang = false;
                }
            });
            builder.show();
        }
    }
        
    private void chooseLevel() {
        new AlertDialog.Builder(this).setTitle(R.string.difficulty_title)
                .setItems(R.array.difficulty,
                          new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog,
                                                  int item) {
                                  // Uses the same position-to-dotCount mapping as onCreate, and
                                  // saves the position under "Level" so the next launch restores
                                  // it; the level is then reloaded and redrawn.
                                  switch (item){
                                      case 0: //easy
                                          DotView.dotCount = 10;
                                          break;
                                      case 1: //medium
                                          DotView.dotCount = 15;
                                          break;
                                      case 2: //hard
                                          DotView.dotCount = 20;
                                          break;
                                  }
                                  Open.editor.putInt("Level", item);
                                  Open.editor.commit();
                                  DotMain.SetPicture();
                                  DotMain.puzzleView.invalidate();
                              }
                          })
                .show();
    }
    @Override
    public void onDestroy() {
        // Resumes WebView timers first because onPause paused them, and WebView timers apply to
        // the whole process. Only the MOPUB_BIG and MOPUB_SMALL providers get an explicit destroy.
        // The whole block swallows a NullPointerException, so a screen whose setup ended early
        // does not crash while being torn down.
        super.onDestroy();

        try{
            resumeWebView(active_view);
            if ((AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_BIG) || (AdProvider.AdProv == AdProvider.AD_PROVIDER.MOPUB_SMALL)) {
                mopub_adview.destroy();
            }
            paint = null;
            for (int i=0; i<Start.Numbers_blue.size();i++){
                // recycle frees the pixel memory; the slots and arrays are then nulled because
                // they are static and would otherwise outlive this activity.
                DotView.dotImages[i].recycle();
                DotView.dotImages[i] = null;
                DotView.highlightImages[i].recycle();
                DotView.highlightImages[i] = null;
                DotView.doneDotImages[i].recycle();
                DotView.doneDotImages[i] = null;
            }
            DotView.dotImages = null;
            DotView.highlightImages = null;
            DotView.doneDotImages = null;
            puzzleView.releaseResources();
            puzzleView = null;

            // Sets the static flag on Start after teardown.
            Start.isReturnFromGame = true;

            System.gc();
        }
        catch (NullPointerException ne) {
        }
    }
    /**
     * Number of buttons sharing the screen width; the button size divides widthPixels by it.
     */
    private final int NUMBER_OF_BUTTON = 5;
    /**
     * Clears the button backgrounds, marks isMainFinished and finishes with RESULT_OK;
     * SetContentViewAD calls it when even the fallback ad layout fails.
     */
    public void quit() {
        UnloadBitmaps();
        isMainFinished = true;
        setResult(Activity.RESULT_OK);
        super.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the hint ticks while the screen is hidden; onResume restarts them.
        tmr.stop();
        pauseWebView(active_view);
    }

    /**
     * Walks the ad view tree depth-first and calls pauseTimers on each WebView found, descending
     * into nested ViewGroups.
     */
    public void pauseWebView(ViewGroup v){
        for (int i=0; i< v.getChildCount(); i++) {
            View vv = v.getChildAt(i);

            if (vv instanceof WebView) {
                ((WebView)vv).pauseTimers();
            }
            else if (vv instanceof ViewGroup) {
                pauseWebView((ViewGroup)vv);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Backgrounds are set again on every resume because UnloadBitmaps clears them with
        // resource 0.
        prevButton.setBackgroundResource(R.drawable.prev);
        nextButton.setBackgroundResource(R.drawable.next);
        levelButton.setBackgroundResource(R.drawable.setting);
        languageButton.setBackgroundResource(R.drawable.language);
        if (SoundIsOn){
            soundButton.setBackgroundResource(R.drawable.sound_on);
        } else {
            soundButton.setBackgroundResource(R.drawable.sound_off);
        }
        tmr.start();
        resumeWebView(active_view);
    }

    /**
     * Mirror of pauseWebView: the same depth-first walk, calling resumeTimers on each WebView it
     * reaches.
     */
    public void resumeWebView(ViewGroup v){
        for (int i=0; i< v.getChildCount(); i++) {
            View vv = v.getChildAt(i);

            if (vv instanceof WebView) {
                ((WebView)vv).resumeTimers();
            }
            else if (vv instanceof ViewGroup) {
                resumeWebView((ViewGroup)vv);
            }
        }
    }

    /**
     * Resource 0 removes each button's background drawable.
     */
    private void UnloadBitmaps() {
        prevButton.setBackgroundResource(0);
        nextButton.setBackgroundResource(0);
        levelButton.setBackgroundResource(0);
        languageButton.setBackgroundResource(0);
        soundButton.setBackgroundResource(0);
    }
    /**
     * Set only in onCreate from the saved preference; ChooseLang saves a new value without
     * updating this field.
     */
    int Language;
}
