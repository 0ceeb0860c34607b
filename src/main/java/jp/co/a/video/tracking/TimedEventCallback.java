package jp.co.a.video.tracking;

import jp.co.vendor.sdk.core.callback.CompletionHandler;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

/**
 * The ad's conversion offset has been reached: the conversion is tracked.
 */
class TimedEventCallback extends CompletionHandler<Object> {

	final VideoProgressTracker	player;

	TimedEventCallback(final VideoProgressTracker player, final AdInfo adInfo) {
		this.player = player;
	}

	@Override
	public void completionBlock() {
		player.trackConversion();
	}
}
