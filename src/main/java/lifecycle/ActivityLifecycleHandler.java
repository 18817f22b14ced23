/*
 * Logs each activity lifecycle callback at debug level under one tag, as the event word followed
 * by the activity's class name, for example "resumed bradezo.animals.pack.Start". It does nothing
 * else, so registering it only adds log lines.
 */
package lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

/**
 * Writes every activity lifecycle callback to the log, one line with the event and the activity.
 */
public class ActivityLifecycleHandler implements Application.ActivityLifecycleCallbacks {
	private static final String TAG = "ActivityLifecycle";

	private static void log(String event, Activity activity) {
		// getClass().getName() gives the fully qualified runtime class, so subclasses log under
		// their own names.
		Log.d(TAG, event + " " + activity.getClass().getName());
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		log("created", activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {
		log("started", activity);
	}

	@Override
	public void onActivityResumed(Activity activity) {
		log("resumed", activity);
	}

	@Override
	public void onActivityPaused(Activity activity) {
		log("paused", activity);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		log("stopped", activity);
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		log("saveInstanceState", activity);
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		log("destroyed", activity);
	}
}
