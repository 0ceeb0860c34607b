/*
 * Hides the container of every banner held in the controller's banners map; it leaves the banners'
 * hidden flags and loading state unchanged.
 */
package jp.obdeTia;

import android.view.View;

class BannerHideAllTask implements Runnable {

    final AdController outer;

    BannerHideAllTask(AdController adController) {
        this.outer = adController;
    }

    @Override
    public void run() {
        for (BannerAd banner : this.outer.banners.values()) {
            banner.container.setVisibility(View.INVISIBLE);
        }
    }
}
