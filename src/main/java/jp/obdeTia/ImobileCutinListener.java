/*
 * Forwards i-mobile SDK ad events for the AdShowRunnable it holds. Ready, show and click events
 * are ignored. Closing and failures only write an adTrace debug log line, and failures include
 * their reason.
 */
package jp.obdeTia;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

class ImobileCutinListener extends ImobileSdkAdListener {
	final AdShowRunnable owner;
	ImobileCutinListener(AdShowRunnable owner_) { owner = owner_; }

	@Override
	public void onAdReadyCompleted() { }

	@Override
	public void onAdShowCompleted() { }

	@Override
	public void onAdCliclkCompleted() { }

	@Override
	public void onAdCloseCompleted() {
		DebugLog.logTagged("adTrace", "onAdCloseCompleted");
	}

	@Override
	public void onFailed(FailNotificationReason reason) {
		DebugLog.logTagged("adTrace", "reason", reason);
	}
}
