package jp.co.a.video.tracking;

/**
 * Closes the ad of the tracker it was given.
 */
class CleanupRunnable implements Runnable {

	final VideoTrackerBase	tracker;

	CleanupRunnable(final VideoTrackerBase tracker) {
		this.tracker = tracker;
	}

	@Override
	public void run() {
		tracker.closeAd();
	}

}
