/*
 * Loads an AdMob interstitial for the shared AdController, creating the InterstitialAd only on the
 * first run and reusing it after that.
 */
package jp.obdeTia;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

class AdmobInterstitialLoader implements Runnable {

    final AdController outer;

    AdmobInterstitialLoader(AdController adController) {
        this.outer = adController;
    }

    @Override
    public void run() {
        // The ad object is built once, with the configured unit id and the controller's shared
        // listener; later runs only issue a new load on it.
        if (this.outer.admobInterstitial == null) {
            this.outer.admobInterstitial = new InterstitialAd(this.outer.settings.activity);
            this.outer.admobInterstitial.setAdUnitId(this.outer.config.admobInterstitialId);
            this.outer.admobInterstitial.setAdListener(this.outer.adListener);
        }
        AdRequest.Builder buildRequest = new AdRequest.Builder();
        // In debug builds the request also registers the emulator and two fixed devices as test
        // devices.
        if (DebugFlags.enabled) {
            buildRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("56A992FA5D12D8989DD10DED65EF9014").addTestDevice("9AC9E6924AF601F31C81D9B5C4361469");
        }
        this.outer.admobInterstitial.loadAd(buildRequest.build());
        DebugLog.logTagged("adTrace", "loadAdmobInterstitialAd " + this.outer.config.admobInterstitialId + " listner:" + this.outer.admobInterstitial.getAdListener());
    }
}
