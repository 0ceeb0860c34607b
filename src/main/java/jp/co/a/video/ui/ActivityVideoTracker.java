/*
 * The concrete full-screen tracker for VideoActivity. It turns player preparation into the
 * listener's onStart and passes every progress tick to trackProgress.
 */
package jp.co.a.video.ui;

import android.app.Activity;
import android.media.MediaPlayer;

import jp.co.a.video.tracking.FullscreenVideoTracker;
import jp.co.a.video.tracking.VideoPlayer;

/**
 * The full-screen tracker of VideoActivity's ad: the prepared video is the start of the ad for the
 * listener, and each progress tick is tracked.
 */
class ActivityVideoTracker extends FullscreenVideoTracker {

	/**
	 * The same VideoAd the base class stores as videoAd.
	 */
	final VideoAd	ad;

	ActivityVideoTracker(VideoAd videoAd, VideoPlayer player, Activity activity) {
		super(videoAd, player, activity);
		ad = videoAd;
	}

	@Override
	protected void bindPlayer(final MediaPlayer mediaPlayer) {
		// onStart fires on every prepare, after VideoPlayer has handed over the MediaPlayer.
		if (listener != null) {
			listener.onStart(ad);
		}
	}

	@Override
	protected void onProgress(final int duration, final int position) {
		trackProgress(duration, position);
	}
}
