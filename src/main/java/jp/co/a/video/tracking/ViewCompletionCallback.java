/*
 * Completion handler that, given the VideoPlayer, runs the base completion step and then starts
 * its video view; any other value type fails the cast.
 */
package jp.co.a.video.tracking;

import jp.co.vendor.sdk.core.callback.CompletionHandler;

class ViewCompletionCallback extends CompletionHandler {

	final VideoTrackerBase	tracker;

	ViewCompletionCallback(final VideoTrackerBase tracker) {
		this.tracker = tracker;
	}

	@Override
	public void completionBlock(final Object value) {
		onCompleted((VideoPlayer)value);
	}

	public void onCompleted(final VideoPlayer value) {
		super.completionBlock(value);
		value.videoView.start();
	}

}
