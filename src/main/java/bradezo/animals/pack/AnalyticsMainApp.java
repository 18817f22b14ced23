/*
 * Application subclass that, at startup, registers one handler receiving lifecycle callbacks for
 * the app's activities.
 */
package bradezo.animals.pack;

import androidx.multidex.MultiDexApplication;

import lifecycle.ActivityLifecycleHandler;

public class AnalyticsMainApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered after super.onCreate(), so activities created from then on are reported.
        registerActivityLifecycleCallbacks(new ActivityLifecycleHandler());
    }
}
