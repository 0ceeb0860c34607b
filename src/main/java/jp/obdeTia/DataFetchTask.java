/*
 * Fetches ad data from a URL and hands the outcome to the AdController.
 */
package jp.obdeTia;

import android.os.Handler;

class DataFetchTask extends ApiRequest {

    final AdController outer;

    DataFetchTask(AdController adController, String url) {
        super(url);
        this.outer = adController;
    }

    @Override
    public void onSuccess() {
        // The success path runs on a new thread through DataFetchSuccessTask.
        new Thread(new DataFetchSuccessTask(this)).start();
    }

    @Override
    public void onFailure() {
        DebugLog.logTagged("adTrace", "アドデータ取得 失敗 " + this.self.result);
        // On failure the controller gets a null config and the fetching flag is cleared before the
        // retry is queued.
        this.outer.loadServerConfig(null);
        this.outer.fetchingData = false;
        // new Handler() binds to the calling thread's Looper, so this thread needs one. The retry
        // runs after 100000 ms, which is 100 seconds.
        new Handler().postDelayed(new DataFetchRetryTask(this), 100000);
    }
}
