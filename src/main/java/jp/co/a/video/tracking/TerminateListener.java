package jp.co.a.video.tracking;

/**
 * The player's video view left the window: the tracker stops.
 */
class TerminateListener {

	final VideoTrackerBase	player;

	TerminateListener(final VideoTrackerBase player) {
		this.player = player;
	}

	void onTerminate() {
		player.release();
	}
}
