/*
 * Runs on the GL thread, queued by BannerShowTask through glView.queueEvent, and turns the banner
 * drawable into a GlImage stored as displayHelper.
 */
package jp.obdeTia;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

class SetBannerBitmapTask implements Runnable {

	final BannerShowTask owner;
	private final Drawable drawable;

	SetBannerBitmapTask(BannerShowTask bannerShowTask, Drawable drawable) {
		owner=bannerShowTask;
		this.drawable=drawable;
	}

	@Override
	public void run() {
		// The cast requires a BitmapDrawable; any other Drawable throws ClassCastException.
		Bitmap b=((BitmapDrawable) drawable).getBitmap();
		// The bitmap is copied into a mutable ARGB_8888 bitmap before GlImage wraps it.
		Bitmap copy = b.copy(Bitmap.Config.ARGB_8888, true);
		owner.adUnit.displayHelper = new GlImage(owner.adUnit.context.textCanvas, copy);
	}
}
