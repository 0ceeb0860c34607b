package jp.co.a.video.tracking;

/**
 * Closes the ad of the tracker it was given.
 */
class CleanupRunnable implements Runnable {

	final VideoTrackerBase	player;

	CleanupRunnable(final VideoTrackerBase player) {
		this.player = player;
	}

	@Override
	public void run() {
		player.closeAd();
	}

}
