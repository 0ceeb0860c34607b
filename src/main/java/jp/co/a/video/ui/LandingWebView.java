/*
 * Single shared WebView for landing pages, created on the first getInstance and kept in a static
 * field until clearInstance. On creation outside edit mode it clears the cache, keeps its context
 * as the activity, turns on JavaScript, turns off caching and routes page events to
 * LandingWebViewClient. setVideoAd fetches the landing page only when the ad id changes, and the
 * response arrives through LandingResponseHandler.
 */
package jp.co.a.video.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.vendor.sdk.core.net.HttpClient;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;

public class LandingWebView extends WebView {

	private static LandingWebView	instance	= null;
	private VideoAd					videoAd;

	LandingPageDelegate				delegate;
	Activity						activity;

	public static LandingWebView getInstance(Context context) {
		if (instance == null) {
			// Later calls ignore their context and return the existing view.
			instance = new LandingWebView(context);
		}
		return instance;
	}

	private LandingWebView(Context context) {
		super(context);
		initWebView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {

		if (!this.isInEditMode()) {
			clearCache(true);
			// The cast requires the first context passed to getInstance to be an Activity; later
			// callers share this same view and stored activity.
			activity = (Activity) getContext();

			setBackgroundColor(Color.BLACK);
			setWebViewClient(new LandingWebViewClient(this));
			setWebChromeClient(new WebChromeClient());
			getSettings().setJavaScriptEnabled(true);
			getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			getSettings().setAppCacheEnabled(false);
		}

	}

	public static void clearInstance() {
		instance = null;
	}

	/*
	 * publicメソッド、コールバック
	 */
	public void setLPDelegate(LandingPageDelegate delegate) {
		this.delegate = delegate;
	}

	public VideoAd getVideoAd() {
		return videoAd;
	}

	public void setVideoAd(VideoAd newVideoAd) {

		// 現在保持しているvideoAdがない、もしくは以前保持していたvideoAdとは別のvideoAdが設定されたら
		if (videoAd == null || !videoAd.videoAdId.equals(newVideoAd.videoAdId)) {

			// The landing page URL comes from the shared ad map entry for the new id; setting the
			// same id again fetches nothing.
			AdInfo adInfo = AdInfo.getAdMap().get(newVideoAd.videoAdId);
			videoAd = newVideoAd;
			// LPの内容を取得して表示
			HttpClient.request("GET", adInfo.getLandingPageUrl(), null, 5000.0F,
								new LandingResponseHandler(this));
		}
	}

}
