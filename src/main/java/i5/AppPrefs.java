/*
 * Holds static state for all screens: a preferences store and its editor, both null until
 * assigned, plus a sound flag and a drawable id.
 */
package i5;

import android.content.SharedPreferences;

import bradezo.animals.pack.R;

/**
 * Settings shared by the word screens.
 */
public class AppPrefs {
    public static SharedPreferences prefs;
    public static SharedPreferences.Editor editor;
    /**
     * Nothing in the word screens turns sound off.
     */
    public static boolean soundEnabled = true;
    public static int replayBackground = R.drawable.repeat;
}
