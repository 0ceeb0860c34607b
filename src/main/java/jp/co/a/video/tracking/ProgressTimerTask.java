package jp.co.a.video.tracking;

import java.util.TimerTask;

import jp.co.vendor.sdk.core.thread.ThreadHelper;

/**
 * One tick of the progress timer. The tick runs on the main thread, where the player and the
 * callbacks live, and only while the video plays: the due callbacks run, then onProgress. Once the
 * player is gone the task ends.
 */
class ProgressTimerTask extends TimerTask {

	final TimedProgressTracker	player;

	ProgressTimerTask(final TimedProgressTracker player) {
		this.player = player;
	}

	@Override
	public void run() {
		ThreadHelper.runOnMainThread(new ProgressTickRunnable(this));
	}

	void tick() {
		final VideoPlayer videoPlayer = player.playerRef.get();
		if (videoPlayer == null) {
			cancel();
			return;
		}
		if (player.timer == null || !videoPlayer.videoView.isPlaying()) {
			return;
		}
		final int duration = videoPlayer.videoView.getDuration();
		final int position = videoPlayer.videoView.getCurrentPosition();
		player.checkCallbacks(duration, position);
		player.onProgress(duration, position);
	}
}
