// Stand-in for the com.amoad.amoadsdk SDK (outside code not available here): sends nothing.
package com.amoad.amoadsdk;

import android.app.Activity;

public class AMoAdSdk {
	/** The SDK reports the install to its network here; the stand-in does nothing. */
	public static void sendUUID(Activity activity) {
	}
}
