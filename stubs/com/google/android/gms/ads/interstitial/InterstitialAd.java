// Stand-in for the ad service's interstitial type: written from its callers, shows no ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;

public class InterstitialAd {

    /**
     * Empty body, so nothing appears; the SDK opens a full-screen ad here.
     */
    public void show(Activity activity) {
    }
}
