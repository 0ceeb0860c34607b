/*
 * Listens to the i-mobile wall ad. On close or failure it clears the wall-open and pending-cutin
 * flags, refreshes all banners and shows the icons again. Only a close goes on to call
 * tickWallCutin.
 */
package jp.obdeTia;

import jp.co.imobile.sdkads.android.FailNotificationReason;
import jp.co.imobile.sdkads.android.ImobileSdkAdListener;

class IconWallAdListener extends ImobileSdkAdListener {

    final AdController outer;

    IconWallAdListener(AdController adController) {
        this.outer = adController;
    }

    @Override
    public void onAdReadyCompleted() {
        DebugLog.logTagged("adTrace", "IMOBAWALL Ready");
    }

    @Override
    public void onAdShowCompleted() {
        DebugLog.logTagged("adTrace", "IMOBAWALL Show");
    }

    @Override
    public void onAdCliclkCompleted() {
        DebugLog.logTagged("adTrace", "IMOBAWALL Cliclk");
    }

    @Override
    public void onAdCloseCompleted() {
        DebugLog.logTagged("adTrace", "IMOBAWALL CLOSE");
        // The flags are cleared before the banners refresh and the icons show.
        this.outer.imobileWallOpen = false;
        this.outer.resumeCutinPending = false;
        this.outer.refreshAllBanners();
        this.outer.showAdIcon2();
        // This call comes last, after the banners and icons have been restored.
        this.outer.tickWallCutin();
    }

    @Override
    public void onFailed(FailNotificationReason failNotificationReason) {
        DebugLog.logTagged("adTrace", "IMOBAWALL FAIL! " + failNotificationReason);
        // A failure restores the same state as a close, but never calls tickWallCutin.
        this.outer.imobileWallOpen = false;
        this.outer.resumeCutinPending = false;
        this.outer.refreshAllBanners();
        this.outer.showAdIcon2();
    }
}
