/*
 * Runs on the main thread. If the player already has a tracker, it resumes; on the first run it
 * records the app's listener on the activity and starts a new ActivityVideoTracker.
 */
package jp.co.a.video.ui;

import jp.co.a.video.tracking.AdEventLogger;
import jp.co.a.video.tracking.VideoPlayer;

/**
 * Starts the activity's ad on the main thread: builds the full-screen tracker, which plays the
 * video on the activity's player. The activity tells the listener set through AdLauncher. After a
 * pause the player just plays on.
 */
class PlaybackStarter implements Runnable {

	final VideoActivity	activity;

	PlaybackStarter(VideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final VideoPlayer player = activity.videoPlayer;
		// The activity may be gone before this runs.
		if (player == null) {
			return;
		}
		// A player that already has a tracker only resumes, so coming back to the activity never
		// restarts the ad.
		if (player.isLoaded()) {
			player.resume();
			return;
		}
		// Looked up by the ad id in AdEventLogger's registry, and null when none was set.
		activity.delegate = AdEventLogger.getEventListener(activity.adInfo.videoAdId);

		new ActivityVideoTracker(new VideoAd(activity.adInfo.videoAdId), player, activity).play();
	}
}
