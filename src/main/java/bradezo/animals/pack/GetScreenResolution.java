/*
 * Reads the default display's metrics into a new DisplayMetrics, either through a WindowManager
 * the caller passes or through the one the stored application context supplies.
 */
package bradezo.animals.pack;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Size and density of the default display, read by the screens to lay out their boards.
 */
public class GetScreenResolution {

	public static DisplayMetrics GetDispMetrics(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics fills dm in place; RepeatMain reads widthPixels, heightPixels and density
		// from it.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * The same metrics, for callers that hold no WindowManager: the application context that
	 * Start keeps gives one.
	 */
	public static DisplayMetrics GetDispMetrics() {
		return GetDispMetrics((WindowManager) Start.getAppContext().getSystemService(Context.WINDOW_SERVICE));
	}
}
