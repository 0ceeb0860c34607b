/*
 * Shows one wall or interstitial ad, chosen by a type string, and marks a cutin as pending before
 * any ad is shown.
 */
package jp.obdeTia;

import android.content.Intent;

import com.amoad.amoadsdk.AMoAdSdkWallActivity;
import com.chartboost.sdk.Chartboost;

import jp.tjkapp.adfurikunsdk.AdfurikunWallAd;

class WallShowTask implements Runnable {

    final AdController outer;
    private final String wallType;

    WallShowTask(AdController adController, String type) {
        this.outer = adController;
        this.wallType = type;
    }

    @Override
    public void run() {
            // The flag is set even when no branch below matches, for example an unknown type or
            // "PRadmob" with no loaded interstitial.
            this.outer.resumeCutinPending = true;
            if (this.wallType.equals("wallAMOAD")) {
                this.outer.settings.activity.startActivity(new Intent(this.outer.settings.activity, AMoAdSdkWallActivity.class));
            } else if (this.wallType.equals("wallADFURI")) {
                AdfurikunWallAd.showWallAd(this.outer.settings.activity, null);
            } else if (this.wallType.equals("wallIMOBILE")) {
                this.outer.showImobileWall();
            } else if (this.wallType.equals("PRadmob") && this.outer.isAdmobInterstitialLoaded()) {
                // After the AdMob interstitial is shown, the next one is requested at once.
                this.outer.admobInterstitial.show();
                this.outer.loadAdmobInterstitial();
            } else if (this.wallType.equals("wallCBOOST")) {
                // Chartboost's More Apps page is shown at the "Home Screen" location.
                Chartboost.showMoreApps("Home Screen");
            }
    }
}
