// Stand-in for the video-ad vendor's core (outside code not available here): what HttpClient calls with a response's body or an error, on its background thread.
package jp.co.vendor.sdk.core.net;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

import jp.co.vendor.sdk.core.log.Logger;

public class ResponseHandler {

	/**
	 * The response arrived: url is the address that answered (after redirects), the body stream is
	 * closed once this returns, headers have lower-case names.
	 */
	public void onResponse(final String url, final BufferedInputStream responseBody, final Map<String, List<String>> headers) {
		Logger.log("response " + url);
	}

	/** The request failed, or the server answered with an error status. */
	public void onError(final String url) {
		Logger.log("request failed " + url);
	}
}
