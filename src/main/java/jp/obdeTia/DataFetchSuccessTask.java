/*
 * Applies fetched ad data: it passes the result to loadServerConfig, restarts every banner, and
 * resets the retry state.
 */
package jp.obdeTia;

class DataFetchSuccessTask implements Runnable {

    final DataFetchTask task;

    DataFetchSuccessTask(DataFetchTask dataFetchTask) {
        this.task = dataFetchTask;
    }

    @Override
    public void run() {
        DebugLog.logTagged("adTrace", "アドデータ取得 成功 " + this.task.self.result);
        this.task.outer.loadServerConfig(this.task.self.result);
        for (BannerAd banner : this.task.outer.banners.values()) {
            // Each banner's fail counter is cleared before it loads again under the new config.
            banner.failCount = 0;
            banner.startAdsense();
        }
        // Setting loadCount back to 1 gives the next failure exactly one retry.
        this.task.outer.loadCount = 1;
        this.task.outer.fetchingData = false;
    }
}
