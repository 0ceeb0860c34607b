/*
 * Drives one ad's lifecycle over a weakly held VideoPlayer. play registers receivers, loads the
 * cached video and starts the timer through hooks that subclasses implement, and the package's
 * callbacks call back into trackConversion, skip, openLandingPage, close and release. The natural
 * end and a skip both lead to endPlayback, which stops the timer, tells the listener and runs the
 * end-card callback. The quartile flags, the timer and the callbacks map hold the tracking state,
 * and release clears the timer and the map.
 */
package jp.co.a.video.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;

import jp.co.vendor.sdk.core.callback.CompletionHandler;
import jp.co.vendor.sdk.core.thread.ThreadHelper;
import jp.co.a.video.ui.AdEventListener;
import jp.co.a.video.ui.LandingPageActivity;
import jp.co.a.video.ui.LandingWebView;
import jp.co.a.video.ui.VideoAd;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;
import jp.co.vendor.sdk.ads.video.vast.model.TrackingEvent;

/**
 * Plays one ad on a VideoPlayer and tracks it. The video plays only from the cache; without a
 * cached video only the end card is shown. The activity, when it is an AdEventListener, hears the
 * ad's events.
 */
public abstract class VideoTrackerBase {

	final VideoAd							videoAd;
	final AdInfo							adInfo;
	final WeakReference<VideoPlayer>		playerRef;
	final Activity							activity;
	final Context							context;
	protected final AdEventListener			listener;
	final boolean							canPlayVideo;

	boolean									isStarted;
	boolean									isFirstQuartileTracked;
	boolean									isMidpointTracked;
	boolean									isThirdQuartileTracked;

	/** Ticks the progress while the video plays; null when stopped. */
	Timer									timer;
	/** Callbacks by the time (milliseconds, as a string) at which they run. */
	final Map<String, CompletionHandler<Object>>	callbacks	= new LinkedHashMap<String, CompletionHandler<Object>>();

	public VideoTrackerBase(final VideoAd videoAd, final VideoPlayer videoPlayer, final Activity activity) {
		this.videoAd = videoAd;
		// Derived once from the ad, and every later step reads this AdInfo.
		this.adInfo = AdInfo.fromVideoAd(videoAd);
		// Held weakly so that a tracker kept by its callbacks does not keep a closed player alive;
		// every use calls get() again.
		this.playerRef = new WeakReference<VideoPlayer>(videoPlayer);
		this.activity = activity;
		// The activity also serves as the Context for the receivers and the cache load.
		this.context = activity;
		// An activity that does not implement AdEventListener gets no callbacks, and every
		// listener call checks for null.
		this.listener = activity instanceof AdEventListener ? (AdEventListener) activity : null;
		// The cache is checked once, here. play relies on this result and does not check again.
		this.canPlayVideo = VideoCacheManager.loadCachedVideo(adInfo, activity);
	}

	/**
	 * Starts the ad on the player: the cached video is loaded and starts once prepared, the
	 * progress timer runs, then onStartPlayback.
	 */
	public void play() {
		final VideoPlayer player = playerRef.get();
		// Must come before loadVideo, because onPrepared binds the player only when tracker is
		// set.
		player.tracker = this;
		registerReceivers(context);
		// Without a cached video, no video loads and no timer runs, but onStartPlayback still
		// runs.
		if (canPlayVideo) {
			player.loadVideo(adInfo.videoPath, new ViewCompletionCallback(this));
			startTimer();
		}
		onStartPlayback();
	}

	protected abstract void onStartPlayback();

	protected abstract void registerReceivers(final Context context);

	protected abstract void startTimer();

	/** Stops every other playing video; this tracker no longer hears such stops. */
	protected abstract void stopAll();

	/** The player's video is prepared. */
	protected abstract void bindPlayer(final MediaPlayer mediaPlayer);

	protected int getCurrentPosition() {
		final VideoPlayer player = playerRef.get();
		// Returns 0 once the player has been collected, so late tracking calls report position 0
		// instead of failing.
		return player == null ? 0 : player.videoView.getCurrentPosition();
	}

	/** The video fills the player, centred. */
	protected void setupFullscreen(final AdInfo adInfo) {
		playerRef.get().videoView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
																				 ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
	}

	/** The video ended: the conversion if it counts at the end, then the end card. */
	protected void onPlaybackComplete() {
		// Only the exact string "100%" converts here; other timing values do not.
		if ("100%".equals(adInfo.conversion.timing)) {
			trackConversion();
		}
		endPlayback();
	}

	void trackConversion() {
		if (listener != null) {
			listener.onConversion(videoAd);
		}
	}

	/** The skip button: the video stops and the end card shows. */
	void skip() {
		// Tracked before stopPlayback, so the reported position is the point where the user
		// skipped.
		TrackingEvent.track(adInfo, "skip", getCurrentPosition(), true);
		playerRef.get().videoView.stopPlayback();
		endPlayback();
	}

	private void endPlayback() {
		// The timer stops first, so no progress tick runs after playback has ended.
		stopTimer();
		if (listener != null) {
			listener.onStop(videoAd);
		}
		// Runs the end-card callback synchronously, with the player as it is now.
		new ViewLoadCallback(this).completionBlock(playerRef.get());
	}

	/** The end card was tapped: the landing page opens. */
	void openLandingPage() {
		if (listener != null) {
			listener.onClick(videoAd);
		}
		// A single LandingWebView instance is shared, and closeAd clears it.
		final LandingWebView webView = LandingWebView.getInstance(activity);
		// The one shared page view leaves the landing page it was shown on before.
		if (webView.getParent() != null) {
			((ViewGroup) webView.getParent()).removeView(webView);
		}
		webView.setVideoAd(videoAd);
		// The landing page activity starts on top of this one, which stays open behind it.
		activity.startActivity(new Intent(activity, LandingPageActivity.class));
	}

	/** The close button: the ad closes once the click has been handled. */
	void close() {
		ThreadHelper.runOnMainThread(new CleanupRunnable(this));
	}

	/** The player is gone: no more ticks, and other videos are stopped. */
	void release() {
		// The order is: timer off, scheduled callbacks dropped, then other videos stopped.
		// stopTimer and clear do nothing on a second call.
		stopTimer();
		callbacks.clear();
		stopAll();
	}

	void stopTimer() {
		// Nulling the field is what makes already-queued ticks return early in
		// ProgressTimerTask.tick.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	void closeAd() {
		if (listener != null) {
			listener.onClose(videoAd);
		}
		// The shared landing view is cleared before the activity finishes, so it is not kept past
		// this ad.
		LandingWebView.clearInstance();
		activity.finish();
	}
}
