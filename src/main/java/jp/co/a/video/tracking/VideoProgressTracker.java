/*
 * Turns playback progress into tracking events. The constructor schedules a callback for every
 * "progress" tracking event at its offset and, unless the conversion offset is 0 or its timing is
 * "100%", one conversion callback, all through the subclass's scheduleCallback. trackProgress is
 * fed duration and position: it tracks start once the position moves past 0 and then the quartiles
 * as the played fraction crosses 25, 50 and 75 percent; trackComplete tracks completion and calls
 * onPlaybackComplete.
 */
package jp.co.a.video.tracking;

import android.app.Activity;

import jp.co.vendor.sdk.core.callback.CompletionHandler;
import jp.co.a.video.ui.VideoAd;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;
import jp.co.vendor.sdk.ads.video.vast.model.TrackingEvent;

public abstract class VideoProgressTracker extends VideoTrackerBase {

	public VideoProgressTracker(final VideoAd videoAd, final VideoPlayer videoPlayer, final Activity activity) {
		super(videoAd, videoPlayer, activity);

		registerProgressListeners(adInfo);
		registerTimedEvent(adInfo);
	}

	private void registerProgressListeners(final AdInfo adInfo) {
		for (final TrackingEvent event : adInfo.creative.trackingEvents) {
			if ("progress".equals(event.event)) {
				scheduleCallback(event.offset, new ProgressEventCallback(this, event));
			}
		}
	}

	private void registerTimedEvent(final AdInfo adInfo) {
		if (adInfo.conversionOffset == 0 || "100%".equals(adInfo.conversion.timing)) {
			return;
		}

		scheduleCallback(adInfo.conversionOffset, new TimedEventCallback(this, adInfo));
	}

	protected abstract void scheduleCallback(double time, final CompletionHandler<Object> callback);
	
	boolean			isReady;

	protected void trackEvent(final String eventName, final int position) {
		TrackingEvent.track(adInfo, eventName, position, true);
	}
	
	protected void trackProgress(final int duration, final int position) {

		if (!isStarted) {
			// 再生位置が進んでいればstartをトラッキングする
			if (duration > -1 && position > 0) {
				trackStart();
			}
		}

		if (isStarted) {
			// With duration 20000 and position 5200 the fraction is 0.26, past the first quartile.
			// The else-if chain tracks at most one quartile per call, so a jump past several
			// thresholds is caught up over the following calls.
			final double progress = (double)position / duration;
			if (!isFirstQuartileTracked && 0.25 < progress) {
				trackFirstQuartile();
			} else if (!isMidpointTracked && 0.50 < progress) {
				trackMidpoint();
			} else if (!isThirdQuartileTracked && 0.75 < progress) {
				trackThirdQuartile();
			}
		}
	}

	protected void trackStart() {
		isStarted = true;
		// Start is always reported at position 0, while the quartiles use getCurrentPosition.
		trackEvent("start", 0);
	}

	protected void trackFirstQuartile() {
		isFirstQuartileTracked = true;
		trackEvent("firstQuartile", getCurrentPosition());
	}

	protected void trackMidpoint() {
		isMidpointTracked = true;
		trackEvent("midpoint", getCurrentPosition());
	}

	protected void trackThirdQuartile() {
		isThirdQuartileTracked = true;
		trackEvent("thirdQuartile", getCurrentPosition());
	}

	protected void trackComplete(final int position) {
		trackEvent("complete", position);
		onPlaybackComplete();
	}

}
