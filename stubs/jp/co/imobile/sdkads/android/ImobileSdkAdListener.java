// Stand-in for the jp.co.imobile.sdkads.android SDK (outside code not available here): the per-spot listener (the misspelt click callback is the SDK's own name).
package jp.co.imobile.sdkads.android;

public abstract class ImobileSdkAdListener {
	public void onAdReadyCompleted() {
	}

	public void onAdShowCompleted() {
	}

	public void onAdCliclkCompleted() {
	}

	public void onAdCloseCompleted() {
	}

	public void onFailed(FailNotificationReason reason) {
	}
}
