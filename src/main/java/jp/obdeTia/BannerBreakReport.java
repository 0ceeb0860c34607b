package jp.obdeTia;

class BannerBreakReport extends ApiRequest {

    final OwnAdLoadTask loadTask;

    BannerBreakReport(OwnAdLoadTask task, String str) {
        super(str);
        this.loadTask = task;
    }
}
