/*
 * Static fields hold the interstitial pacing state for the whole process: a quiet period after a
 * start time, a countdown of calls and a minimum gap between ads.
 */
package f5;

import com.google.android.gms.ads.interstitial.InterstitialAd;

/**
 * Interstitial ad pacing shared by the word screens (see their showAdIfDue). Nothing loads an
 * interstitial, so interstitialAd stays null and the screens log that no ad loaded.
 */
public class AdState {
    /**
     * No ads within adFreePeriod ms of this time (ms since the epoch).
     */
    public static long referenceTime;
    public static long adFreePeriod;
    public static boolean adsAllowed;
    /**
     * Counts the calls down to the next ad.
     */
    public static int adCountdown = 3;
    /**
     * SystemClock.elapsedRealtime() of the last ad.
     */
    public static long lastAdElapsed;
    /**
     * Minimum gap between ads: 60 * 1000 ms, one minute.
     */
    public static long adInterval = 60 * 1000;
    public static InterstitialAd interstitialAd;
}
