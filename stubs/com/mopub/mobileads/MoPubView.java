/*
 * Stand-in for an outside ad SDK that no registry serves: it lets the app run and shows no ad.
 * Only the members that the app calls are here.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Banner area: loadAd serves no ad; a view handed to setAdContentView is shown in it. */
public class MoPubView extends FrameLayout {
	private String adUnitId;

	public MoPubView(Context context) {
		super(context);
	}

	public MoPubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/**
	 * Empty: unlike the SDK, it sends no request for the unit id.
	 */
	public void loadAd() {
	}

	public void setAdContentView(View view) {
		removeAllViews();
		addView(view);
	}

	public void destroy() {
		removeAllViews();
	}
}
