/*
 * Passes every touch on the ad view to handleTouch, together with the container's position.
 * Returning true consumes the event even when container is null.
 */
package jp.obdeTia;

import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener {

	final BannerAd adUnit;

	AdTouchListener(BannerAd bannerAd) {
		adUnit=bannerAd;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if( adUnit.container!=null ) {
			adUnit.context.handleTouch(event, adUnit.container.getX(), adUnit.container.getY());
		}
		return true;//true=消費する
	}
}
