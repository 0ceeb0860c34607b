/*
 * Handles a click on a card row. The row given at construction is stored as pageStep and added to
 * the current page's card position, and the card found there opens only if it is unlocked. A
 * locked card shows a wall ad when one is available. An unlocked card clears the current page's
 * views, updates the ad buttons and sets rankStep to 1.
 */
package jp.obdeTia;

import android.view.View;

class CardClickListener implements View.OnClickListener {
	final RankingCardScreen screen;
	private final int row;

	CardClickListener(RankingCardScreen rc, int row) {
		screen = rc;
		this.row = row;
	}
	@Override
	public void onClick(View v) {
		if(screen.gameActivity.config.busy || screen.rankStep != 0) return;
		int currentNo = screen.currentPage;
		screen.pageStep = row;
		int tmpGKcardNum = -1;
		// An out-of-range position leaves tmpGKcardNum at -1, which counts as locked; e.g.
		// position 3 with step -4 gives -1.
		if((screen.gameConfig.cardPos[currentNo] + screen.pageStep < 0) || screen.gameConfig.cardPos[currentNo] + screen.pageStep >= screen.gameConfig.cardPos.length) {
		}else{
			tmpGKcardNum = screen.gameConfig.cardPos[screen.gameConfig.cardPos[currentNo] + screen.pageStep];
		}
		DebugLog.logFive("nextNo,tmpGKcardNum", currentNo, screen.pageStep, tmpGKcardNum, screen.unlockedPages);
		if(tmpGKcardNum < 0 || screen.gameConfig.cardPos[tmpGKcardNum] >= screen.unlockedPages){ // locked
			if(screen.adManager.hasWallAd()){
				screen.adManager.showWallAd();
				screen.soundPlayer.playSound(screen.rankingBridge.sceneState);
			}
			return;
		}
		if(screen.pageLayouts[currentNo] != null)
			screen.pageLayouts[currentNo].removeAllViews();
		screen.updateAdButtons(tmpGKcardNum);
		screen.rankStep = 1;
		screen.soundPlayer.playSound(screen.rankingBridge.sceneState);
	}
};
