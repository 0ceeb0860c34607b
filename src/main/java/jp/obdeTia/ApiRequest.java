/*
 * Holds one form-encoded POST call and its reply. Callers build the request, call attach to add
 * the shared identity fields, add their own fields with put, then call send. OkHttp runs the call
 * and passes it to ApiCallback, which fills result and rawBytes. deliverSuccess or deliverFailure
 * then run onSuccess or onFailure on the UI thread, and subclasses override those hooks.
 */
package jp.obdeTia;

import java.util.HashMap;

import okhttp3.FormBody;
import okhttp3.Request;

public class ApiRequest {
	/**
	 * Set to 0 by the constructor and not otherwise read or written here.
	 */
	public int status;
	GameController app;
	HashMap<String, Object> params;
	public byte[] rawBytes;
	public String result;
	/**
	 * Points to this object, so subclass hooks can read results through self.
	 */
	public ApiRequest self;
	String url;

	public ApiRequest(String endpoint) {
		this.params = new HashMap<>();
		this.result = null;
		this.rawBytes = null;
		this.status = 0;
		this.self = this;
		// A full URL is kept as given; a bare name such as "rank.php" becomes the fixed API base
		// plus that name.
		if (endpoint.startsWith("http")) {
			this.url = endpoint;
		} else {
			this.url = "http://api.example/php/" + endpoint;
		}
	}

	/**
	 * Must run before a reply arrives, because both delivery methods use app.activity. The
	 * language code is "jp" or "kr" when those flags are set, otherwise "en".
	 */
	void attach(GameController gc) {
		this.app = gc;
		this.params.put("UUID", this.app.storeId);
		this.params.put("appName", this.app.config.appName);
		this.params.put("platform", "a");
		this.params.put("local", GameController.isJapanese ? "jp" : GameController.isKorean ? "kr" : "en");
	}

	public ApiRequest put(String key, Object val) {
		this.params.put(key, val);
		return this;
	}

	public void send() {
		FormBody.Builder form = new FormBody.Builder();
		for (String key : this.params.keySet()) {
			// Every value is sent as its string form, so a null value is sent as the text "null".
			form.add(key, "" + this.params.get(key));
		}
		Request req = new okhttp3.Request.Builder().url(this.url).post(form.build()).build();
		BaseScene.httpClient.newCall(req).enqueue(new ApiCallback(this));
	}

	final void deliverSuccess() {
		this.app.activity.runOnUiThread(new SuccessDelivery(this));
	}

	final void deliverFailure() {
		this.app.activity.runOnUiThread(new FailureDelivery(this));
	}

	public String getResult() {
		return this.result;
	}

	/**
	 * Splits result again on every call. delim is a regular expression. For "5~120" with "~",
	 * index 1 gives "120" and index 2 gives null.
	 */
	public String getSegment(String delim, int i) {
		if (this.result == null) {
			return null;
		}
		String[] parts = this.result.split(delim);
		return parts.length > i ? parts[i] : null;
	}

	public int getIntSegment(String delim, int i) {
		return BaseScene.toIntSafe(getSegment(delim, i));
	}

	public void onSuccess() {
	}

	public void onFailure() {
	}
}
