/*
 * Retries the ad-data fetch after a failure, only while the app is active and the controller's
 * retry budget allows it.
 */
package jp.obdeTia;

class DataFetchRetryTask implements Runnable {

    final DataFetchTask task;

    DataFetchRetryTask(DataFetchTask dataFetchTask) {
        this.task = dataFetchTask;
    }

    @Override
    public void run() {
        if (this.task.app.active) {
            AdController adController = this.task.outer;
            // Each retry uses up one unit of loadCount. After a success sets it to 1, the first
            // retry drops it to 0 and still reloads; a second failure drops it to -1 and stops
            // retrying.
            adController.loadCount--;
            if (this.task.outer.loadCount >= 0) {
                this.task.outer.loadAdData();
            }
        }
    }
}
