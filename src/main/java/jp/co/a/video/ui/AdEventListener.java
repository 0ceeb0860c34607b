package jp.co.a.video.ui;

/**
 * What the app hears of a video ad (AdLauncher.setEventListener).
 */
public interface AdEventListener {

	/** The video started playing. */
	void onStart(VideoAd videoAd);

	/** The video stopped: it ended or was skipped. */
	void onStop(VideoAd videoAd);

	/** The ad could not be shown. */
	void onFailStart(VideoAd videoAd);

	/** The end card was tapped. */
	void onClick(VideoAd videoAd);

	/** The ad (or its landing page) was closed. */
	void onClose(VideoAd videoAd);

	/** The conversion point was reached. */
	void onConversion(VideoAd videoAd);
}
