/*
 * Connects AdVideoView's detach callback to the tracker's release.
 */
package jp.co.a.video.tracking;

/**
 * The player's video view left the window: the tracker stops.
 */
class TerminateListener {

	final VideoTrackerBase	tracker;

	TerminateListener(final VideoTrackerBase tracker) {
		this.tracker = tracker;
	}

	void onTerminate() {
		tracker.release();
	}
}
