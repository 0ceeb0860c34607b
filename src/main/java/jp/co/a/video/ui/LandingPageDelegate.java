package jp.co.a.video.ui;

/**
 * What happens on the landing page (LandingWebView).
 */
public interface LandingPageDelegate {

	/** A browser:// or browsers:// link opened the external browser. */
	void onLaunchExternalBrowser();

	/** The page could not be loaded. */
	void onFail();

	/** close:// was opened. */
	void onClose();
}
