/*
 * Drives one full ad view, step by step, in a single test. It builds and caches the ad, launches
 * it, and builds each started activity by hand from its intent. It fakes playback by seeking and
 * by firing the video view's prepared and completion listeners itself. step prints only what is
 * new: seen indexes the server's request list and heard buffers the listener's calls. waitFor
 * idles the main looper between polls so that posted work can run.
 */
package jp.co.a.video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import gameserver.GameServer;
import jp.co.a.video.tracking.VideoCacheManager;
import jp.co.a.video.tracking.VideoPlayer;
import jp.co.a.video.ui.AdEventListener;
import jp.co.a.video.ui.AdLauncher;
import jp.co.a.video.ui.LandingPageActivity;
import jp.co.a.video.ui.LandingWebView;
import jp.co.a.video.ui.VideoActivity;
import jp.co.a.video.ui.VideoAd;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;
import jp.co.vendor.sdk.ads.video.vast.model.TrackingEvent;
import selvevik.app.KonohoshiwokesuSP.AppDriver;

/**
 * The video ad library's example (see README): it does the caller's part. It puts an ad's data
 * into the ad map (video, end card and icon from the server stand-in's files/videoAd, tracking on
 * track.example), caches them, and calls AdLauncher.launch; then it plays the media player's part
 * (the video view is Robolectric's) and the user's taps, and prints the tracking requests the
 * server got, the views shown and what the listener heard.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdExample {
	/**
	 * Every tracking URL shares this prefix and differs only in its e parameter, so printed
	 * requests can be told apart by event name.
	 */
	static final String TRACK = "http://track.example/videoAd/pixel.gif?e=";
	final GameServer server = AppDriver.server();
	final StringBuilder heard = new StringBuilder();
	int seen;

	@Test
	public void run() throws Exception {
		// Skips requests the server got before this test, so the first step prints only this ad's
		// traffic.
		seen = server.received().size();
		AdInfo ad = new AdInfo("sample");
		ad.adType = "full";
		ad.videoUrl = "http://ads.example/videoAd/sample.mp4";
		ad.coverImageUrl = "http://ads.example/videoAd/cover.png";
		ad.iconImageUrl = "http://ads.example/videoAd/icon.png";
		ad.iconText = "Sample game";
		ad.showIconText = true;
		ad.isSkippable = true;
		ad.skipDelay = 1;
		ad.conversionOffset = 2000;
		ad.conversion.timing = "50%";
		ad.conversion.value = 2;
		ad.conversion.url = TRACK + "conversion";
		ad.landingPageUrl = "http://ads.example/videoAd/lp.html";
		ad.impressionUrls.add(TRACK + "impression");
		// Registers each named event with offset 0 and its own URL.
		for (String e : new String[] { "creativeView", "fullscreen", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip" }) {
			// [CONTENTPLAYHEAD] stays in the URL as the VAST macro for the play position.
			ad.creative.trackingEvents.add(new TrackingEvent(e, 0, TRACK + e + "&t=[CONTENTPLAYHEAD]"));
		}
		// progress is the only event with a nonzero offset, 1500 ms. The seeks to 500 and 1600
		// fall on either side of it, so the step at 1600 is the first one after it.
		ad.creative.trackingEvents.add(new TrackingEvent("progress", 1500, TRACK + "progress&t=[CONTENTPLAYHEAD]"));
		// launch is given only the id, so the ad has to be in the map beforehand.
		AdInfo.getAdMap().put(ad.adId, ad);

		Activity host = Robolectric.setupActivity(Activity.class);
		Context context = host.getApplicationContext();
		VideoCacheManager.cacheVideo(ad, context);
		VideoCacheManager.cacheAssets(ad, context);
		// Caching runs off the main thread, so the test polls until the video file and both images
		// are there.
		waitFor(() -> VideoCacheManager.loadCachedVideo(ad, context) && ad.coverImage != null && ad.iconImage != null);
		step("cached: " + ad.videoPath);

		AdLauncher.setEventListener(ad.adId, new AdEventListener() {
			public void onStart(VideoAd v) { heard.append(" onStart"); }
			public void onStop(VideoAd v) { heard.append(" onStop"); }
			public void onFailStart(VideoAd v) { heard.append(" onFailStart"); }
			public void onClick(VideoAd v) { heard.append(" onClick"); }
			public void onClose(VideoAd v) { heard.append(" onClose"); }
			public void onConversion(VideoAd v) { heard.append(" onConversion"); }
		});
		AdLauncher.launch(ad.adId, host);
		// Robolectric records the started intent instead of starting the activity, so the test
		// builds VideoActivity from that intent.
		Intent started = shadowOf(host).getNextStartedActivity();
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started).setup().get();
		idle();
		// Takes the first child of the content view as the VideoPlayer.
		ViewGroup root = (ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0);
		VideoPlayer player = (VideoPlayer) root.getChildAt(0);
		step("AdLauncher.launch started " + started.getComponent().getShortClassName());
		show(video);

		ShadowVideoView media = shadowOf(player.videoView);
		// Robolectric's video view plays no real media, so the test supplies the duration and the
		// prepared callback by hand.
		media.setDuration(4000);
		media.getOnPreparedListener().onPrepared(new MediaPlayer());
		step("video prepared (4000 ms)");
		for (int position : new int[] { 500, 1600, 3600 }) {
			player.videoView.seekTo(position);
			// A condition that never holds makes waitFor run the looper for the full 1000 ms,
			// giving timers on other threads time to post.
			waitFor(() -> false, 1000);
			step("video at " + position + " ms of 4000");
			show(video);
		}
		// Seeks to the end before the completion callback, so the position matches a finished
		// video.
		player.videoView.seekTo(4000);
		media.getOnCompletionListener().onCompletion(null);
		waitFor(() -> false, 500);
		step("video completed");
		show(video);

		// The first visible ImageView child of the player is taken as the end card.
		clickVisible(player, ImageView.class);
		Intent landing = shadowOf(video).getNextStartedActivity();
		LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, landing).setup().get();
		LandingWebView web = LandingWebView.getInstance(page);
		// The landing page loads its content later; polling stops once loadDataWithBaseURL has
		// been called.
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
		step("end card tapped: " + landing.getComponent().getShortClassName() + " shows " + loaded.baseUrl + " (" + loaded.mimeType + ", "
				+ loaded.data.length() + " chars)");

		// Calls the WebView client directly with custom-scheme links, as a tap inside the page
		// would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "browser://store.example/sampleGame");
		step("link browser://store.example/sampleGame opens " + shadowOf(video).getNextStartedActivity().getData());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "close://landing");
		step("link close://landing: landing page " + (page.isFinishing() ? "closed" : "open"));

		// The close button is the first visible Button child of the player.
		clickVisible(player, android.widget.Button.class);
		// Waits up to 10 seconds; if the activity has not finished by then, the step prints open.
		waitFor(() -> video.isFinishing());
		step("close button: video ad " + (video.isFinishing() ? "closed" : "open"));
	}

	/** Prints the new tracking requests the server got and what the listener heard since the last step. */
	void step(String what) {
		System.out.println("== " + what);
		java.util.List<GameServer.Received> all = server.received();
		// seen moves past each printed request, so every request is printed exactly once across
		// all steps.
		for (; seen < all.size(); seen++) {
			GameServer.Received r = all.get(seen);
			System.out.println("   server got " + r.method() + " " + r.host() + r.path() + (r.fields().isEmpty() ? "" : " " + r.fields()));
		}
		if (heard.length() > 0) {
			System.out.println("   listener heard:" + heard);
			// Cleared after printing so each step shows only its own listener calls.
			heard.setLength(0);
		}
	}

	/** Prints the visible views of the activity. */
	static void show(Activity activity) {
		StringBuilder sb = new StringBuilder("   views:");
		views(activity.getWindow().getDecorView(), sb);
		System.out.println(sb);
	}

	static void views(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree, so its children are not visited.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Button extends TextView, so buttons print here with their text; VideoView and ImageView
		// are checked only for views that are not text views.
		if (v instanceof TextView) {
			sb.append(' ').append(v.getClass().getSimpleName()).append(" \"").append(((TextView) v).getText()).append('"');
		} else if (v instanceof VideoView) {
			sb.append(" VideoView (").append(((VideoView) v).isPlaying() ? "playing" : "stopped").append(')');
		} else if (v instanceof ImageView) {
			// Any drawable at all is reported as the end card image.
			sb.append(" ImageView (").append(((ImageView) v).getDrawable() == null ? "empty" : "end card image").append(')');
		}
		// Kept apart from the chain above so that a group is both described and descended into.
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** Taps the first visible child of the player of that type. */
	static void clickVisible(ViewGroup player, Class<? extends View> type) {
		// Searches direct children only; with no match nothing is clicked and the test goes on.
		for (int i = 0; i < player.getChildCount(); i++) {
			View v = player.getChildAt(i);
			if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) {
				v.performClick();
				// Idles so that work the click posted, such as starting an activity, is done
				// before the caller checks.
				idle();
				return;
			}
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 10000);
	}

	/** Runs the main looper until the condition holds or the time is up (the network and the progress timer run on other threads). */
	static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		// The deadline is in wall-clock time, and the 20 ms sleep each round gives other threads
		// time to progress.
		long end = System.currentTimeMillis() + millis;
		// A do-while loop, so the condition is checked at least once even with a zero timeout.
		do {
			idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		// A final idle runs anything posted during the last sleep. The method then returns
		// normally, so a timeout is not reported as an error.
		idle();
	}
}
