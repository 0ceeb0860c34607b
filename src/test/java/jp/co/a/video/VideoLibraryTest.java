/*
 * Plays the video ad library end to end under Robolectric. Each test builds an AdInfo with ad(),
 * which registers it in the ad map and installs a listener that records callbacks in heard;
 * cached() downloads its files, and launch() starts the ad and digs the VideoPlayer out of the
 * started VideoActivity. Tracking beacons reach the GameServer from AppDriver.server(), and
 * tracked() reads them back as sorted strings, so the order they arrive in does not matter.
 * Downloads and playback ticks run off the main thread, so waitFor() alternates between idling the
 * main looper and polling a condition. The last tests cover the cache, cipher, device, JSON,
 * string, file and date helpers.
 */
package jp.co.a.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.*;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

import gameserver.GameServer;
import jp.co.a.a.a.crypto.AesCipher;
import jp.co.a.a.a.device.DeviceInfo;
import jp.co.a.a.a.time.DateUtils;
import jp.co.a.a.a.util.*;
import jp.co.a.video.tracking.VideoCacheManager;
import jp.co.a.video.tracking.VideoPlayer;
import jp.co.a.video.ui.*;
import jp.co.vendor.sdk.ads.video.vast.model.AdInfo;
import jp.co.vendor.sdk.ads.video.vast.model.TrackingEvent;
import selvevik.app.KonohoshiwokesuSP.AppDriver;

/** The video ad library, with the ad's files from the server stand-in's files/videoAd. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibraryTest {
	/**
	 * Base address of the ad's video, images and landing page; a cached file takes the last path
	 * segment as its name, so sample.mp4 is stored as vcache/sample.mp4.
	 */
	static final String FILES = "http://ads.example/videoAd/";
	/**
	 * One server for all tests whose log is never cleared here, so tracked() filters by ad id and
	 * the cache test compares request counts before and after.
	 */
	final GameServer server = AppDriver.server();
	final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Records each AdEventListener callback by name, in arrival order; tests compare it to an
	 * exact list, so one extra or repeated callback fails them.
	 */
	final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
	/**
	 * A plain activity that launches the ads; Robolectric records the intents it starts.
	 */
	Activity host;
	/**
	 * Set by launch() so tests can read the intents the video activity starts and whether it has
	 * finished.
	 */
	VideoActivity video;

	@Before
	public void setUp() {
		// Both clear calls are static, so listeners and the landing web view outlive a test;
		// resetting them first keeps an earlier test's listener or view from carrying over.
		AdLauncher.clearAdListeners();
		LandingWebView.clearInstance();
		host = Robolectric.setupActivity(Activity.class);
	}

	/**
	 * tracked() splits this address back into its fields id, e and t; a label such as
	 * "progress&t=[CONTENTPLAYHEAD]" brings its own t field with it.
	 */
	static String track(String id, String label) {
		return "http://track.example/videoAd/pixel.gif?id=" + id + "&e=" + label;
	}

	/** A full-screen ad in the ad map, tracked at track.example; its listener writes to heard. */
	AdInfo ad(String id, String videoUrl) {
		AdInfo ad = new AdInfo(id);
		ad.adType = "full";
		ad.videoUrl = videoUrl;
		ad.coverImageUrl = FILES + "cover.png";
		ad.iconImageUrl = FILES + "icon.png";
		ad.iconText = "Sample game";
		// Skippable with skipDelay 1: in the first test the skip button is still gone at 500 ms
		// and visible at 1600 ms.
		ad.showIconText = ad.isSkippable = true;
		ad.skipDelay = 1;
		// The value 2.9 comes back in the first test's tracked list as "conversion=2".
		ad.conversion.value = 2.9;
		ad.conversion.url = track(id, "conversion");
		ad.landingPageUrl = FILES + "lp.html";
		ad.impressionUrls.add(track(id, "impression"));
		// Each standard event gets offset 0 and a [CONTENTPLAYHEAD] macro, which is sent as the
		// playhead in hh:mm:ss.mmm form; 1600 ms, for example, arrives as 00:00:01.600.
		for (String e : new String[] { "creativeView", "fullscreen", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip" }) {
			ad.creative.trackingEvents.add(new TrackingEvent(e, 0, track(id, e) + "&t=[CONTENTPLAYHEAD]"));
		}
		// AdLauncher.launch and VideoActivity both find the ad by id in this map, so it must be in
		// the map before a launch.
		AdInfo.getAdMap().put(id, ad);
		AdLauncher.setEventListener(id, new AdEventListener() {
			public void onStart(VideoAd v) { heard.add("start"); }
			public void onStop(VideoAd v) { heard.add("stop"); }
			public void onFailStart(VideoAd v) { heard.add("failStart"); }
			public void onClick(VideoAd v) { heard.add("click"); }
			public void onClose(VideoAd v) { heard.add("close"); }
			public void onConversion(VideoAd v) { heard.add("conversion"); }
		});
		return ad;
	}

	/**
	 * Starts the video and asset downloads, which finish on other threads, then waits until
	 * loadCachedVideo finds the file and both images are set on the AdInfo; the test fails if this
	 * takes more than ten seconds.
	 */
	AdInfo cached(AdInfo ad) throws Exception {
		VideoCacheManager.cacheVideo(ad, context);
		VideoCacheManager.cacheAssets(ad, context);
		assertTrue(waitFor(() -> VideoCacheManager.loadCachedVideo(ad, context) && ad.coverImage != null && ad.iconImage != null));
		return ad;
	}

	/** AdLauncher.launch from the host, then the started VideoActivity; its player. */
	VideoPlayer launch(String id) {
		AdLauncher.launch(id, host);
		// launch only records an intent on the host; the activity runs only once it is built from
		// that recorded intent.
		video = Robolectric.buildActivity(VideoActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		idle();
		// The player is the first child of the content view's first child; tests reach its end
		// card at child index 2 and its close button at index 3.
		return (VideoPlayer) ((ViewGroup) ((ViewGroup) video.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
	}

	/** The tracking requests the server got for the ad: event@playhead, or conversion=value. */
	List<String> tracked(String id) {
		List<String> list = new ArrayList<String>();
		for (GameServer.Received r : server.received()) {
			Map<String, String> f = r.fields();
			// Only beacons to track.example that carry this ad's id count, which leaves out file
			// downloads and other ads' requests.
			if (r.host().equals("track.example") && id.equals(f.get("id"))) {
				// The entry is e, then @t when a playhead was sent, then =value when one was;
				// impression has neither, and conversion has only a value.
				list.add(f.get("e") + (f.containsKey("t") ? "@" + f.get("t") : "") + (f.containsKey("value") ? "=" + f.get("value") : ""));
			}
		}
		// Sorted so assertions can list the beacons alphabetically, whatever order they arrived
		// in.
		Collections.sort(list);
		return list;
	}

	void playTo(VideoPlayer player, String id, int position, String expected) throws Exception {
		// Seeking moves the shadow's position, and the beacon follows on a later playback tick, so
		// the method waits for it; the failure message is the beacon expected.
		player.videoView.seekTo(position);
		assertTrue(expected, waitFor(() -> tracked(id).contains(expected)));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (answers and timer ticks come from other threads). */
	static boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second ceiling; the 20 ms sleep gives other threads time between looper passes.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) return true;
			Thread.sleep(20);
		}
		return false;
	}

	@Test
	public void launchPlaysCachedVideoWithTrackingSkipButtonEndCardAndConversion() throws Exception {
		AdInfo ad = cached(ad("d1", FILES + "sample.mp4"));
		// This conversion setting still produces "conversion=2" and the conversion callback before
		// stop, both checked below.
		ad.conversion.timing = "50%";
		ad.conversionOffset = 2000;
		// A 1500 ms progress offset fires at the first tick past it, so it reports the 1600 ms
		// playhead.
		ad.creative.trackingEvents.add(new TrackingEvent("progress", 1500, track("d1", "progress&t=[CONTENTPLAYHEAD]")));
		VideoPlayer player = launch("d1");
		ShadowVideoView media = shadowOf(player.videoView);
		assertEquals(ad.videoPath, media.getVideoPath());
		assertEquals(View.VISIBLE, player.overlayView.getVisibility());
		assertEquals(View.VISIBLE, player.iconTextView.getVisibility());
		assertEquals("Sample game", player.iconTextView.getText().toString());
		View skip = player.overlayView.getChildAt(0);

		// Ticks start only once the prepared listener runs; with a 4000 ms duration the quartiles
		// fall at 1000, 2000 and 3000 ms, and the jump from 1600 to 3600 reports midpoint and
		// thirdQuartile together at 00:00:03.600.
		media.setDuration(4000);
		media.getOnPreparedListener().onPrepared(null);
		playTo(player, "d1", 500, "start@00:00:00.000");
		// At 500 ms the skip button is still hidden; with skipDelay 1 it shows by 1600 ms.
		assertEquals(View.GONE, skip.getVisibility());
		playTo(player, "d1", 1600, "firstQuartile@00:00:01.600");
		assertEquals(View.VISIBLE, skip.getVisibility());
		playTo(player, "d1", 3600, "thirdQuartile@00:00:03.600");
		player.videoView.seekTo(4000);
		media.getOnCompletionListener().onCompletion(null);
		// Ten beacons: impression, creativeView, fullscreen, start, three quartiles, progress,
		// complete and conversion; skip is absent because the video ran to its end.
		assertTrue(waitFor(() -> tracked("d1").size() == 10));
		assertEquals(Arrays.asList("complete@00:00:04.000", "conversion=2", "creativeView@00:00:00.000", "firstQuartile@00:00:01.600",
				"fullscreen@00:00:00.000", "impression", "midpoint@00:00:03.600", "progress@00:00:01.600", "start@00:00:00.000",
				"thirdQuartile@00:00:03.600"), tracked("d1"));

		// After completion the video view is gone and the end card, child 2, shows the cached
		// cover image; child 3 finishes the activity.
		ImageView endCard = (ImageView) player.getChildAt(2);
		assertEquals(View.GONE, player.videoView.getVisibility());
		assertEquals(View.VISIBLE, endCard.getVisibility());
		assertSame(ad.coverImage, endCard.getDrawable());
		player.getChildAt(3).performClick();
		idle();
		assertTrue(video.isFinishing());
		// Callbacks come in this order: start, conversion, stop at the end of playback, then close
		// when the activity finished.
		assertEquals(Arrays.asList("start", "conversion", "stop", "close"), heard);
	}

	@Test
	public void launchRefusesUnknownIdsAndOtherAdTypes() {
		// An id missing from the ad map makes launch throw NullPointerException.
		assertThrows(NullPointerException.class, () -> AdLauncher.launch("unknown", host));
		AdInfo banner = new AdInfo("banner");
		banner.adType = "banner";
		AdInfo.getAdMap().put("banner", banner);
		// A banner-type ad with no linkedAd starts no activity.
		AdLauncher.launch("banner", host);
		assertNull(shadowOf(host).getNextStartedActivity());
		// With a linkedAd set, launch starts the video activity for the linked ad, passing its id
		// in the extra INTENT_KEY_VideoAdId.
		banner.linkedAd = ad("linked", FILES + "sample.mp4");
		AdLauncher.launch("banner", host);
		assertEquals("linked", shadowOf(host).getNextStartedActivity().getStringExtra("INTENT_KEY_VideoAdId"));

		// Started directly for an ad that is not of type full, VideoActivity finishes at once and
		// reports failStart; that is the only callback, since the linked ad's activity was never
		// built.
		ad("typeless", FILES + "sample.mp4").adType = "banner";
		Intent intent = new Intent(host, VideoActivity.class).putExtra("INTENT_KEY_VideoAdId", "typeless");
		assertTrue(Robolectric.buildActivity(VideoActivity.class, intent).setup().get().isFinishing());
		assertEquals(Arrays.asList("failStart"), heard);
	}

	@Test
	public void skipShowsEndCardAndCallbacksFollowTheirRules() throws Exception {
		AdInfo ad = cached(ad("rules", FILES + "sample.mp4"));
		ad.conversion.timing = "100%";
		ad.conversionOffset = 1000;
		// Labelled "late" so this beacon can be told apart in the tracked list; the 9000 ms offset
		// lies past the 4000 ms duration.
		ad.creative.trackingEvents.add(new TrackingEvent("progress", 9000, track("rules", "late&t=[CONTENTPLAYHEAD]")));
		VideoPlayer player = launch("rules");
		shadowOf(player.videoView).setDuration(4000);
		shadowOf(player.videoView).getOnPreparedListener().onPrepared(null);
		// an offset past the video's end fires on the first tick
		playTo(player, "rules", 200, "late@00:00:00.200");
		playTo(player, "rules", 1200, "firstQuartile@00:00:01.200");
		// Child 0 of the overlay is the skip button, already active at 1200 ms; skip is reported
		// with the playhead at the moment of the tap.
		player.overlayView.getChildAt(0).performClick();
		assertTrue(waitFor(() -> tracked("rules").contains("skip@00:00:01.200")));
		assertEquals(View.GONE, player.videoView.getVisibility());
		assertEquals(View.VISIBLE, player.getChildAt(2).getVisibility());
		// a conversion timed "100%" counts only when the video ends, not at its offset or on skip
		assertEquals(Arrays.asList("start", "stop"), heard);
		assertFalse(tracked("rules").toString().contains("conversion"));
	}

	@Test
	public void landingPageLoadsTheAdsPageAndFollowsBrowserAndCloseLinks() throws Exception {
		ad("lp", FILES + "absent.mp4");
		List<String> delegate = new ArrayList<String>();
		// The delegate is registered per ad id, like the event listener, and hears only the
		// landing page's own events.
		AdLauncher.setLandingPageDelegate("lp", new LandingPageDelegate() {
			public void onLaunchExternalBrowser() { delegate.add("browser"); }
			public void onFail() { delegate.add("fail"); }
			public void onClose() { delegate.add("close"); }
		});
		// the video is not cached (the server has no such file): only the end card shows
		VideoPlayer player = launch("lp");
		assertEquals(View.GONE, player.videoView.getVisibility());
		// Tapping the end card reports click and starts LandingPageActivity from the video
		// activity.
		player.getChildAt(2).performClick();
		LandingPageActivity page = Robolectric.buildActivity(LandingPageActivity.class, shadowOf(video).getNextStartedActivity()).setup().get();
		// The page's HTML is fetched and then given to loadDataWithBaseURL with the landing
		// address as base, so the test polls until that call is recorded.
		LandingWebView web = LandingWebView.getInstance(page);
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
		ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(web).getLastLoadDataWithBaseURL();
		assertEquals(FILES + "lp.html", loaded.baseUrl);
		assertEquals("text/html", loaded.mimeType);
		assertTrue(loaded.data.contains("<h1>Sample game</h1>"));

		WebViewClient client = shadowOf(web).getWebViewClient();
		assertFalse(client.shouldOverrideUrlLoading(web, "http://store.example/sampleGame"));
		assertTrue(client.shouldOverrideUrlLoading(web, "browsers://store.example/sampleGame"));
		Intent browser = shadowOf(video).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://store.example/sampleGame", browser.getDataString());
		assertFalse(page.isFinishing());
		client.shouldOverrideUrlLoading(web, "close://landing");
		assertTrue(page.isFinishing());
		assertEquals(Arrays.asList("click", "close"), heard);
		assertEquals(Arrays.asList("close"), delegate);
	}

	@Test
	public void cacheDownloadsOnceFindsFilesNextTimeAndRemovesOldOnes() throws Exception {
		AdInfo ad = cached(ad("cache", FILES + "sample.mp4"));
		File dir = new File(context.getCacheDir(), "vcache");
		// The video path is the vcache file under the app's cache dir, so playback reads the local
		// copy.
		assertEquals(new File(dir, "sample.mp4").getAbsolutePath(), ad.videoPath);
		String[] files = dir.list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "cover.png", "icon.png", "sample.mp4" }, files);
		// Download count so far; the second ad must not raise it.
		int before = server.received("sample.mp4").size() + server.received("cover.png").size();

		// A second ad with the same addresses finds the files at once: loadCachedVideo is true
		// with no wait and no new request is made.
		AdInfo again = ad("again", FILES + "sample.mp4");
		VideoCacheManager.cacheVideo(again, context);
		VideoCacheManager.cacheAssets(again, context);
		assertTrue(VideoCacheManager.loadCachedVideo(again, context));
		assertTrue(again.coverImage != null && again.iconImage != null);
		// a missing file: the server answers 404 and nothing is cached
		AdInfo missing = ad("missing", FILES + "gone.mp4");
		VideoCacheManager.cacheVideo(missing, context);
		// The 404 request is awaited first because the download runs on another thread;
		// loadCachedVideo is checked only after it.
		assertTrue(waitFor(() -> server.received("gone.mp4").size() == 1));
		assertFalse(VideoCacheManager.loadCachedVideo(missing, context));
		assertEquals(before, server.received("sample.mp4").size() + server.received("cover.png").size());

		long day = 24 * 3600 * 1000L;
		new File(dir, "sample.mp4").setLastModified(System.currentTimeMillis() - 3 * day);
		new File(dir, "cover.png").setLastModified(System.currentTimeMillis() - day);
		// cleanupCache removes files past an age limit between one and three days: the
		// three-day-old video goes, while the day-old cover and the fresh icon stay.
		VideoCacheManager.cleanupCache(context);
		assertTrue(waitFor(() -> !new File(dir, "sample.mp4").exists()));
		files = dir.list();
		Arrays.sort(files);
		assertArrayEquals(new String[] { "cover.png", "icon.png" }, files);
	}

	@Test
	public void cipherAndDeviceInfo() {
		String key = "0123456789abcdef";
		String sealed = AesCipher.encryptBase64("\u30ab\u30fc\u30c9 42", key, "fedcba9876543210");
		assertEquals("\u30ab\u30fc\u30c9 42", AesCipher.decryptBase64(sealed, key, "fedcba9876543210"));
		// A key of the wrong length makes decryptBase64 return null.
		assertNull(AesCipher.decryptBase64(sealed, "short", "fedcba9876543210"));
		assertNull(AesCipher.encrypt("", key, key));

		// no advertising id here: a UUID is made once, stored, and reported with tracking limited
		String[] info = DeviceInfo.getAdInfo(context);
		// info[0] is the id as text and info[1] the limited-tracking flag; a second call returns
		// the same pair.
		assertEquals(36, info[0].length());
		assertEquals("true", info[1]);
		assertArrayEquals(info, DeviceInfo.getAdInfo(context));
		// getRatio divides (1/4 gives 0.25) and returns 0 when the divisor is 0.
		assertEquals(0.25f, DeviceInfo.getRatio(1, 4), 0);
		assertEquals(0f, DeviceInfo.getRatio(1, 0), 0);
	}

	@Test
	public void jsonStringFileAndDateUtils() throws Exception {
		// Nested maps and lists become JSONObject and JSONArray at every depth, and a null value
		// is kept as JSON null rather than dropped.
		Map<String, Object> inner = new HashMap<String, Object>();
		inner.put("on", true);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("none", null);
		map.put("list", Arrays.asList(1, Arrays.asList("a"), inner));
		map.put("map", inner);
		JSONObject json = JsonUtils.toJsonObject(map);
		assertTrue(json.isNull("none"));
		assertEquals("a", json.getJSONArray("list").getJSONArray(1).getString(0));
		assertTrue(json.getJSONArray("list").getJSONObject(2).getBoolean("on"));
		assertTrue(json.getJSONObject("map").getBoolean("on"));

		// md5 returns 32 lowercase hex digits.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
		// urlDecode turns + into a space and %2B into +; input with a bad escape comes back
		// unchanged.
		assertEquals("a b+c", StringUtils.urlDecode("a+b%2Bc"));
		assertEquals("%zz", StringUtils.urlDecode("%zz"));
		assertTrue(StringUtils.isBlank(" \n ") && StringUtils.isEmpty(null) && !StringUtils.isBlank("x"));
		// removeWhitespace drops inner newlines as well as the ends.
		assertEquals("ab", StringUtils.removeWhitespace(" a\nb "));

		File file = new File(context.getFilesDir(), "data.bin");
		byte[] bytes = "twenty-three bytes long".getBytes("UTF-8");
		assertTrue(FileUtils.writeBytes(bytes, file));
		assertArrayEquals(bytes, FileUtils.readBytes(file));
		// Writing 5 bytes over the 23 leaves only "short", so writeStream replaces the file rather
		// than appending; a null stream returns false.
		assertTrue(FileUtils.writeStream(new ByteArrayInputStream("short".getBytes("UTF-8")), file));
		assertEquals("short", new String(FileUtils.readBytes(file), "UTF-8"));
		assertFalse(FileUtils.writeStream(null, file));
		// guessFileName takes the last path segment of the address.
		assertEquals("v.mp4", FileUtils.guessFileName("http://ads.example/a/v.mp4"));
		assertNull(FileUtils.guessFileName(""));

		// Counted from the epoch, 2 days is 172,800,000 ms.
		assertEquals(2 * 24 * 3600 * 1000L, DateUtils.addDays(new Date(0), 2).getTime());
		assertTrue(DateUtils.isExpired(DateUtils.addSeconds(DateUtils.now(), -1)));
		assertFalse(DateUtils.isExpired(DateUtils.addMinutes(DateUtils.now(), 1)));
		// formatDuration takes ms and gives hh:mm:ss: 3,723,000 ms is 1 h 2 min 3 s.
		assertEquals("01:02:03", DateUtils.formatDuration(3723000));
		// parseTime reads hh:mm:ss.mmm back into ms, giving 3,723,500 here, and returns 0 for text
		// it cannot parse.
		assertEquals(3723500L, DateUtils.parseTime("01:02:03.500"));
		assertEquals(0L, DateUtils.parseTime("later"));
	}

	@Test
	public void landingPageOpensASecondTimeWithTheSharedView() throws Exception {
		ad("twice", FILES + "absent.mp4");
		VideoPlayer player = launch("twice");
		// the end card tapped twice before the landing page shows: two pages open on the one view
		player.getChildAt(2).performClick();
		player.getChildAt(2).performClick();
		// The first page is set up first, so the shared view is already in use when the second
		// page is built.
		Robolectric.buildActivity(LandingPageActivity.class, shadowOf(video).getNextStartedActivity()).setup();
		// The second page's content holds the very view getInstance returns for it.
		LandingPageActivity second = Robolectric.buildActivity(LandingPageActivity.class, shadowOf(video).getNextStartedActivity()).setup().get();
		assertSame(LandingWebView.getInstance(second), ((ViewGroup) second.findViewById(android.R.id.content)).getChildAt(0));
	}
}
