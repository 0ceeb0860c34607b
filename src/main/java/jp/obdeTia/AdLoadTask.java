/*
 * When run, re-applies the BannerAd's stored xPos and yPos through applyPosition.
 */
package jp.obdeTia;

class AdLoadTask implements Runnable {

	final BannerAd adUnit;

	AdLoadTask(BannerAd bannerAd) {
		adUnit=bannerAd;
	}

	@Override
	public void run() {
		adUnit.applyPosition(adUnit.xPos, adUnit.yPos);
	}
}
