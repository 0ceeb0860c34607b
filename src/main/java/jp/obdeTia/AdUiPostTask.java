/*
 * A TimerTask that leaves the timer thread by posting an AdUiPostRunnable, built from this task,
 * to the activity's UI thread.
 */
package jp.obdeTia;

import java.util.TimerTask;

class AdUiPostTask extends TimerTask {

	final BannerAd adUnit;

	AdUiPostTask(BannerAd bannerAd) {
		adUnit=bannerAd;
	}

	@Override
	public void run() {
		adUnit.context.activity.runOnUiThread(new AdUiPostRunnable(this));
	}
}
