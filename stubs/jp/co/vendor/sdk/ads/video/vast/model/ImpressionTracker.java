// Stand-in for the video-ad vendor's core (outside code not available here): sends the ad's impression requests.
package jp.co.vendor.sdk.ads.video.vast.model;

public class ImpressionTracker {

	/** Requests every impression URL of the ad. */
	public static void track(final AdInfo adInfo) {
		for (final String url : adInfo.impressionUrls) {
			TrackingEvent.send(url);
		}
	}
}
