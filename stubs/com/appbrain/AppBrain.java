/*
 * Stand-in for an outside ad SDK that no registry serves: it lets the app run and shows no ad.
 * Only the members that the app calls are here.
 */
package com.appbrain;

import android.content.Context;

/** Interstitial service: it has no ads, so nothing is ever shown. */
public class AppBrain {

	public static class Ads {
		/**
		 * Always false here; the SDK returns true when it shows an interstitial.
		 */
		public boolean maybeShowInterstitial(Context context) {
			return false;
		}

		public boolean showInterstitial(Context context) {
			return false;
		}
	}

	private static final Ads ads = new Ads();

	public static void init(Context context) {
	}

	public static Ads getAds() {
		return ads;
	}
}
