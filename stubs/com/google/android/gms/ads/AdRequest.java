// Stand-in for the com.google.android.gms ads SDK (outside code not available here): a request that carries nothing (the stand-in's loads do not look at it).
package com.google.android.gms.ads;

public final class AdRequest {
	public static final String DEVICE_ID_EMULATOR = "emulator";
	/** The error code a load reports when the ad unit id is missing. */
	public static final int ERROR_CODE_INVALID_REQUEST = 1;

	public static final class Builder {
		/**
		 * Ignored here; Google's builder registers this test device.
		 */
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
