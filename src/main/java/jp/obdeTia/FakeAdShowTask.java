/*
 * Attaches an ImageView of the "ad_pr" drawable with a low alpha to the BannerAd. It then
 * schedules FakeAdRemoveTask 500 ms later on adUnit.fakeTimer. When the drawable is missing,
 * getIdentifier returns 0, so nothing is attached and fakeTimer is cleared at once. When the
 * drawable exists, fakeTimer must be non-null.
 */
package jp.obdeTia;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class FakeAdShowTask implements Runnable {

	final BannerAd adUnit;

	FakeAdShowTask(BannerAd ad) {
		adUnit=ad;
	}

	@Override
	public void run() {

		String drawableName = "ad_pr";
		ImageView pr = null;

		int drawableId = adUnit.context.activity.getApplicationContext().
				getResources().getIdentifier(drawableName, "drawable",
						adUnit.context.activity.getApplicationContext().getPackageName());
		if (drawableId == 0) {
			adUnit.fakeTimer = null;

		} else {
			pr = new ImageView(adUnit.context.activity);
			pr.setImageDrawable(adUnit.context.activity.getApplicationContext().getResources()
					.getDrawable(drawableId));
			// setImageAlpha exists from API 16, and older versions fall back to View.setAlpha with
			// a float.
			if (adUnit.context.sdkVersion >= 16) {
				pr.setImageAlpha(2);
			} else {
				pr.setAlpha(0.007843138f);
			}

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);

			adUnit.attachView(pr,params);
			pr.setVisibility(View.VISIBLE);

			FakeAdRemoveTask expired = new FakeAdRemoveTask(this);
			adUnit.fakeTimer.schedule(expired, 500);
		}

	}
}
