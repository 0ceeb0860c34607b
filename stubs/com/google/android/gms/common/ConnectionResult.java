// Stand-in for the com.google.android.gms common SDK (outside code not available here): the result codes of the services check.
package com.google.android.gms.common;

public final class ConnectionResult {
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
