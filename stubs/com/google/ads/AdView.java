/*
 * Stand-in for an outside ad SDK that no registry serves: it lets the app run and shows no ad.
 * Only the members that the app calls are here.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** Banner area that shows no ad. */
public class AdView extends RelativeLayout {

	public AdView(Context context) {
		super(context);
	}

	/**
	 * Hands attrs only to RelativeLayout; the SDK also reads ad settings from them.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
