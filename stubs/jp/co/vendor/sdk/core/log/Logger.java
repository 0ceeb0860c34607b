// Stand-in for the video-ad vendor's core (outside code not available here): its debug log.
package jp.co.vendor.sdk.core.log;

import android.util.Log;

public class Logger {

	public static void log(final String message) {
		Log.d("VendorSdk", message);
	}
}
