// Stand-in for the com.directtap SDK (outside code not available here): the full-screen ad listener.
package com.directtap;

import android.app.Activity;

public interface DirectTapListener {
	void onStartWaiting(Activity activity);

	void onShow(Activity activity);

	/** Returns whether the SDK should stay quiet about it. */
	boolean onShowNotPossible(Activity activity, int reason);

	void onDismiss(Activity activity, int reason);
}
