package jp.obdeTia;

/**
 * Refreshes the ad views, then sets pending back to 0.
 */
class ResetRunnable implements Runnable {
	final RankingCardScreen screen;

	ResetRunnable(RankingCardScreen rc) {
		screen = rc;
	}
	@Override
	public void run() {
		screen.refreshAdViews();
		screen.pending = 0;
	}
};
