/*
 * Calls refresh on every banner in the controller's banners map.
 */
package jp.obdeTia;

class BannerRefreshTask implements Runnable {

    final AdController outer;

    BannerRefreshTask(AdController adController) {
        this.outer = adController;
    }

    @Override
    public void run() {
        // The keys are copied into an array first, and each one is checked again before use, so a
        // key that has left the map by then is skipped.
        Object[] keys = this.outer.banners.keySet().toArray();
        int i = 0;
        while (i < keys.length) {
            if (this.outer.banners.containsKey(keys[i])) {
                this.outer.banners.get(keys[i]).refresh();
            }
            i++;
        }
    }
}
