// Stand-in for the com.chartboost.sdk SDK (outside code not available here): load error kinds.
package com.chartboost.sdk.Model;

public final class CBError {
	public enum CBImpressionError {
		/** Started without an app id and signature. */
		INVALID_LOCATION,
		/** Nothing cached for the location. */
		NO_AD_FOUND
	}
}
