/*
 * Drives the start of fullscreen playback: it records the creative-view and impression tracking,
 * then either shows the end card or lays out the video overlay. When the video can play, the
 * overlay step fills the player, tracks the fullscreen event at the current position, reveals the
 * overlay view, queues the skip button through the inherited scheduleCallback and shows the icon
 * text. All view work goes through playerRef, so it must still yield the player when these methods
 * run.
 */
package jp.co.a.video.tracking;

import android.app.Activity;
import android.view.View;

import jp.co.vendor.sdk.core.io.ImageUtils;
import jp.co.a.video.ui.VideoAd;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;
import jp.co.vendor.sdk.ads.video.vast.model.ImpressionTracker;
import jp.co.vendor.sdk.ads.video.vast.model.TrackingEvent;

public abstract class FullscreenVideoTracker extends TimedProgressTracker {

	public FullscreenVideoTracker(final VideoAd videoAd, final VideoPlayer videoPlayer, final Activity activity) {
		super(videoAd, videoPlayer, activity);
	}

	protected void onStartPlayback() {
		TrackingEvent.track(adInfo, "creativeView", 0, true);
		ImpressionTracker.track(adInfo);
		// Without a playable video the overlay, skip button and icon text are all skipped and the
		// end card is shown at once.
		if (!canPlayVideo) {
			showEndCard();
		} else {
			showVideoOverlay(adInfo);
		}
	}

	protected void showEndCard() {
		playerRef.get().showEndCard(adInfo.getEndCard());
	}

	/** The video plays: it fills the player, "fullscreen" is tracked, the overlay (skip button, icon text) shows. */
	protected void showVideoOverlay(final AdInfo adInfo) {
		setupFullscreen(adInfo);
		TrackingEvent.track(adInfo, "fullscreen", getCurrentPosition(), true);

		playerRef.get().overlayView.setVisibility(View.VISIBLE);

		scheduleSkipButton(adInfo);
		showIconText(adInfo);
	}

	private void showIconText(final AdInfo adInfo) {
		if (canPlayVideo && adInfo.showIconText) {
			playerRef.get().iconTextView.setVisibility(View.VISIBLE);
			playerRef.get().iconTextView.setText(adInfo.iconText);
			if (adInfo.iconImage != null) {
				ImageUtils.setImageDrawable(playerRef.get().iconTextView, adInfo.iconImage);
			}
		}
	}

	private void scheduleSkipButton(final AdInfo adInfo) {
		if (canPlayVideo && adInfo.isSkippable) {
			// The delay in seconds is scaled by 1000 to match the playback positions it is
			// compared with, so a 5-second delay is keyed as 5000.0.
			scheduleCallback(adInfo.skipDelay * 1000.0F, new SkipButtonCallback(this, adInfo));
		}
	}
}
