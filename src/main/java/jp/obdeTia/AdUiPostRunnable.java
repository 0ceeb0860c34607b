/*
 * Posted to the UI thread. run only restarts the banner through the owning task's adUnit.
 */
package jp.obdeTia;

/**
 * The UI-thread half of scheduleRestart: starts the banner again once the wait is over.
 */
class AdUiPostRunnable implements Runnable {

	final AdUiPostTask owner;

	AdUiPostRunnable(AdUiPostTask task) {
		owner = task;
	}

	@Override
	public void run() {
		owner.adUnit.startAdsense();
	}
}
