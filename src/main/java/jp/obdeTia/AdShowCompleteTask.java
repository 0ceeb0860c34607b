/*
 * Makes the banner container visible, calls e() and g() on nendView when it exists, then clears
 * hidden.
 */
package jp.obdeTia;

import android.view.View;

class AdShowCompleteTask implements Runnable {

	final BannerAd adUnit;

	AdShowCompleteTask(BannerAd bannerAd) {
		adUnit=bannerAd;
	}

	@Override
	public void run() {
		adUnit.container.setVisibility(View.VISIBLE);
		if( adUnit.nendView!=null ) {
			adUnit.nendView.e();
			adUnit.nendView.g();

		}

		adUnit.hidden = false;


	}
}
