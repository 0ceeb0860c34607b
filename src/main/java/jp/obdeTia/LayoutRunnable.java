/*
 * Runnable that resets the screen's ad manager state when run.
 */
package jp.obdeTia;

class LayoutRunnable implements Runnable {
		final RankingCardScreen screen;

		LayoutRunnable(RankingCardScreen rc) {
			screen = rc;
		}
		@Override
		public void run() {
			screen.adManager.resetAdState();
		}
	};
