/*
 * Receives the landing page download: the body is read fully on the calling thread, then a
 * LandingResponseTask carrying the URL, headers and bytes is posted to the main thread, where view
 * work must happen. On error the web view's delegate, if set, is told of the failure.
 */
package jp.co.a.video.ui;

import java.io.BufferedInputStream;
import java.util.List;
import java.util.Map;

import jp.co.vendor.sdk.core.io.StreamUtils;
import jp.co.vendor.sdk.core.net.ResponseHandler;
import jp.co.vendor.sdk.core.thread.ThreadHelper;

class LandingResponseHandler extends ResponseHandler {

	final LandingWebView	webView;

	LandingResponseHandler(LandingWebView webView) {
		this.webView = webView;
	}

	@Override
	public void onResponse(String url, BufferedInputStream responseBody, Map<String, List<String>> headers) {
		super.onResponse(url, responseBody, headers);
		final byte[] bytes = StreamUtils.readStream(responseBody);

		ThreadHelper.runOnMainThread(new LandingResponseTask(this, url, headers, bytes));
	}

	@Override
	public void onError(String url) {
		super.onError(url);
		if ((webView.delegate != null)) {
			webView.delegate.onFail();
		}
	}
}
