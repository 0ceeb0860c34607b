/*
 * When run, calls the BannerAd's onStop and does nothing else.
 */
package jp.obdeTia;

class AdRefreshTask implements Runnable {

	final BannerAd adUnit;

	AdRefreshTask(BannerAd bannerAd) {
		adUnit=bannerAd;
	}

	@Override
	public void run() {
		adUnit.onStop();
	}
}
