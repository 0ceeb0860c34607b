/*
 * Makes one banner's container match its hidden flag: INVISIBLE when hidden, VISIBLE otherwise.
 */
package jp.obdeTia;

import android.view.View;

class BannerVisibilityTask implements Runnable {

    final AdController outer;
    private final BannerAd banner;

    BannerVisibilityTask(AdController adController, BannerAd bannerAd) {
        this.outer = adController;
        this.banner = bannerAd;
    }

    @Override
    public void run() {
        if (this.banner.hidden) {
            this.banner.container.setVisibility(View.INVISIBLE);
        } else {
            this.banner.container.setVisibility(View.VISIBLE);
        }
    }
}
