/*
 * Shows one full-screen ad chosen by the adType string when run, using the activity, loaded ad
 * objects and config of the owning AdController; an unknown type does nothing.
 */
package jp.obdeTia;

import com.chartboost.sdk.Chartboost;
import com.directtap.DirectTap;

import jp.co.imobile.sdkads.android.ImobileSdkAd;
import jp.tjkapp.adfurikunsdk.AdfurikunIntersAd;

class AdShowRunnable implements Runnable {
	final AdController owner;
	private final String adType;
	AdShowRunnable(AdController owner_, String adType_) {
		owner = owner_;
		
		adType = adType_;
	}
	@Override
	public void run() {
		// For cutADFURI the prepared movie interstitial wins; otherwise the static interstitial in
		// slot 0 is shown if it has loaded, and if neither is ready nothing happens.
		if(adType.equals("cutADFURI") && owner.movieInter != null && owner.movieInter.isPrepared() ) {
			owner.movieInter.play();
		} else if(adType.equals("cutADFURI") && AdfurikunIntersAd.isLoadFinished(0)) { //アドフリカットイン
			AdfurikunIntersAd.showIntersAd(owner.settings.activity, 0, null);
		} else if(adType.equals("cutADMOB") &&  owner.isAdmobInterstitialLoaded()) {
			owner.admobInterstitial.show();
			// The next interstitial is requested right after showing, so one can be ready for the
			// following call.
			owner.loadAdmobInterstitial();
		} else if(adType.equals("cutDTAP")) {
			DirectTap.FullScreen ad = new DirectTap.FullScreen(owner.settings.activity);	
			ad.show();
		} else if(adType.equals("cutIMOBILE")) {
			ImobileSdkAd.setImobileSdkAdListener(owner.config.imobileCutinSpotId, new ImobileCutinListener(this));
			ImobileSdkAd.showAd(owner.settings.activity,owner.config.imobileCutinSpotId);
		} else if(adType.equals("cutCBOOST")) {
			// Without a cached ad, the call only caches one, so a later run can show it.
			if ( Chartboost.hasInterstitial( "Home Screen" ) ) {
				Chartboost.showInterstitial( "Home Screen" );
			} else { Chartboost.cacheInterstitial( "Home Screen" ); }
		}		
	}
	
	
}
