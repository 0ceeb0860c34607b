/*
 * A delayed handler that reveals the skip button on the full-screen player.
 */
package jp.co.a.video.tracking;

import android.view.View;

import jp.co.vendor.sdk.core.callback.CompletionHandler;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

/**
 * The skip delay has passed: the skip button shows (when the ad can be skipped).
 */
class SkipButtonCallback extends CompletionHandler<Object> {

	final FullscreenVideoTracker	tracker;
	final AdInfo					adInfo;

	SkipButtonCallback(final FullscreenVideoTracker tracker, final AdInfo adInfo) {
		this.tracker = tracker;
		this.adInfo = adInfo;
	}

	@Override
	public void completionBlock() {
		final VideoPlayer videoPlayer = tracker.playerRef.get();
		// The player may already have been collected when the delay ends, and a non-skippable ad
		// never shows the button.
		if (videoPlayer != null && adInfo.isSkippable) {
			videoPlayer.skipButton.setVisibility(View.VISIBLE);
		}
	}
}
