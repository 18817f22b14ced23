/*
 * Adapts an AdHub banner view to MoPub's custom banner interface. loadBanner builds and sizes an
 * AdHubView for the calling activity, forwards its received and failed callbacks to the MoPub
 * listener, and puts the view into the MoPub holder of the game that Start.runGame names. The view
 * lives in a static field, so each load replaces the previous view until onInvalidate clears it.
 */
package bradezo.animals.pack;

import android.app.Activity;
import android.content.Context;

import com.mopub.mobileads.CustomEventBanner;
import com.mopub.mobileads.MoPubErrorCode;
import com.sec.android.ad.AdHubView;
import com.sec.android.ad.AdNotificationListener;
import com.sec.android.ad.info.AdSize;

import java.util.Map;

public class AdHubBanner extends CustomEventBanner {

	/**
	 * Kept as a field so that the anonymous AdHub callbacks, which fire after loadBanner has
	 * returned, can still report to MoPub.
	 */
	private CustomEventBannerListener mBannerListener;
	static AdHubView adhub_adview;

	@Override
	public void loadBanner(Context context, CustomEventBannerListener bannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		mBannerListener = bannerListener;

		Activity activity = null;
		// AdHubView is built from an Activity, so any other Context ends in a configuration error
		// and no view is created.
		if (context instanceof Activity) {
			activity = (Activity) context;
		}

		if (activity == null) {
			mBannerListener
					.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		} else {
			adhub_adview = new AdHubView(activity);
			// Tablets get the 728x90 size; every other device gets the standard banner size.
			if (Open.isTablet) {
				adhub_adview.init(activity, Start.AdHubId, AdSize.TABLET_728x90);
			} else {
				adhub_adview.init(activity, Start.AdHubId, AdSize.BANNER);
			}
			adhub_adview.setListener(new AdNotificationListener() {
				@Override
				public void onAdReceived(AdHubView adView) {
					mBannerListener.onBannerLoaded(adView);
				}
				@Override
				public void onAdFailed(AdHubView adView, Exception exception) {
					mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
				}
			});
			
			// Only the holder that matches runGame receives the view; for LEVEL no holder gets it.
			if(Start.runGame == Start.CHOOSED_GAME.MEMORY) MemoryMain.mopub_adview.setAdContentView(adhub_adview);
			if(Start.runGame == Start.CHOOSED_GAME.JIGSAW) PuzzleMain.mopub_adview.setAdContentView(adhub_adview);
			if(Start.runGame == Start.CHOOSED_GAME.SHAPE) ShapeMain.mopub_adview.setAdContentView(adhub_adview);
			if(Start.runGame == Start.CHOOSED_GAME.MATCH) MatchMain.mopub_adview.setAdContentView(adhub_adview);
			if(Start.runGame == Start.CHOOSED_GAME.SCRATCH) ScratchMain.mopub_adview.setAdContentView(adhub_adview);
			if(Start.runGame == Start.CHOOSED_GAME.DOT) DotMain.mopub_adview.setAdContentView(adhub_adview);
			// LEVEL reports no fill at once, and the startAd guard below means no request is made
			// for it.
			if(Start.runGame == Start.CHOOSED_GAME.LEVEL){
				mBannerListener.onBannerFailed(MoPubErrorCode.NETWORK_NO_FILL);
			}			
			// The request starts only after the listener is attached, so the received or failed
			// result always reaches MoPub.
			if(Start.runGame != Start.CHOOSED_GAME.LEVEL) adhub_adview.startAd();
		}
	}

	/**
	 * Lets go of the last view, so that it no longer keeps its listener and activity.
	 */
	@Override
	public void onInvalidate() {
		adhub_adview = null;
	}
}
