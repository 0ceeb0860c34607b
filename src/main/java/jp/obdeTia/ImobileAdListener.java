/*
 * Only a failure does anything: it logs the reason, raises failCount and calls restartAdsense, the
 * same path as AdNetworkListener's failures. Show-complete is just logged, and the other callbacks
 * are empty.
 */
package jp.obdeTia;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

class ImobileAdListener extends ImobileSdkAdListener {

	final BannerAd adUnit;

	ImobileAdListener(BannerAd bannerAd) {
		adUnit=bannerAd;
	}

	@Override
	public void onAdReadyCompleted() {


	}

	@Override
	public void onAdShowCompleted() {

		DebugLog.logTagged("adTrace","iMobile OK");
	}

	@Override
	public void onAdCliclkCompleted() {


	}

	@Override
	public void onAdCloseCompleted() {


	}

	@Override
	public void onFailed(FailNotificationReason errorReason) {
		DebugLog.logTagged("adTrace","iMobile失敗",errorReason);
		adUnit.failCount++;
		adUnit.restartAdsense();

	}
}
