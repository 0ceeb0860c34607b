/*
 * A scheduled callback that fires one tracking event when its time is reached.
 */
package jp.co.a.video.tracking;

import jp.co.vendor.sdk.core.callback.CompletionHandler;
import jp.co.vendor.sdk.ads.video.vast.model.TrackingEvent;

/**
 * A "progress" event's time has come: its request is sent at the current position.
 */
class ProgressEventCallback extends CompletionHandler<Object> {

	final VideoProgressTracker	tracker;
	final TrackingEvent			event;

	ProgressEventCallback(final VideoProgressTracker tracker, final TrackingEvent event) {
		this.tracker = tracker;
		this.event = event;
	}

	@Override
	public void completionBlock() {
		// The position is read when the callback runs, not when it was scheduled, so the request
		// reports the actual playhead.
		event.track(tracker.getCurrentPosition());
	}
}
