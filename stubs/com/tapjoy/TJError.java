// Stand-in for the com.tapjoy SDK (outside code not available here): a request error with its code and message.
package com.tapjoy;

public class TJError {
	public final int code;
	public final String message;

	public TJError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
