/*
 * A broadcast receiver that pauses this tracker's video when a stop broadcast arrives from a
 * different tracker.
 */
package jp.co.a.video.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Another tracker stopped all videos: this one pauses its video.
 */
class StopBroadcastReceiver extends BroadcastReceiver {

	final TimedProgressTracker	tracker;

	StopBroadcastReceiver(final TimedProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The sender puts its hashCode in the extra. A match means this tracker sent the
		// broadcast, so its own video keeps playing. A missing extra reads as 0.
		if (intent.getIntExtra("SDK_LOCAL_BROADCAST_SENDER_HASH_CODE", 0) != tracker.hashCode()) {
			final VideoPlayer videoPlayer = tracker.playerRef.get();
			if (videoPlayer != null) {
				videoPlayer.pause();
			}
		}
	}
}
