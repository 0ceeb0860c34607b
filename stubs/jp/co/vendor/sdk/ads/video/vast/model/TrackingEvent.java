// Stand-in for the video-ad vendor's core (outside code not available here): a VAST tracking event, whose request goes to the ad's tracking URL.
package jp.co.vendor.sdk.ads.video.vast.model;

import java.util.Locale;

import jp.co.vendor.sdk.core.net.HttpClient;
import jp.co.vendor.sdk.core.net.ResponseHandler;

public class TrackingEvent {

	/** The event name: "creativeView", "start", "firstQuartile", "progress", "complete", ... */
	public final String	event;
	/** For "progress": milliseconds into the video. */
	public final double	offset;
	/** The tracking URL; "[CONTENTPLAYHEAD]" in it becomes the position. */
	public final String	url;
	boolean				tracked;

	public TrackingEvent(final String event, final double offset, final String url) {
		this.event = event;
		this.offset = offset;
		this.url = url;
	}

	/**
	 * Sends every event of that name of the ad at the position (milliseconds); with once, an event
	 * already sent is not sent again.
	 */
	public static void track(final AdInfo adInfo, final String eventName, final int position, final boolean once) {
		for (final TrackingEvent event : adInfo.creative.trackingEvents) {
			if (eventName.equals(event.event) && !(once && event.tracked)) {
				event.track(position);
			}
		}
	}

	/** Sends this event's request at the position (milliseconds). */
	public void track(final int position) {
		tracked = true;
		send(url.replace("[CONTENTPLAYHEAD]", playhead(position)));
	}

	static void send(final String url) {
		HttpClient.request("GET", url, null, 5000.0F, new ResponseHandler());
	}

	private static String playhead(final int millis) {
		final int ms = Math.max(millis, 0);
		return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
	}
}
