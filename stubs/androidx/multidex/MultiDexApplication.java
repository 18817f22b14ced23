/*
 * Stand-in for androidx.multidex, which no registry here serves as a jar: on the JVM there is
 * only one class path, so the application base class needs nothing more than Application.
 */
package androidx.multidex;

import android.app.Application;

/**
 * An empty subclass of Application; unlike the library class, it never installs secondary dex
 * files when the base context is attached.
 */
public class MultiDexApplication extends Application {
}
