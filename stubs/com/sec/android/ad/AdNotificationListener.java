/*
 * Stand-in for an outside ad SDK that no registry serves: it lets the app run and shows no ad.
 * Only the members that the app calls are here.
 */
package com.sec.android.ad;

public interface AdNotificationListener {
	void onAdReceived(AdHubView adView);

	void onAdFailed(AdHubView adView, Exception exception);
}
