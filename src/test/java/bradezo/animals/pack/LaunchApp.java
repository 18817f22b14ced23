/*
 * Builds Open, then idles the main looper every 20 ms for up to 10 s until Open has started an
 * activity. It builds Start from that intent and saves a PNG of its drawn decor view under
 * target/screenshots. NATIVE graphics mode makes the drawing produce real pixels.
 */
package bradezo.animals.pack;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric as a user would: the launcher Open, then the menu it starts.
 * Saves a screenshot of the menu and prints its path. Not matched by surefire's default includes,
 * so it runs only when asked for: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        // Gives every data source a fixed length so the shadow player accepts the source Music
        // sets.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        Robolectric.buildActivity(Open.class).setup();
        // Open starts the menu from its background task.
        Intent next = null;
        // The sleep gives Open's background task time to finish; after the deadline next stays
        // null.
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Activity menu = Robolectric.buildActivity(Start.class, next).setup().get();
        View root = menu.getWindow().getDecorView();
        // The decor view must be laid out with a nonzero size, or createBitmap throws.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File f = new File("target/screenshots/menu.png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("LAUNCHED " + menu.getClass().getName() + " screenshot: " + f.getAbsolutePath());
    }
}
