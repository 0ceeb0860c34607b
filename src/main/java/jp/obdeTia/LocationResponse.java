/*
 * Sets the shared timezone ID from the location reply and falls back to the device default. The ID
 * is taken from the second "~" field and kept only if Java recognises it. It is saved to storage
 * unless debug mode is on.
 */
package jp.obdeTia;

import java.util.TimeZone;

class LocationResponse extends ApiRequest {
	final BaseScene context;

	LocationResponse(BaseScene ctx, String url) {
		super(url);
		this.context = ctx;
	}

	@Override
	public void onSuccess() {
		DebugLog.logPair("checkLocation SUCCESS", this.self.result);

		BaseScene.timeZoneId = this.self.getSegment("~", 1);
		boolean found = false;
		// A missing field gives null, which matches no ID, so the default is used.
		for (String zone : TimeZone.getAvailableIDs()) {
			if (zone.equals(BaseScene.timeZoneId)) {
				found = true;
				break;
			}
		}
		if (!found) {
			BaseScene.timeZoneId = TimeZone.getDefault().getID();
		}
		DebugLog.logPair("checkLocationTimezone = ", BaseScene.timeZoneId);

		if (!DebugFlags.enabled) {
			this.context.helper.saveString("checkLocationTimezone", BaseScene.timeZoneId);
		}
	}

	@Override
	public void onFailure() {
		BaseScene.timeZoneId = TimeZone.getDefault().getID();
		DebugLog.logPair("checkLocation FAIL", BaseScene.timeZoneId);
	}
}
