/*
 * Full-screen host for a video ad. onCreate sets the static isShowing flag, builds a root frame
 * holding a VideoPlayer, finds the AdInfo for the ad id in the launch intent and reads
 * isBackButtonOff from the activity's manifest meta-data. Each resume starts playback on the main
 * thread for "full" ads and otherwise logs a start failure and finishes; pause pauses the player
 * and destroy clears the views and references. Ad events are passed on to delegate when set, and a
 * conversion also reports the conversion value unless isConversionTracked is set.
 */
package jp.co.a.video.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import jp.co.vendor.sdk.core.log.Logger;
import jp.co.vendor.sdk.core.thread.ThreadHelper;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;
import jp.co.vendor.sdk.ads.video.vast.model.AdStatsReporter;
import jp.co.a.video.tracking.AdEventLogger;
import jp.co.a.video.tracking.VideoPlayer;

public class VideoActivity extends Activity implements AdEventListener {

	/**
	 * Static, so other code can see whether a video activity is between onCreate and onDestroy.
	 */
	public static boolean			isShowing				= false;
	public static boolean			isConversionTracked	= false;
	/**
	 * Defaults to true and is static, so a value read by one activity instance carries over to
	 * later ones.
	 */
	private static boolean			backButtonOff			= true;
	private FrameLayout				rootLayout;
	VideoPlayer						videoPlayer;
	AdInfo							adInfo;
	protected AdEventListener		delegate;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isShowing = true;

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, which is why the window is
		// configured first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new FrameLayout(this);
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																 ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(rootLayout);

		setupVideoView(rootLayout);

		try {
			final ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(),
																					 PackageManager.GET_META_DATA);
			// Without meta-data the previous value is kept, true on first launch; with meta-data
			// but no key, getBoolean gives false.
			if (activityInfo.metaData != null) {
				backButtonOff = activityInfo.metaData.getBoolean("isBackButtonOff");
			}
		} catch (final PackageManager.NameNotFoundException e) {
			// ignored
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every resume, not just the first, so a PlaybackStarter is posted again after
		// each return from pause.
		if (adInfo.adType.equals("full")) {
			ThreadHelper.runOnMainThread(new PlaybackStarter(this));
		} else {
			AdEventLogger.logEvent("EVENT_TYPE_ON_FAIL_START", adInfo.videoAdId);
			finish();
		}
	}

	private void setupVideoView(FrameLayout rootLayout) {

		final Intent intent = getIntent();
		final String adId = intent.getStringExtra("INTENT_KEY_VideoAdId");

		adInfo = AdInfo.getAdMap().get(adId);

		videoPlayer = new VideoPlayer(getApplicationContext());
		videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																ViewGroup.LayoutParams.MATCH_PARENT));
		videoPlayer.setBackgroundColor(Color.BLACK);
		rootLayout.addView(videoPlayer);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.log("ログ フルスクリーン onPause()");
		videoPlayer.pause();
	}

	/**
	 * onPause -> onDestroy
	 */

	@Override
	protected void onDestroy() {
		super.onDestroy();

		isShowing = false;
		Logger.log("ログ フルスクリーン onDestroy()");
		// Views are removed and references dropped so the finished activity holds on to neither
		// the player nor the ad info.
		rootLayout.removeAllViews();
		videoPlayer = null;
		adInfo = null;
	}

	@Override
	public void onStart(VideoAd videoAd) {
		if (delegate != null) {
			delegate.onStart(videoAd);
		}
	}

	@Override
	public void onStop(VideoAd videoAd) {
		if (delegate != null) {
			delegate.onStop(videoAd);
		}
	}

	@Override
	public void onFailStart(VideoAd videoAd) {

		// finish only requests teardown, so the delegate is still told of the failure while the
		// activity exists.
		finish();
		if (delegate != null) {
			delegate.onFailStart(videoAd);
		}

	}

	@Override
	public void onClick(VideoAd videoAd) {
		if (delegate != null) {
			delegate.onClick(videoAd);
		}
	}

	@Override
	public void onClose(VideoAd videoAd) {
		if (delegate != null) {
			delegate.onClose(videoAd);
		}
	}

	@Override
	public void onConversion(VideoAd videoAd) {
		trackConversion(videoAd, isConversionTracked);
		if (delegate != null) {
			delegate.onConversion(videoAd);
		}
	}

	private static void trackConversion(VideoAd videoAd, boolean isConversionTracked) {

		if (!isConversionTracked) {
			final AdInfo adInfo = AdInfo.fromVideoAd(videoAd);
			// The value is cast to int, which drops any fraction, so 12.9 is reported as 12.
			AdStatsReporter.reportConversion(adInfo, (int) adInfo.conversion.value);
		}
	}

	/**
	 * 戻るボタンの無効化、有効化
	 */

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 無効時はsuperに渡さずに戻る操作を止める
			if (backButtonOff) {
				return false;
			}
		}

		// Other keys, and the back key when it is enabled, get the default handling.
		return super.dispatchKeyEvent(event);
	}

}
