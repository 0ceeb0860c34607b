/*
 * Click handler that only sets the ranking bridge's isTitleScene flag to true.
 */
package jp.obdeTia;

import android.view.View;

class ReadyClickListener implements View.OnClickListener {
		final RankingCardScreen screen;

		ReadyClickListener(RankingCardScreen rc) {
			screen = rc;
		}
		@Override
		public void onClick(View view) {
			screen.rankingBridge.isTitleScene = true;
		}
	};
