/*
 * Turns a fetched landing page into web view content on the main thread. The Content-Type header
 * gives the mime type and charset, the bytes are decoded with that charset, and the page loads
 * with its URL as the base.
 */
package jp.co.a.video.ui;

import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * Shows a fetched landing page in the web view, on the main thread. The page's URL is the base for
 * its relative links; type and charset come from its Content-Type (text/html, UTF-8 without one).
 */
class LandingResponseTask implements Runnable {

	final LandingResponseHandler		handler;
	final String						url;
	final Map<String, List<String>>	headers;
	final byte[]						bytes;

	LandingResponseTask(LandingResponseHandler handler, String url, Map<String, List<String>> headers, byte[] bytes) {
		this.handler = handler;
		this.url = url;
		this.headers = headers;
		this.bytes = bytes;
	}

	@Override
	public void run() {
		String mimeType = "text/html";
		String encoding = "UTF-8";
		// The lookup uses the lowercase key "content-type", and a null header map keeps the
		// defaults.
		List<String> contentType = headers == null ? null : headers.get("content-type");
		if (contentType != null && !contentType.isEmpty()) {
			// Only the first header value counts. For example, text/html; charset="EUC-JP" gives
			// mime type text/html and encoding EUC-JP; 8 is the length of charset=, and the quotes
			// are removed.
			String[] parts = contentType.get(0).split(";");
			mimeType = parts[0].trim();
			for (int i = 1; i < parts.length; i++) {
				String part = parts[i].trim();
				// Matched case-insensitively; a later charset parameter overrides an earlier one.
				if (part.toLowerCase().startsWith("charset=")) {
					encoding = part.substring(8).replace("\"", "");
				}
			}
		}
		Charset charset;
		// An unknown or malformed charset name throws, and UTF-8 is used instead.
		try {
			charset = Charset.forName(encoding);
		} catch (Exception e) {
			charset = Charset.forName("UTF-8");
		}
		// A missing body loads an empty page.
		String page = bytes == null ? "" : new String(bytes, charset);
		// The charset's canonical name is passed on, and the history URL is null.
		handler.webView.loadDataWithBaseURL(url, page, mimeType, charset.name(), null);
	}
}
