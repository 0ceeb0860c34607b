/*
 * Removes the screen's views, then clears the ranking bridge's ranking-scene flag.
 */
package jp.obdeTia;

class ResetFlagRunnable implements Runnable {
		final RankingCardScreen screen;

		ResetFlagRunnable(RankingCardScreen rc) {
			screen = rc;
		}
		@Override
		public void run() {
			screen.removeViews();
			screen.rankingBridge.isRankingScene = false;
		}
	};
