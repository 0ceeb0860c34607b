package jp.co.a.video.tracking;

/**
 * Forwards to VideoTrackerBase.access$3000 for the tracker it was given.
 */
class CleanupRunnable implements Runnable {

	final VideoTrackerBase	player;

	CleanupRunnable(final VideoTrackerBase player) {
		this.player = player;
	}

	@Override
	public void run() {
		VideoTrackerBase.access$3000(player);
	}

}
