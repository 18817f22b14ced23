/*
 * Checks the app's shared machinery through its static state. The single MediaPlayer that Music
 * keeps is read by reflection and must follow the two game screens' focus flags and the saved
 * sound switch. The ad split is run through both parsers, then through SetActiveAdProvider under a
 * faked release, then through a download that a local proxy serves during launch. Each test sets
 * the static fields it depends on before acting.
 */
package bradezo.animals.pack;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Music, the ad split (parse, choice, download), the AdHub adapter, the mesh warp and the timer. */
@RunWith(RobolectricTestRunner.class)
public class InfraTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads Music's private static sound field by reflection, so the assertions see the one player
     * the screens share.
     */
    private static MediaPlayer player() throws Exception {
        Field f = Music.class.getDeclaredField("sound");
        f.setAccessible(true);
        return (MediaPlayer) f.get(null);
    }

    /**
     * A null field reads as not playing instead of throwing.
     */
    static boolean playing() throws Exception {
        return player() != null && player().isPlaying();
    }

    @Test
    public void musicPlaysOnlyWithSoundOnAndFocusAndTheChoiceIsKept() throws Exception {
        // Gives every data source a 100 ms length and no preparation delay, so the shadow player
        // accepts the source Music sets.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Music.setMemoryMainFocus(app, false);
        Music.setScratchMainFocus(app, false);
        // Runs the launcher to its end first, which also loads the saved sound switch, as the end
        // of this test shows.
        LaunchTest.launchOpen();
        assertTrue(Music.isSoundOn());
        Robolectric.buildActivity(Start.class).setup();
        MemoryMain.CurLevel = 0;
        ActivityController<MemoryMain> memory = Robolectric.buildActivity(MemoryMain.class).setup();
        assertTrue(playing());
        memory.get().onWindowFocusChanged(false);
        assertFalse(playing());
        memory.get().onWindowFocusChanged(true);
        assertTrue(playing());

        // Another music screen taking focus keeps the one player; losing one focus of two keeps it on.
        MediaPlayer first = player();
        // Scratch focus is set before memory focus is dropped, so both flags are never off
        // together.
        Music.setScratchMainFocus(app, true);
        Music.setMemoryMainFocus(app, false);
        assertSame(first, player());
        assertTrue(playing());
        Music.setScratchMainFocus(app, false);
        assertFalse(playing());
        // Focus is given back so the switch below is tested on a playing player.
        memory.get().onWindowFocusChanged(true);

        memory.get().findViewById(R.id.sound).performClick();
        assertFalse(Music.isSoundOn());
        assertFalse(playing());
        memory.get().onWindowFocusChanged(false);
        memory.get().onWindowFocusChanged(true);
        assertFalse(playing());

        memory.pause().stop().destroy();
        // Destroying the game leaves the off switch saved under SoundIsOn; the default true makes
        // a missing key fail.
        assertFalse(app.getSharedPreferences(Open.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("SoundIsOn", true));
        // Only the in-memory switch is turned back on, so the next launch must read the off value
        // from preferences.
        Music.turnSoundOnOff(true);
        LaunchTest.launchOpen();
        assertFalse(Music.isSoundOn());
    }

    /**
     * Resets AdProviderPerc to known small, big and exit rows before each parse, so the assertions
     * show which cells the parser wrote; length need not match the text.
     */
    private static void parse(boolean extended, String text, int length) {
        AdProvider.AdProviderPerc = new int[][] {{0, 0, 100, 0}, {100, 0, 0, 0}, {1, 0, 0, 0}};
        byte[] data = text.getBytes();
        // The extended parser also writes a ninth value into the exit row; the plain parser stops
        // after eight.
        if (extended) AdProvider.ParseExtendedProvider(length, data);
        else AdProvider.ParseProvider(length, data);
    }

    private static void assertSplit(int[] small, int[] big, int[] exit) {
        assertArrayEquals(small, AdProvider.AdProviderPerc[0]);
        assertArrayEquals(big, AdProvider.AdProviderPerc[1]);
        assertArrayEquals(exit, AdProvider.AdProviderPerc[2]);
    }

    @Test
    public void parsersReadTheSplit() {
        String nine = "10,20,30,40,50,25,15,10,2";
        parse(false, nine, nine.length());   // eight values: the exit row stays
        assertSplit(new int[] {10, 20, 30, 40}, new int[] {50, 25, 15, 10}, new int[] {1, 0, 0, 0});
        parse(true, nine, nine.length());
        assertSplit(new int[] {10, 20, 30, 40}, new int[] {50, 25, 15, 10}, new int[] {2, 0, 0, 0});
        parse(true, "7;;;8\n", 6);           // short, runs of separators count as one
        // Length 6 covers the newline; only 7 and 8 are written, so the small row keeps its reset
        // 100 and 0.
        assertSplit(new int[] {7, 8, 100, 0}, new int[] {100, 0, 0, 0}, new int[] {1, 0, 0, 0});
        parse(false, ",5,6", 4);             // a leading separator stores 0 first
        assertSplit(new int[] {0, 5, 6, 0}, new int[] {100, 0, 0, 0}, new int[] {1, 0, 0, 0});
        for (boolean extended : new boolean[] {false, true}) {
            parse(extended, nine + ",".repeat(100), 100);   // 100 bytes and more: ignored
            assertSplit(new int[] {0, 0, 100, 0}, new int[] {100, 0, 0, 0}, new int[] {1, 0, 0, 0});
        }
    }

    /**
     * Fakes Build.VERSION.RELEASE, installs the rows and returns what SetActiveAdProvider stored
     * in AdProv; big decides whether the big or the small row is drawn from.
     */
    private static AdProvider.AD_PROVIDER choose(String release, boolean big, int[] small, int[] large) {
        ShadowBuild.setVersionRelease(release);
        AdProvider.AdProviderPerc = new int[][] {small, large, {1, 0, 0, 0}};
        AdProvider.SetActiveAdProvider(big);
        return AdProvider.AdProv;
    }

    @Test
    public void activeProviderFollowsReleaseAndSplit() {
        // Zero rows give no provider a share, so the release and the fallback decide.
        int[] none = {0, 0, 0, 0};
        // This host's two-digit release follows the split like any later release.
        assertEquals("15", Build.VERSION.RELEASE);
        assertEquals(AdProvider.AD_PROVIDER.MOPUB_BIG, choose("15", true, none, new int[] {100, 0, 0, 0}));
        assertEquals(AdProvider.AD_PROVIDER.MOPUB_SMALL, choose("15", false, new int[] {0, 0, 100, 0}, none));
        assertEquals(AdProvider.AD_PROVIDER.ADHUB_BIG, choose("10", true, none, none));
        assertEquals(AdProvider.AD_PROVIDER.MOBCLIX, choose("1.5", true, none, none));
        assertEquals(AdProvider.AD_PROVIDER.MOPUB_BIG, choose("1.6", true, none, none));
        assertEquals(AdProvider.AD_PROVIDER.MOPUB_BIG, choose("2.0", true, none, none));
        assertEquals(AdProvider.AD_PROVIDER.MOBCLIX, choose("2.0", false, new int[] {60, 40, 0, 0}, none));
        assertEquals(AdProvider.AD_PROVIDER.MOPUB_SMALL, choose("2.0", false, none, none));
        // For these releases the first three columns map to one provider each: small to
        // ADHUB_SMALL, MOBCLIX, MOPUB_SMALL, big to MOPUB_BIG, ADMOB_BIG, LB_BIG; empty rows fall
        // back to LB_SMALL or ADHUB_BIG.
        for (String release : new String[] {"2.3", "4.4"}) {
            assertEquals(AdProvider.AD_PROVIDER.ADHUB_SMALL, choose(release, false, new int[] {100, 0, 0, 0}, none));
            assertEquals(AdProvider.AD_PROVIDER.MOBCLIX, choose(release, false, new int[] {0, 100, 0, 0}, none));
            assertEquals(AdProvider.AD_PROVIDER.MOPUB_SMALL, choose(release, false, new int[] {0, 0, 100, 0}, none));
            assertEquals(AdProvider.AD_PROVIDER.LB_SMALL, choose(release, false, none, none));
            assertEquals(AdProvider.AD_PROVIDER.MOPUB_BIG, choose(release, true, none, new int[] {100, 0, 0, 0}));
            assertEquals(AdProvider.AD_PROVIDER.ADMOB_BIG, choose(release, true, none, new int[] {0, 100, 0, 0}));
            assertEquals(AdProvider.AD_PROVIDER.LB_BIG, choose(release, true, none, new int[] {0, 0, 100, 0}));
            assertEquals(AdProvider.AD_PROVIDER.ADHUB_BIG, choose(release, true, none, none));
        }
        // A 30/70 split over many draws.
        int adhub = 0;
        // A share of 30 expects 600 of 2000 draws; the bounds allow 120 either way, almost six
        // standard deviations of sqrt(2000 × 0.3 × 0.7) ≈ 20.5, so a correct split should not fail
        // by chance.
        for (int i = 0; i < 2000; i++)
            if (choose("4.4", false, new int[] {30, 0, 70, 0}, none) == AdProvider.AD_PROVIDER.ADHUB_SMALL) adhub++;
        assertTrue("ADHUB_SMALL drawn " + adhub + " of 2000", adhub > 480 && adhub < 720);
    }

    @Test
    public void openDownloadsAndSavesTheSplit() throws Exception {
        byte[] split = "10,20,30,40,50,25,15,10,2".getBytes();
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer proxy = null;
        // Retries the bind every 200 ms while it throws BindException and rethrows after 30 s; the
        // test.proxy.port property must be set, since Integer.getInteger returns null otherwise
        // and unboxing it throws.
        for (long end = System.currentTimeMillis() + 30000; proxy == null; Thread.sleep(200)) {
            try {
                proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("test.proxy.port")), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        proxy.createContext("/", exchange -> {
            // A request sent through a proxy carries the absolute address, so the full address is
            // what gets recorded.
            asked.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, split.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(split);
            }
        });
        proxy.start();
        try {
            // The download runs during launch, and launchOpen returns only once Open's background
            // task has finished; stopping in finally frees the port even if the launch fails.
            LaunchTest.launchOpen();
        } finally {
            proxy.stop(0);
        }
        // The first address answered, so the second was not asked.
        assertEquals(Set.of("http://ads.example/AnimalsPack.dat1"), new HashSet<>(asked));
        SharedPreferences saved = app.getSharedPreferences(Open.PREFS_NAME, Context.MODE_PRIVATE);
        // Stored in order: small row, big row, then the exit value; the default -1 makes a missing
        // key fail.
        String[] keys = {"ProviderSmall1", "ProviderSmall2", "ProviderSmall3", "ProviderSmall4",
                "ProviderBig1", "ProviderBig2", "ProviderBig3", "ProviderBig4", "ExitAd1"};
        int[] want = {10, 20, 30, 40, 50, 25, 15, 10, 2};
        for (int i = 0; i < keys.length; i++)
            assertEquals(keys[i], want[i], saved.getInt(keys[i], -1));
    }

    @Test
    public void adHubBannerReportsFailures() {
        List<MoPubErrorCode> failed = new ArrayList<>();
        List<View> loaded = new ArrayList<>();
        CustomEventBanner.CustomEventBannerListener listener = new CustomEventBanner.CustomEventBannerListener() {
            public void onBannerLoaded(View bannerView) { loaded.add(bannerView); }
            public void onBannerFailed(MoPubErrorCode errorCode) { failed.add(errorCode); }
        };
        // A plain application context, not a Start activity, gives ADAPTER_CONFIGURATION_ERROR.
        new AdHubBanner().loadBanner(app, listener, null, null);
        assertEquals(List.of(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR), failed);

        Start start = Robolectric.buildActivity(Start.class).setup().get();
        failed.clear();
        Start.runGame = Start.CHOOSED_GAME.LEVEL;
        new AdHubBanner().loadBanner(start, listener, null, null);
        assertEquals(List.of(MoPubErrorCode.NETWORK_NO_FILL), failed);

        // In a game the AdHub view goes into the game's banner area and asks for an ad.
        failed.clear();
        Start.runGame = Start.CHOOSED_GAME.MEMORY;
        // The adapter adds its view to MemoryMain.mopub_adview, so that static field must hold a
        // view first.
        MemoryMain.mopub_adview = new MoPubView(start);
        new AdHubBanner().loadBanner(start, listener, null, null);
        assertEquals(List.of(MoPubErrorCode.NETWORK_NO_FILL), failed);
        assertSame(AdHubBanner.adhub_adview, MemoryMain.mopub_adview.getChildAt(0));
        assertTrue(loaded.isEmpty());
    }

    /**
     * mVerts holds x, y pairs row by row with WIDTH + 1 vertices per row, so vertex (x, y) starts
     * at (y × (WIDTH + 1) + x) × 2; on the 200 px mesh vertex (20, 20) is the corner, so rows hold
     * 21 vertices and vertex (10, 10) sits at index 440.
     */
    private static float[] vertex(int x, int y) {
        int i = (y * (BitmapMesh.WIDTH + 1) + x) * 2;
        return new float[] {BitmapMesh.mVerts[i], BitmapMesh.mVerts[i + 1]};
    }

    @Test
    public void meshPullsNearVerticesToTheTouch() {
        // 200 x 200: vertices every 10 px.
        BitmapMesh.InitMesh(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Vertex (10, 10) rests at (100, 100), about 4.2 px from the touch, and lands on it.
        BitmapMesh.onTouchMesh(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 103, 97, 0));
        assertArrayEquals(new float[] {103, 97}, vertex(10, 10), 0.01f);
        assertArrayEquals(new float[] {103, 97}, vertex(11, 10), 0.01f);   // ~8 px away
        float[] mid = vertex(13, 10);                                         // ~27 px: partly pulled
        assertTrue(mid[0] > 104 && mid[0] < 129);
        assertArrayEquals(new float[] {0, 0}, vertex(0, 0), 1f);
        assertArrayEquals(new float[] {200, 200}, vertex(20, 20), 1f);

        // A new touch warps from the rest positions: the old spot goes back.
        BitmapMesh.onTouchMesh(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 20, 180, 0));
        assertArrayEquals(new float[] {20, 180}, vertex(2, 18), 0.01f);
        assertArrayEquals(new float[] {100, 100}, vertex(10, 10), 1f);
    }

    @Test
    public void timerTicksOnlyWhileStarted() {
        int[] ticks = {0};
        Timer timer = new Timer(100, () -> ticks[0]++);
        timer.start();
        // Ticks come every 100 ms of looper time, so 350 ms runs the ones at 100, 200 and 300.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
        assertEquals(3, ticks[0]);
        // A second start while running adds no second schedule: 300 more ms bring three ticks, not
        // six.
        timer.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(6, ticks[0]);
        timer.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(6, ticks[0]);
    }
}
