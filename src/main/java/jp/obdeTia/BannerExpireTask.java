/*
 * Ends the display of one in-house banner, scheduled by BannerShowTask. If that banner is still
 * the current fakeAd, the task asks for deletion and a new load. If not, a newer banner has
 * already replaced it and nothing is flagged.
 */
package jp.obdeTia;

import java.util.Timer;
import java.util.TimerTask;

class BannerExpireTask extends TimerTask {

	final BannerShowTask owner;
	private final AdBannerView banner;
	private final Timer timer;

	BannerExpireTask(BannerShowTask bannerShowTask, AdBannerView banner, Timer timer) {
		owner=bannerShowTask;
		this.banner=banner;
		this.timer=timer;
	}

	@Override
	public void run() {
		if( banner==owner.adUnit.fakeAd ) {
			DebugLog.logTagged("adTrace","自社 表示終わり  次の他社=",owner.adUnit.network);

			owner.adUnit.deleteRequested = true;
			owner.adUnit.loadPending = true;
		}else{
			DebugLog.logTagged("adTrace","自社 削除しようとしたら すでに削除済み");
		}
		// The Timer was made for this one task, so cancelling it ends its thread.
		timer.cancel();
	}
}
