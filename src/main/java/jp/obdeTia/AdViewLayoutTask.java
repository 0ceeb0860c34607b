/*
 * Sizes the banner container to getWidth() by sizeType, both scaled by viewScale and rounded with
 * +0.5.
 */
package jp.obdeTia;

import android.widget.FrameLayout;

class AdViewLayoutTask implements Runnable {

	final BannerAd adUnit;

	AdViewLayoutTask(BannerAd bannerAd) {
		adUnit=bannerAd;
	}

	@Override
	public void run() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				(int) ( adUnit.getWidth() * adUnit.context.textCanvas.viewScale + 0.5f),
				(int) ( adUnit.sizeType * adUnit.context.textCanvas.viewScale + 0.5f));
		// The first run adds the container to parentLayout, and later runs only update its layout
		// params.
		if( adUnit.container.getParent()==null)
			adUnit.parentLayout.addView(adUnit.container, params);
		else
			adUnit.container.setLayoutParams(params);
	}
}
