/*
 * Completion handler that, given the loaded VideoPlayer, runs the base completion step and then
 * shows the end card of the tracker's ad on it.
 */
package jp.co.a.video.tracking;

import jp.co.vendor.sdk.core.callback.CompletionHandler;

class ViewLoadCallback extends CompletionHandler {

	final VideoTrackerBase	tracker;

	ViewLoadCallback(final VideoTrackerBase tracker) {
		this.tracker = tracker;
	}

	@Override
	public void completionBlock(final Object value) {
		onLoaded((VideoPlayer)value);
	}
	
	public void onLoaded(final VideoPlayer value) {
		super.completionBlock(value);
		value.showEndCard(tracker.adInfo.getEndCard());
	}
}
