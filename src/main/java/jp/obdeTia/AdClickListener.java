/*
 * Forwards a click on the ad view to the current scene's onAdClick with this banner's bannerId.
 */
package jp.obdeTia;

import android.view.View;

class AdClickListener implements View.OnClickListener {

	final BannerAd adUnit;

	AdClickListener(BannerAd bannerAd) {
		adUnit=bannerAd;
	}

	@Override
	public void onClick(View v) {
		DebugLog.logTagged("adTrace","onClick onTouch onClick");
		adUnit.context.scene.onAdClick(adUnit.bannerId);
	}
}
