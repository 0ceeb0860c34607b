/*
 * Turns the HTTP outcome of an ApiRequest into exactly one success or failure delivery. On a 2xx
 * reply the body is kept both as bytes and as a string before success is scheduled. A non-2xx
 * reply, a body read error or a transport error stores a description in result and schedules
 * failure instead.
 */
package jp.obdeTia;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class ApiCallback implements Callback {
	final ApiRequest request;

	ApiCallback(ApiRequest request) {
		this.request = request;
	}

	@Override
	public void onResponse(Call call, Response response) {
		if (response.isSuccessful()) {
			try {
				// Reading the body can throw; the error text then becomes the result and failure
				// is delivered, so callers never see a partial success.
				this.request.rawBytes = response.body().bytes();
			} catch (IOException e) {
				this.request.result = e.toString();
				this.request.deliverFailure();
				return;
			}
			// The string is built from rawBytes with the platform default charset.
			this.request.result = new String(this.request.rawBytes);
			try {
				this.request.deliverSuccess();
				return;
			} catch (Exception e2) {
				// If scheduling success throws, result is cleared and failure is delivered, so the
				// request still gets one callback.
				System.err.println(this.request.url + " " + e2);
				this.request.result = null;
				this.request.deliverFailure();
				return;
			}
		}
		// The unsuccessful response is closed here because its body is never read.
		response.close();
		this.request.result = response.toString();
		this.request.deliverFailure();
	}

	@Override
	public void onFailure(Call call, IOException e) {
		this.request.result = e.toString();
		this.request.deliverFailure();
	}
}
