/*
 * API request that reports a failed banner load for OwnAdLoadTask.
 */
package jp.obdeTia;

class BannerBreakReport extends ApiRequest {

    final OwnAdLoadTask loadTask;

    BannerBreakReport(OwnAdLoadTask task, String endpoint) {
        super(endpoint);
        this.loadTask = task;
    }
}
