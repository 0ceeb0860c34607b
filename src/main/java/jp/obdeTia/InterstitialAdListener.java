/*
 * A single object receives interstitial callbacks from AdMob, Adfurikun, DirectTap and Tapjoy.
 * Closing an AdMob ad resets ad state through adBase. An Adfurikun custom close leaves the game.
 * For Tapjoy, a successful connect creates a "wall" placement and requests content. Connect and
 * request failures retry while ads are not stopped. Dismissing content refreshes points and
 * requests the next content. The failure counters are never reset, so their limits hold for the
 * life of this listener.
 */
package jp.obdeTia;

import android.app.Activity;

import com.directtap.DirectTapListener;
import com.google.android.gms.ads.AdListener;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import jp.tjkapp.adfurikunsdk.OnAdfurikunIntersAdFinishListener;

class InterstitialAdListener extends AdListener implements  DirectTapListener, TJConnectListener,
		TJPlacementListener, OnAdfurikunIntersAdFinishListener {

	GameController game;
	AdController controller;
	int connectFailures=0;
	int requestFailures=0;

	InterstitialAdListener(GameController game){
		this.game=game;
		// The cast requires game.adBase to be an AdController; any other type throws
		// ClassCastException.
		controller=(AdController)game.adBase;
	}
	
	//admob
	@Override
	public void onAdClosed() {

		DebugLog.logTagged("adTrace","admob 全画面閉じる > setAdUseNonServerLoading()");
		game.adBase.resetAdState();
	}
	@Override
	public void onAdFailedToLoad(int errorCode) {
		DebugLog.logTagged("adTrace","admob onAdFailedToLoad "+errorCode);
	}
	@Override
	public void onAdLeftApplication() {
		DebugLog.logTagged("adTrace","admob onAdLeftApplication");
	}
	@Override
	public void onAdLoaded() {
		DebugLog.logTagged("adTrace","admob onAdLoaded");
	}
	@Override
	public void onAdOpened() {
		DebugLog.logTagged("adTrace","admob onAdOpened");
	}
	
	//Adfurikun
	@Override
	public void onAdfurikunIntersAdClose(int index) {

		
	}
	@Override
	public void onAdfurikunIntersAdCustomClose(int index) {
		// The scene sees the back press first, then the activity is finished.
		game.scene.onBackPressed();
		game.activity.finish();
	}
	
	@Override
	public void onAdfurikunIntersAdError(int index, int errorCode) {

		
	}
	@Override
	public void onAdfurikunIntersAdMaxEnd(int index) {

		
	}
	@Override
	public void onAdfurikunIntersAdSkip(int index) {
	
		
	}
	//********DirectTapListener
	@Override
	public void onDismiss(Activity activity, int reason) {

		
	}
	@Override
	public void onShow(Activity activity) {

		
	}
	@Override
	public boolean onShowNotPossible(Activity activity, int reason) {

		
		return true;
	}
	@Override
	public void onStartWaiting(Activity activity) {

		
	}
	//********TJConnectListener
	@Override
	public void onConnectFailure() {
		DebugLog.logTagged("adTrace","TAPJOY onConnectFailure");

        // The count rises before the check, so failures 1 to 9 retry and the 10th stops, which
        // allows at most 9 reconnects.
        connectFailures++;
        //再接続は10回まで
        if( !controller.adsStopped && connectFailures<10){
        	Tapjoy.connect(game.activity,game.config.tapJoyAppKey, null ,this);
        }
	}
	@Override
	public void onConnectSuccess() {
		DebugLog.logTagged("adTrace","TAPJOY onConnectSuccess");

        if( !controller.adsStopped) {
        	// Each successful connect replaces the stored placement with a new one.
        	controller.tapJoyPlacement = new TJPlacement(game.activity, "wall", this);
        	controller.tapJoyPlacement.requestContent();
        }
	}
	//********TJPlacementListener
	
	@Override
	public void onRequestSuccess(TJPlacement placement) {
		DebugLog.logTagged("adTrace","TAPJOY onRequestSuccess");
		
	}
	@Override
	public void onContentDismiss(TJPlacement placement) {
		DebugLog.logTagged("adTrace","TAPJOY 閉じた");

		// Points are fetched after the content is dismissed, and a new request follows so that
		// content is ready for the next show.
		controller.fetchTapJoyPoints();

		placement.requestContent();		
	}
	@Override
	public void onContentReady(TJPlacement placement) {
		DebugLog.logTagged("adTrace","TAPJOY onContentReady");
	}
	@Override
	public void onContentShow(TJPlacement placement) {
		DebugLog.logTagged("adTrace","TAPJOY 開いた");
		
	}
	@Override
	public void onPurchaseRequest(TJPlacement placement,
			TJActionRequest request, String productId) {

		
	}
	
	@Override
	public void onRequestFailure(TJPlacement placement, TJError error) {

        DebugLog.logTagged("adTrace","TAPJOY onRequestFailure",error.code,error.message);
        requestFailures++;
        //再リクエストは10回まで
        if( !controller.adsStopped && error.code!=0 && requestFailures<10){
        	placement.requestContent();
        }
        
	}
	@Override
	public void onRewardRequest(TJPlacement placement, TJActionRequest request,
			String productId, int quantity) {
	}
	
}
