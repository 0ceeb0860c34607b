/*
 * A Timer task whose run only posts a ProgressTickRunnable. On the main thread, tick reads the
 * video view and drives the tracker's due callbacks and progress hook.
 */
package jp.co.a.video.tracking;

import java.util.TimerTask;

import jp.co.vendor.sdk.core.thread.ThreadHelper;

/**
 * One tick of the progress timer. The tick runs on the main thread, where the player and the
 * callbacks live, and only while the video plays: the due callbacks run, then onProgress. Once the
 * player is gone the task ends.
 */
class ProgressTimerTask extends TimerTask {

	final TimedProgressTracker	tracker;

	ProgressTimerTask(final TimedProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		// Timer runs on its own background thread, and view calls must happen on the main thread,
		// so the work is posted instead of done here.
		ThreadHelper.runOnMainThread(new ProgressTickRunnable(this));
	}

	void tick() {
		final VideoPlayer videoPlayer = tracker.playerRef.get();
		// The player is held weakly. Once it is collected, cancel stops this task's future runs.
		if (videoPlayer == null) {
			cancel();
			return;
		}
		// A tick that was already posted when the tracker nulled its timer still runs, and this
		// check drops it. A paused video skips the tick too.
		if (tracker.timer == null || !videoPlayer.videoView.isPlaying()) {
			return;
		}
		final int duration = videoPlayer.videoView.getDuration();
		final int position = videoPlayer.videoView.getCurrentPosition();
		// Due callbacks run before onProgress, and both get the same duration and position pair.
		tracker.checkCallbacks(duration, position);
		tracker.onProgress(duration, position);
	}
}
