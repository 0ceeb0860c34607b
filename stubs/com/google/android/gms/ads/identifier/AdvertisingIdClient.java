// Stand-in for the com.google.android.gms ads.identifier SDK (outside code not available here): no services here, so asking for the id fails.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;

public class AdvertisingIdClient {

	/** Throws, as the call does on a device without the services that hold the id. */
	public static Info getAdvertisingIdInfo(Context context) throws IOException {
		throw new IOException("advertising id service not available");
	}

	public static final class Info {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		public Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}
}
