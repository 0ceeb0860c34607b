/*
 * One listener serves both Nend and AdMob banner callbacks for a single BannerAd. A received ad is
 * only logged. A failure raises failCount and calls restartAdsense. AdMob opening and closing the
 * ad sets and clears layoutReady. The tag only labels the log lines.
 */
package jp.obdeTia;

import com.google.android.gms.ads.AdListener;

import net.nend.android.NendAdListener;
import net.nend.android.NendAdView;

class AdNetworkListener extends AdListener implements NendAdListener {


		String adTag;
		BannerAd adUnit;
		AdNetworkListener(BannerAd ad){
			adUnit=ad;
		}

		/**
		 * Returns this so the tag can be set in the same expression that creates the listener.
		 */
		AdNetworkListener setAdTag(String adTag){
			this.adTag=adTag;
			return this;
		}

		void logReceive(){
			DebugLog.logTagged( "adTrace","onReceive  " +adTag);
		}
		void logFailure(String str){
			DebugLog.logTagged("adTrace","fail Ad "+str+" "+adTag);
			// failCount is raised before restartAdsense, so the restart sees the count that
			// includes this failure.
			adUnit. failCount++;
			adUnit. restartAdsense();
		}

		// NendAdListener
		@Override
		public void a(NendAdView view) {
			logReceive();

		}
		@Override
		public void b(NendAdView view) {
			logFailure("");
		}

		@Override
		public void c(NendAdView view) {


		}
		@Override
		public void d(NendAdView view) {
		}

		//google
		@Override
		public void onAdLoaded() {
			logReceive();
		}
		@Override
		public void onAdClosed() {
			adUnit. layoutReady=false;

		}
		@Override
		public void onAdFailedToLoad(int errorCode) {
			logFailure("ErrorCode "+errorCode);

		}
		@Override
		public void onAdOpened() {
			adUnit. layoutReady=true;
		}
		@Override
		public void onAdLeftApplication() {
		}
	}
