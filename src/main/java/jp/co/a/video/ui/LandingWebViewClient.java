/*
 * Routes landing page navigation by URL scheme. A URL with no scheme is loaded in the view itself;
 * "browser" and "browsers" open an external viewer through a VIEW intent; "close" calls the
 * delegate's onClose; any other scheme returns false so the WebView loads it itself. Load errors
 * report onFail to the delegate.
 */
package jp.co.a.video.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LandingWebViewClient extends WebViewClient {

	final LandingWebView	webView;

	public LandingWebViewClient(LandingWebView webView) {
		super();
		this.webView = webView;
	}

	// 失敗
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		if ((webView.delegate != null)) {
			webView.delegate.onFail();
		}
	}

	// 成功
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
	}

	// 処理開始時
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	/**
	 * WebViewでURLのSchemeが判別できるように
	 * 
	 * 例
	 * 1. browserが来たら、ブラウザが起動 2. closeが来たら、onCloseを呼ぶ
	 */

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();

		// nullの場合WebViewにURLをセットして表示
		if (scheme == null) {

			view.loadUrl(url);

			// ブラウザ起動
		} else if (scheme.equals("browser") || scheme.equals("browsers")) {

			String httpUrl = url.replaceFirst("browser", "http");
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setDataAndType(Uri.parse(httpUrl), "text/html");
			intent.addCategory("android.intent.category.BROWSABLE");
			webView.activity.startActivity(intent);

			if ((webView.delegate != null)) {
				webView.delegate.onLaunchExternalBrowser();
			}

			// Landing Pageを閉じる
		} else if (scheme.equals("close")) {

			if (webView.delegate != null) {
				webView.delegate.onClose();
			}

			// 特定のSchemeがなかった場合
		} else {
			return false;
		}

		// Returning true tells the WebView the URL was handled here, including the no-scheme case
		// where loadUrl was already called.
		return true;
	}
}
