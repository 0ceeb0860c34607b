// Stand-in for the com.tapjoy SDK (outside code not available here): the answer to Tapjoy.connect.
package com.tapjoy;

public interface TJConnectListener {
	void onConnectSuccess();

	void onConnectFailure();
}
