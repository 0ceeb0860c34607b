/*
 * Shows the shared LandingWebView and acts as its delegate. Failure and close log an event under
 * the id of the view's current ad and finish the activity; the back key routes through onClose
 * too.
 */
package jp.co.a.video.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import jp.co.a.video.tracking.AdEventLogger;

public class LandingPageActivity extends Activity implements LandingPageDelegate{

	LandingWebView	webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		webView = LandingWebView.getInstance(this);
		webView.setLPDelegate(this);
		// The shared view leaves the landing page it was shown on before.
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		
		// Attaching a view that still has a parent throws, which is why the view is detached
		// first.
		setContentView(webView);
	}

	@Override
	public void onLaunchExternalBrowser() {
	}

	@Override
	public void onFail() {

		VideoAd videoAd = webView.getVideoAd();
		AdEventLogger.logEvent("EVENT_TYPE_ON_FAIL_START", videoAd.videoAdId);
		finish();

	}

	@Override
	public void onClose() {

		VideoAd videoAd = webView.getVideoAd();
		
		if (videoAd == null) {
			Log.i("★★★★★", "★★★★onClose videoAd is null.");
		} else {
			AdEventLogger.logEvent("EVENT_TYPE_ON_CLOSE", videoAd.videoAdId);
		}
		finish();
	}

	/**
	 *  戻るボタンを押した時にonCloseが呼ばれるように 
	 */

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// onClose finishes the activity on key down; the event still goes to super, so the
				// default back handling also runs.
				onClose();
			}
		}

		return super.dispatchKeyEvent(event);
	}


}
