/*
 * Keeps only the AdController and reads its tapJoyPlacement when run, not when constructed.
 */
package jp.obdeTia;

/**
 * Shows the Tapjoy wall placement on the UI thread once requestTapJoyWall found its content ready.
 */
class TapJoyWallRunnable implements Runnable {

	final AdController owner;

	TapJoyWallRunnable(AdController adController) {
		owner = adController;
	}

	@Override
	public void run() {
		owner.tapJoyPlacement.showContent();
	}
}
