/*
 * Stand-in for an outside ad SDK that no registry serves: it lets the app run and shows no ad.
 * Only the members that the app calls are here.
 */
package com.sec.android.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.sec.android.ad.info.AdSize;

/** Banner area: startAd has no ad to give and tells the listener it has so. */
public class AdHubView extends FrameLayout {
	private AdNotificationListener listener;

	public AdHubView(Context context) {
		super(context);
	}

	public AdHubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(Context context, String adHubId, AdSize size) {
	}

	public void setListener(AdNotificationListener listener) {
		this.listener = listener;
	}

	public void startAd() {
		if (listener != null)
			listener.onAdFailed(this, new Exception("no ad available"));
	}
}
