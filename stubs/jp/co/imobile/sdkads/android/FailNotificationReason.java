// Stand-in for the jp.co.imobile.sdkads.android SDK (outside code not available here): why a spot failed.
package jp.co.imobile.sdkads.android;

public enum FailNotificationReason {
	/** The spot id is missing. */
	PARAM,
	/** No activity to show a full-screen ad in. */
	AD_NOT_READY
}
