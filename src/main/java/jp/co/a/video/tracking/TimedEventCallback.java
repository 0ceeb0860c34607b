/*
 * A scheduled handler that reports the conversion through the tracker.
 */
package jp.co.a.video.tracking;

import jp.co.vendor.sdk.core.callback.CompletionHandler;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

/**
 * The ad's conversion offset has been reached: the conversion is tracked.
 */
class TimedEventCallback extends CompletionHandler<Object> {

	final VideoProgressTracker	tracker;

	TimedEventCallback(final VideoProgressTracker tracker, final AdInfo adInfo) {
		this.tracker = tracker;
	}

	@Override
	public void completionBlock() {
		// trackConversion only calls the listener, so for a tracker without one this does nothing.
		tracker.trackConversion();
	}
}
