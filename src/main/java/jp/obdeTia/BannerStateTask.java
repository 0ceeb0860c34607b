/*
 * Sets the click overlay of one banner, looked up by its index in the controller's banners map. An
 * index with no banner does nothing.
 */
package jp.obdeTia;

class BannerStateTask implements Runnable {

    final AdController outer;
    private final int bannerIndex;
    private final boolean visible;

    BannerStateTask(AdController adController, int bannerIndex, boolean visible) {
        this.outer = adController;
        this.bannerIndex = bannerIndex;
        this.visible = visible;
    }

    @Override
    public void run() {
        BannerAd banner = this.outer.banners.get(this.bannerIndex);
        if (banner != null) {
            // The flag is stored first, so overlayNeeded always holds the last requested value.
            banner.overlayNeeded = this.visible;
            // The overlay is added when visible is false and removed when it is true; for example,
            // visible false sets overlayNeeded to false and then calls addClickOverlay.
            if (!this.visible) {
                banner.addClickOverlay();
            } else {
                banner.removeClickOverlay();
            }
        }
    }
}
