/*
 * Gives the BannerAd's container a drawable background looked up by imageName and resizes the
 * container to that image scaled by viewScale / 2 / density.
 */
package jp.obdeTia;

import android.widget.FrameLayout;

class AdBackgroundTask implements Runnable {

	final BannerAd adUnit;
	private final String imageName;

	AdBackgroundTask(BannerAd bannerAd, String imageName) {
		adUnit=bannerAd;
		this.imageName=imageName;
	}

	@Override
	public void run() {
		DebugLog.logTagged("adTrace","dddd",adUnit.context.textCanvas.viewScale,adUnit.context.density,adUnit.context.textCanvas.viewScale/adUnit.context.density);
		adUnit.container.setBackgroundResource(adUnit.context.activity.getResources()
				.getIdentifier(this.imageName, "drawable", adUnit.context.activity.getPackageName()));
		DebugLog.logTagged("adTrace","aaas",adUnit.container.getBackground());
		DebugLog.logTagged("adTrace","????",adUnit.container.getBackground().getIntrinsicWidth(),adUnit.container.getBackground().getIntrinsicHeight());
		// For example, a 640x100 intrinsic image with viewScale 3 and density 3 becomes 320x50;
		// the fractions are truncated by the int cast.
		adUnit.container.setLayoutParams(new FrameLayout.LayoutParams((int) (adUnit.container.getBackground().getIntrinsicWidth()*adUnit.context.textCanvas.viewScale/2.0f/adUnit.context.density), (int) (adUnit.container.getBackground().getIntrinsicHeight()*adUnit.context.textCanvas.viewScale/2.0f/adUnit.context.density)));
	}
}
