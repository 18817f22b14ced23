/*
 * Stand-in for an outside ad SDK that no registry serves: it lets the app run and shows no ad.
 * Only the members that the app calls are here.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
	ADAPTER_CONFIGURATION_ERROR, NETWORK_NO_FILL
}
