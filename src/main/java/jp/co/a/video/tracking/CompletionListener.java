/*
 * Connects MediaPlayer's completion callback to the progress tracker.
 */
package jp.co.a.video.tracking;

import android.media.MediaPlayer;

/**
 * The video reached its end: "complete" is tracked at the end position, then the end card shows.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoProgressTracker	tracker;

	CompletionListener(final VideoProgressTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		// The position is read when completion fires, so the "complete" event carries the point
		// where the video stopped.
		tracker.trackComplete(tracker.getCurrentPosition());
	}
}
