/*
 * Copies the player data reply into the shared dataMap as alternating key and value fields.
 */
package jp.obdeTia;

class PlayerDataResponse extends ApiRequest {
	final BaseScene context;

	PlayerDataResponse(BaseScene ctx, String url) {
		super(url);
		this.context = ctx;
	}

	@Override
	public void onSuccess() {
		System.out.println("playerDataGet SUCCESS " + this.self.result);

		// Response is a "~"-separated list of key/value pairs
		int i = 0;
		// For "a~1~b~2" this stores a=1 and b=2. A trailing key with no value is dropped and stops
		// the loop.
		while (true) {
			String key = this.self.getSegment("~", i * 2);
			if (key == null) {
				return;
			}
			String val = this.self.getSegment("~", i * 2 + 1);
			if (val == null) {
				return;
			}
			((BaseScene) this.context).dataMap.put(key, val);
			System.out.println(key + " " + val);
			i++;
		}
	}
}
