package jp.co.a.video.tracking;

import android.view.View;

import jp.co.vendor.sdk.core.callback.CompletionHandler;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

/**
 * The skip delay has passed: the skip button shows (when the ad can be skipped).
 */
class SkipButtonCallback extends CompletionHandler<Object> {

	final FullscreenVideoTracker	player;
	final AdInfo					adInfo;

	SkipButtonCallback(final FullscreenVideoTracker player, final AdInfo adInfo) {
		this.player = player;
		this.adInfo = adInfo;
	}

	@Override
	public void completionBlock() {
		final VideoPlayer videoPlayer = player.playerRef.get();
		if (videoPlayer != null && adInfo.isSkippable) {
			videoPlayer.skipButton.setVisibility(View.VISIBLE);
		}
	}
}
