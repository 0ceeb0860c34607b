/*
 * Moves one progress tick from the Timer thread to the main thread.
 */
package jp.co.a.video.tracking;

/**
 * Runs one tick of the progress timer task it was given on the main thread.
 */
class ProgressTickRunnable implements Runnable {

	final ProgressTimerTask	task;

	ProgressTickRunnable(final ProgressTimerTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.tick();
	}

}
