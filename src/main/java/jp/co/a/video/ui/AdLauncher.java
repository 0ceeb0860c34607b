/*
 * Opens an ad by id: the id is looked up in the shared ad map, a "full" ad opens VideoActivity
 * with that id, and a "banner" ad opens VideoActivity with the id of its linked ad when it has
 * one; other types do nothing. The listener and delegate setters forward to AdEventLogger per ad
 * instance id.
 */
package jp.co.a.video.ui;

import android.app.Activity;
import android.content.Intent;

import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;
import jp.co.a.video.tracking.AdEventLogger;

public class AdLauncher {

	public static void launch(final String adId, Activity activity) {
		AdInfo adinfo = AdInfo.getAdMap().get(adId);
		
		if("full".equals(adinfo.adType)) {
			// Full-Screen VAST Ad
			startFullscreenActivity(adId, activity);
			
		} else if("banner".equals(adinfo.adType) && adinfo.linkedAd != null) {
			// The banner itself is not played; its linked ad's id goes to the activity, which
			// looks it up in the same map.
			startFullscreenActivity(adinfo.linkedAd.adId, activity);
		}
		
	}

	private static void startFullscreenActivity(final String adId, Activity activity) {
		final Intent intent = new Intent(activity, VideoActivity.class);
		intent.putExtra("INTENT_KEY_VideoAdId", adId);
		activity.startActivity(intent);
	}
	
	 public static void setEventListener( String adInstanceId, AdEventListener listener ) {
		 AdEventLogger.setEventListener(adInstanceId, listener);
    }
	 
	 public static void setLandingPageDelegate( String adInstanceId, LandingPageDelegate delegate ) {
		 AdEventLogger.setLandingPageDelegate(adInstanceId, delegate);
    }
	 
	 public static void clearAdListeners() {
		 AdEventLogger.clearListeners();
	 }
}
