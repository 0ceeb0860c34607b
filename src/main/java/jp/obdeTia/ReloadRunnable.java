/*
 * Adds the ad views and shows all banners; reload type 1 also refreshes the ad views afterwards.
 */
package jp.obdeTia;

class ReloadRunnable implements Runnable {
	final RankingCardScreen screen;
	private final int reloadType;

	ReloadRunnable(RankingCardScreen rc, int reloadType) {
		screen = rc;
		this.reloadType = reloadType;
	}
	@Override
	public void run() {
		screen.addAdViews();
		screen.adManager.showAllBanners();
		if(reloadType == 1)
			screen.refreshAdViews();
	}
};
