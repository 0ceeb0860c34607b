/*
 * Shows every banner container and clears its hidden flag. It starts ad loading only for banners
 * that are not stopped and have no ad view yet.
 */
package jp.obdeTia;

import android.view.View;

class BannerShowAllTask implements Runnable {

    final AdController outer;

    BannerShowAllTask(AdController adController) {
        this.outer = adController;
    }

    @Override
    public void run() {
        for (BannerAd banner : this.outer.banners.values()) {
            DebugLog.logTagged("adTrace", "showBanner", Boolean.valueOf(banner.hidden));
            banner.hidden = false;
            banner.container.setVisibility(View.VISIBLE);
            // A banner that already has an adView, or is stopped, is only made visible; it is not
            // reloaded.
            if (!banner.stopped && banner.adView == null) {
                banner.startAdsense();
            }
        }
    }
}
