/*
 * Handles the device check reply, whose first "~" field is an integer flag. Any success enables
 * touch input; a flag of 0 also sets landscape and 1 turns sound on.
 */
package jp.obdeTia;

class DeviceBrandResponse extends ApiRequest {
	final BaseScene context;

	DeviceBrandResponse(BaseScene ctx, String url) {
		super(url);
		this.context = ctx;
	}

	@Override
	public void onSuccess() {
		int sandbox = this.self.getIntSegment("~", 0);
		System.out.println("checkDeviceBrand " + sandbox);

		this.context.isTouchEnabled = true;

		if (sandbox == 0) {
			this.context.isLandscape = true;
		}
		if (sandbox == 1) {
			this.context.isSoundOn = true;
		}
	}
}
