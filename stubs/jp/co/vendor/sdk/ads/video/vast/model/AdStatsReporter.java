// Stand-in for the video-ad vendor's core (outside code not available here): reports an ad's conversion to its conversion URL.
package jp.co.vendor.sdk.ads.video.vast.model;

public class AdStatsReporter {

	/** Requests the ad's conversion URL with the value added as "value"; nothing without a URL. */
	public static void reportConversion(final AdInfo adInfo, final int value) {
		final String url = adInfo.conversion.url;
		if (url != null && url.length() > 0) {
			TrackingEvent.send(url + (url.indexOf('?') < 0 ? "?" : "&") + "value=" + value);
		}
	}
}
