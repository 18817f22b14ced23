/*
 * Converts the display's pixel width to dp by dividing by density; for example, 1080 px at density
 * 3.0 gives 360.
 */
package f5;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * True when the screen's width in dp is at least dp.
     */
    public static boolean isScreenAtLeast(int dp, Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        return dm.widthPixels / dm.density >= dp;
    }
}
