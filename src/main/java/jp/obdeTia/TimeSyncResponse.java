/*
 * Gets the server's Unix time in seconds and stores the gap to local time as the shared offset.
 * timeRequestCount becomes 1 on a valid reply and -1 on failure.
 */
package jp.obdeTia;

class TimeSyncResponse extends ApiRequest {
	final BaseScene context;

	TimeSyncResponse(BaseScene ctx, String url) {
		super(url);
		this.context = ctx;
	}

	@Override
	public void onSuccess() {
		long time = 0;
		try {
			time = BaseScene.toLongSafe(this.self.getResult());
		} catch (NumberFormatException e) {
		}
		// A zero or unparsable reply leaves the offset and counter unchanged. A server time of
		// 1000100 against local 1000000 gives an offset of 100.
		if (time != 0) {
			BaseScene.timeOffset = time - System.currentTimeMillis() / 1000;
			DebugLog.logPair("unixEpochSecondsDiff", Long.valueOf(BaseScene.timeOffset));
			this.context.timeRequestCount = 1;
		}
	}

	@Override
	public void onFailure() {
		this.context.timeRequestCount = -1;
	}
}
