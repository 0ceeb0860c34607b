/*
 * Receives a downloaded thumbnail and, after the base listener handles the event, stores the
 * decoded drawable on the ad's info.
 */
package jp.co.a.video.tracking;

import android.graphics.drawable.Drawable;

import jp.co.a.a.a.listener.Listener;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

class ThumbnailCallback extends Listener<String, Drawable> {

	private final AdInfo	adInfo;

	ThumbnailCallback(final AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	@Override
	public void onEvent(final String imagePath, final Drawable value) {
		super.onEvent(imagePath, value);
		adInfo.thumbnail = value;
	}

}
