// Stand-in for the video-ad vendor's core (outside code not available here): performs requests on a background thread (okhttp) and hands the body or the error to a ResponseHandler.
package jp.co.vendor.sdk.core.net;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HttpClient {

	private static final OkHttpClient	client	= new OkHttpClient();

	/** A page or other text. */
	public static void request(final String method, final String url, final Map<String, String> headers, final float timeoutMillis, final ResponseHandler handler) {
		send(method, url, headers, timeoutMillis, handler);
	}

	/** A file such as a video. */
	public static void download(final String method, final String url, final Map<String, String> headers, final float timeoutMillis, final ResponseHandler handler) {
		send(method, url, headers, timeoutMillis, handler);
	}

	/** An image or other small resource. */
	public static void fetch(final String method, final String url, final Map<String, String> headers, final float timeoutMillis, final ResponseHandler handler) {
		send(method, url, headers, timeoutMillis, handler);
	}

	/**
	 * The timeout bounds connecting and each read. A bad address, a failed connection or a status
	 * outside 2xx reach handler.onError.
	 */
	private static void send(final String method, final String url, final Map<String, String> headers, final float timeoutMillis, final ResponseHandler handler) {
		final Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				perform(method, url, headers, (long) timeoutMillis, handler);
			}
		}, "VendorSdkHttp");
		thread.setDaemon(true);
		thread.start();
	}

	private static void perform(final String method, final String url, final Map<String, String> headers, final long timeoutMillis, final ResponseHandler handler) {
		final Response response;
		try {
			final Request.Builder builder = new Request.Builder().url(url);
			if (headers != null) {
				for (final Map.Entry<String, String> header : headers.entrySet()) {
					builder.header(header.getKey(), header.getValue());
				}
			}
			final boolean bodyless = "GET".equals(method) || "HEAD".equals(method);
			builder.method(method, bodyless ? null : RequestBody.create(null, new byte[0]));
			final OkHttpClient timed = client.newBuilder()
				.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
				.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS)
				.build();
			response = timed.newCall(builder.build()).execute();
		} catch (final IOException | RuntimeException e) {
			handler.onError(url);
			return;
		}
		final ResponseBody body = response.body();
		try {
			if (!response.isSuccessful() || body == null) {
				handler.onError(url);
				return;
			}
			handler.onResponse(response.request().url().toString(), new BufferedInputStream(body.byteStream()), response.headers().toMultimap());
		} finally {
			response.close();
		}
	}
}
