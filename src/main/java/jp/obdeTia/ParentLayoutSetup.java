/*
 * Runs on the UI thread: it sizes parentLayout to the game area in pixels, moves it to the
 * viewport origin and adds it to the root layout.
 */
package jp.obdeTia;

import android.graphics.Color;
import android.widget.FrameLayout;

class ParentLayoutSetup implements Runnable {
	final BannerAd banner;

	ParentLayoutSetup(BannerAd banner) {
		this.banner = banner;
	}

	@Override
	public void run() {
		banner.parentLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (GameController.scaleX * this.banner.context.textCanvas.viewScale), (int) (GameController.scaleY * this.banner.context.textCanvas.viewScale)));
		banner.parentLayout.setX(this.banner.context.textCanvas.viewportX);
		banner.parentLayout.setY(this.banner.context.textCanvas.viewportY);
		
		// An alpha of 1 out of 255 keeps the layer almost fully transparent.
		banner.parentLayout.setBackgroundColor(Color.argb(1, 255, 255, 255));
		this.banner.context.rootLayout.addView(this.banner.parentLayout);
	}
}
