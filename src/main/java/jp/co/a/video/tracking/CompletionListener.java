package jp.co.a.video.tracking;

import android.media.MediaPlayer;

/**
 * The video reached its end: "complete" is tracked at the end position, then the end card shows.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoProgressTracker	player;

	CompletionListener(final VideoProgressTracker player) {
		this.player = player;
	}

	@Override
	public void onCompletion(final MediaPlayer mediaPlayer) {
		player.trackComplete(player.getCurrentPosition());
	}
}
