/*
 * Stand-in for an outside ad SDK that no registry serves: it lets the app run and shows no ad.
 * Only the members that the app calls are here.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

/** A banner adapter that the banner area would call to fill itself from another network. */
public abstract class CustomEventBanner {

	public interface CustomEventBannerListener {
		void onBannerLoaded(View bannerView);

		void onBannerFailed(MoPubErrorCode errorCode);
	}

	protected abstract void loadBanner(Context context, CustomEventBannerListener bannerListener,
			Map<String, Object> localExtras, Map<String, String> serverExtras);

	protected abstract void onInvalidate();
}
