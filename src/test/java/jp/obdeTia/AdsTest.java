/*
 * Runs the whole app through AppDriver and checks its ads and own-app promotion against the
 * GameServer. Ad weights and the jishaAd interval come from adServerDataLoad.php after the splash,
 * and own apps and title ads from other server replies; the AdController reached through
 * app.game.adBase turns them into banners, icons, cut-ins, videos and walls. Each test calls
 * start() for a fresh app, usually splash() to get past the intro and start alerts, then drives
 * frames, touches, dialogs and back presses. Server settings are snapshotted and restored in
 * tearDown, so a test may change them before start(). silence() sets the http.proxyPort property
 * to a port where nothing listens, for testing unanswered requests.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.google.android.gms.ads.AdView;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;

import gameserver.GameServer;
import jp.maru.mrd.IconCell;
import jp.tjkapp.adfurikunsdk.AdfurikunLayout;
import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import selvevik.app.KonohoshiwokesuSP.AppDriver;

/**
 * Ads and own-app promotion, run from the started app, with the config's sample
 * keys, through the server and ad stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	/**
	 * One server shared by every test, so its settings must be put back after each one.
	 */
	final GameServer server = AppDriver.server();
	/**
	 * Copied before any test changes the settings; tearDown restores this copy.
	 */
	final Properties settings = (Properties) server.settings().clone();
	AppDriver app;
	AdController ads;

	@After
	public void tearDown() {
		// Restores the settings in place, because the server object outlives the test.
		server.settings().clear();
		server.settings().putAll(settings);
		// Takes a started app's activity through pause, stop and destroy.
		if (app != null) app.controller.pause().stop().destroy();
	}

	AppDriver start() {
		// Clearing the log first lets tests count only this app's requests.
		server.clearReceived();
		app = new AppDriver();
		// adBase is cast to AdController; the tests read and call its members directly.
		ads = (AdController) app.game.adBase;
		return app;
	}

	/** Runs the splash, waits for the server's ad weights and closes the start alerts. */
	void splash() throws Exception {
		// 70 frames run the splash; CUTinBACK reaching 2 shows that the server's weights arrived,
		// since the local default is 0.
		app.frames(70);
		assertTrue(app.waitFor(() -> ads.getWeight("CUTinBACK") == 2));
		closeAlerts();
	}

	/** Taps the first button of each alert, as a user would. */
	void closeAlerts() {
		// At most five taps, so alerts that keep reopening cannot loop forever; the assert then
		// fails.
		for (int n = 0; n < 5 && app.game.helper.itemList.head != null; n++) tapAlert(0);
		assertNull(app.game.helper.itemList.head);
	}

	/** Taps a button of the alert on top. */
	void tapAlert(int button) {
		// head.prev is the most recently added alert, the one on top; with only one alert it is
		// head itself.
		Item it = (Item) app.game.helper.itemList.head.prev;
		// Frames before the tap let the alert lay itself out; frames after let the tap be handled.
		app.frames(10);
		// The touch lands a quarter of the button's width and height inside it, moved by the game
		// offset, scaled by viewScale and shifted by the viewport origin into view pixels.
		int[] r = app.game.helper.layoutRects[it.weights[button]];
		GLTextCanvas c = app.game.textCanvas;
		app.touch((it.positions[button] + r[2] / 4f + GameController.offsetX) * c.viewScale + c.viewportX,
				(it.buttonTops[button] + r[3] / 4f + GameController.offsetY) * c.viewScale + c.viewportY);
		app.frames(10);
	}

	/** Points the app's requests at a port where nothing answers (null: back to the server). */
	static String silence(String port) throws Exception {
		// calls still running would hand their live connections back to the pool after the switch
		for (int i = 0; i < 500 && BaseScene.httpClient.dispatcher().runningCallsCount() > 0; i++) Thread.sleep(10);
		String old = System.getProperty("http.proxyPort");
		if (port == null) {
			// A server socket on port 0 is given a free port, and closing it leaves a port with
			// nothing listening.
			java.net.ServerSocket closed = new java.net.ServerSocket(0);
			closed.close();
			port = "" + closed.getLocalPort();
		}
		System.setProperty("http.proxyPort", port);
		// Pooled connections would still reach the old port, so they are evicted and the next
		// request uses the new setting.
		BaseScene.httpClient.connectionPool().evictAll();
		return old;
	}

	/** Draws frames until the condition holds (banners change on frames and on timers). */
	boolean until(long ms, Callable<Boolean> condition) throws Exception {
		// One frame per pass, so banner rotation and timers move on between checks.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			app.frames(1);
			if (condition.call()) return true;
		}
		return false;
	}

	void dismissDialog() {
		AppDriver.dialog().dismiss();
		app.idle();
	}

	/** Lets the store's page open: an app that handles the address. */
	void storeHandles(String url) {
		// Robolectric resolves no activity for a view intent unless one is registered; this
		// registers one for exactly this address so the app's start of it can be read back.
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "store.example";
		store.activityInfo.name = "store.example.Details";
		shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), store);
	}

	@Test
	public void weightsFromServerAfterSplashDefaultsAndRetryWhenSilent() throws Exception {
		start();
		// Silenced before any frame, so the splash's ad data request gets no answer.
		String port = silence(null);
		try {
			app.frames(70);
			// The splash ends after 70 frames without waiting for a reply, and fetchingData clears
			// once the request fails.
			assertFalse(app.game.scene.introRunning);
			assertTrue(app.waitFor(() -> !ads.fetchingData));
		} finally {
			silence(port);
		}
		// no answer: the local defaults stand
		assertEquals(50, ads.getWeight("adMob"));
		assertEquals(0, ads.getWeight("CUTinBACK"));
		app.game.config.imobileInlineSpotId = ""; // a network without its key
		// Advancing the main looper 100 seconds brings the retry of the failed request due, and
		// this time it reaches the server.
		ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
		assertTrue(app.waitFor(() -> ads.getWeight("CUTinBACK") == 2));
		List<GameServer.Received> sent = server.received("adServerDataLoad.php");
		// The latest adServerDataLoad.php request carries the app's name in its appName field.
		assertEquals("starVanisher", sent.get(sent.size() - 1).fields().get("appName"));
		assertEquals(30, ads.getWeight("nend"));
		assertEquals(2, ads.jishaAd);
		assertEquals(10, ads.getWeight("adfuri"));
		// the server's weight for a network without a key is left out
		assertEquals(0, ads.getWeight("iMobile"));
	}

	/** A banner shows an ad: an own banner or a network's view, not the empty moment between them. */
	static boolean shown(BannerAd b) {
		return b.adView != null && !(b.adView instanceof ImageView);
	}

	@Test
	public void banner0RotatesWithOwnBannersHidesUnderAlertsAndServesRankingRows() throws Exception {
		start();
		assertTrue(app.waitFor(() -> app.game.pendingList.size() == 2)); // the own apps, before the first banner pick
		app.frames(70);
		assertTrue(app.waitFor(() -> ads.getWeight("CUTinBACK") == 2));
		BannerAd b = ads.banners.get(0);
		closeAlerts();
		// every jishaAd-th start shows an own banner: its image comes from the server, kept in files
		assertTrue(until(10000, () -> b.adView instanceof AdBannerView));
		assertEquals(app.game.rootLayout, b.parentLayout.getParent());
		assertEquals(View.VISIBLE, b.container.getVisibility());
		// The own banner's image is kept in the files dir as exactly one file whose name starts
		// with sampleGame50_, byte for byte the server's default.png.
		File[] cached = app.activity.getFilesDir().listFiles((d, n) -> n.startsWith("sampleGame50_"));
		assertEquals(1, cached.length);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/gameserver/files/newApp/adBannerImage/default.png")),
				Files.readAllBytes(cached[0].toPath()));
		String store = "market://details?id=example.studio.sample";
		storeHandles(store);
		// An ACTION_UP at 5,5 is the tap the own banner answers; it starts the store intent
		// registered above.
		b.adView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
		app.idle();
		assertEquals(store, shadowOf(app.activity).getNextStartedActivity().getDataString());
		// an alert hides the banners until it is closed
		app.game.helper.addTextItem("title", "message");
		app.frames(2);
		assertEquals(View.INVISIBLE, b.container.getVisibility());
		closeAlerts();
		assertEquals(View.VISIBLE, b.container.getVisibility());
		// each restart of the banners (as the scene's refresh) draws a network by weight; own banners come between
		Set<Class<?>> shown = new HashSet<Class<?>>();
		// Each time the banner shows an ad, its class is recorded and all banners restart and draw
		// again, until an AdView, a NendAdView and an own banner have all been seen.
		assertTrue(until(30000, () -> {
			if (shown(b)) {
				shown.add(b.adView.getClass());
				ads.refreshAllBanners();
			}
			return shown.containsAll(Arrays.asList(AdView.class, NendAdView.class, AdBannerView.class));
		}));
		// the ranking's ad rows (ids from 100) get banners of their own, and a network's follows an own one
		for (int i = 0; i < 12; i++) server.putScore("score1", "p" + i, 100 + i);
		// Twelve scores (100 to 111) fill the ranking far enough for its ad rows to appear once
		// card page 0 opens.
		app.game.cardScreen.cardTimes[0] = 500;
		app.game.cardScreen.open(0, false, false);
		assertTrue(until(10000, () -> ads.banners.containsKey(100)));
		BannerAd row = ads.banners.get(100);
		// The row is refreshed until it shows an own banner; the next wait refreshes nothing and
		// expects a network's view to take over by itself.
		assertTrue(until(20000, () -> {
			if (shown(row) && !(row.adView instanceof AdBannerView)) ads.refreshAllBanners();
			return row.adView instanceof AdBannerView;
		}));
		assertTrue(until(15000, () -> shown(row) && !(row.adView instanceof AdBannerView)));
		ListView list = (ListView) app.game.cardScreen.pageLayouts[0].getChildAt(0);
		// Item 11 of the list is the ad row, and the adapter returns the banner's own view for it.
		assertSame(ads.getBannerView(100), list.getAdapter().getView(11, null, list));
		ads.hideAllBanners();
		app.idle();
		assertEquals(View.INVISIBLE, row.container.getVisibility());
		ads.showAllBanners();
		app.idle();
		assertEquals(View.VISIBLE, row.container.getVisibility());
		// destroyBanner drops the row from the map and empties its container.
		ads.destroyBanner(100);
		app.idle();
		assertFalse(ads.banners.containsKey(100));
		assertEquals(0, row.container.getChildCount());
	}

	@Test
	public void cutinIconsWallEndAdAndVideosReportThroughTheirListeners() throws Exception {
		// These server settings change the weights sent to the app, so the cut-in, wall, PR and
		// icon draws land where this test expects.
		server.settings().setProperty("ad.cutADMOB", "0");
		server.settings().setProperty("ad.wallIMOBILE", "5");
		server.settings().setProperty("ad.PRadmob", "0");
		server.settings().setProperty("ad.wallADFURI", "0");
		server.settings().setProperty("ad.iconDTAP", "0");
		start();
		app.game.isLandscape = true;
		splash();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// a landscape alert slides two icon ads (slots 10, 11) in beside it, and out when it closes
		app.game.helper.addTextItem("title", "message");
		app.frames(2);
		FrameLayout slot = ads.iconLayouts.get(10);
		assertEquals(app.game.rootLayout, slot.getParent());
		assertEquals(app.game.rootLayout, ads.iconLayouts.get(11).getParent());
		assertTrue(slot.getChildAt(0) instanceof IconCell);
		closeAlerts();
		// A second of looper time lets the slide-out finish, after which the slot is detached.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(slot.getParent());
		// the game's cut-in, every CUTinGAME-th time: the interstitial video (cutADFURI) plays and reports to its listener
		for (int i = 1; i < 5; i++) assertFalse(ads.tickGameCutin());
		assertTrue(ads.tickGameCutin());
		app.idle();
		// The video shows as a dialog; dismissing it ends playback, which the listener logs under
		// the tag adTrace.
		dismissDialog();
		assertTrue(logged("adfuriIntersVideo onFinishedPlaying"));
		// reward video: the game's callback hears start and end
		List<String> heard = new ArrayList<String>();
		app.game.rewardCallback = new RewardCallback() {
			@Override public void onVideoStarted(String network, boolean interstitial) { heard.add("started " + interstitial); }
			@Override public void onVideoFinished(String network) { heard.add("finished"); }
		};
		// The reward video must finish loading before playMovieReward is called.
		assertTrue(until(10000, () -> ads.isMovieRewardReady()));
		ads.playMovieReward();
		app.idle();
		dismissDialog();
		// For a reward video, interstitial is passed as false.
		assertEquals(Arrays.asList("started false", "finished"), heard);
		// a locked card's tap in the ranking opens the wall; closing it brings the banners back
		app.game.cardScreen.cardTimes[0] = 500;
		app.game.cardScreen.open(0, false, false);
		// The ranking's card buttons are built frames after open(), so the test waits until
		// findCardButton finds one.
		assertTrue(until(10000, () -> findCardButton(app.game.rootLayout) != null));
		findCardButton(app.game.rootLayout).performClick();
		app.idle();
		assertTrue(ads.imobileWallOpen);
		// Dismissing the wall's dialog clears imobileWallOpen and logs the close.
		dismissDialog();
		assertFalse(ads.imobileWallOpen);
		assertTrue(logged("IMOBAWALL CLOSE"));
		// BACK leaves the ranking, the next BACK shows the end-of-app ad; "END the App" closes the game
		app.back();
		app.frames(5);
		app.back();
		// The end-of-app ad is an AlertDialog titled "HOT APP", and its neutral button finishes
		// the activity.
		assertEquals("HOT APP", shadowOf((AlertDialog) AppDriver.dialog()).getTitle());
		app.click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(app.activity.isFinishing());
	}

	static boolean logged(String text) {
		// Matches by prefix, since a message may carry more text after the event name.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("adTrace")) {
			if (item.msg.startsWith(text)) return true;
		}
		return false;
	}

	/**
	 * Depth-first search in child order; it returns the first clickable view whose listener is a
	 * CardClickListener, or null.
	 */
	static View findCardButton(View v) {
		if (v.isClickable() && shadowOf(v).getOnClickListener() instanceof CardClickListener) return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = findCardButton(((ViewGroup) v).getChildAt(i));
			if (found != null) return found;
		}
		return null;
	}

	@Test
	public void ownAppListTitleAdAndUpdateAddress() throws Exception {
		// A server versionNumber of 2 leads to the "Updata version available" alert checked below.
		server.settings().setProperty("versionNumber", "2");
		start();
		assertTrue(app.waitFor(() -> app.game.pendingList.size() == 2));
		// sampleGame's package, weight 3 and one image of size 50 come from the server's own-app
		// list; it is not installed, while the running app's own entry is.
		AdAppData sample = AdAppData.findByName(app.game.pendingList, "sampleGame");
		assertEquals("example.studio.sample", sample.packageName);
		assertEquals(3, sample.weight);
		assertEquals(1, sample.countForSize(50));
		assertFalse(sample.installed);
		assertTrue(AdAppData.findByPackage(app.game.pendingList, app.game.packageName).installed);
		// getTitleAd.php after the splash fills the title ad list and loads its icon
		app.frames(70);
		assertTrue(app.waitFor(() -> app.game.pendingItems.size() == 1 && app.game.pendingItems.get(0).view != null));
		ListItem item = app.game.pendingItems.get(0);
		assertEquals("http://studio.example/", item.category);
		assertEquals(10, item.index);
		// One request for sampleGame.jpg: the icon was downloaded once.
		assertEquals(1, server.received("sampleGame.jpg").size());
		// in an SP build this app has no fixed store id: the update alert's address is the list's
		app.game.config.isSp = true;
		String address = "market://details?id=" + AdAppData.findByPackage(app.game.pendingList, app.game.packageName).url;
		storeHandles(address);
		// The update alert is head, the first added; the loop taps away every alert above it, then
		// its second button opens the store address.
		Item update = app.game.helper.itemList.head;
		assertEquals("Updata version available", update.name);
		while (app.game.helper.itemList.head.prev != update) tapAlert(0);
		tapAlert(1);
		assertEquals(address, shadowOf(app.activity).getNextStartedActivity().getDataString());
		// a later title ad request that gets no answer keeps the list and its icon
		String port = silence(null);
		try {
			// Waiting until no call is running ensures the unanswered request has failed before
			// the port is restored.
			new AdLoader(app.game).loadTitleAd();
			assertTrue(app.waitFor(() -> BaseScene.httpClient.dispatcher().runningCallsCount() == 0));
		} finally {
			silence(port);
		}
		app.idle();
		assertEquals(1, app.game.pendingItems.size());
		assertSame(item, app.game.pendingItems.get(0));
		// a later answer with the same title ad takes the item's place and keeps its icon
		new AdLoader(app.game).loadTitleAd();
		// The new item is a different object but keeps the old view, so sampleGame.jpg is still
		// requested only once.
		assertTrue(app.waitFor(() -> app.game.pendingItems.get(app.game.pendingItems.size() - 1) != item));
		assertEquals(1, app.game.pendingItems.size());
		assertSame(item.view, app.game.pendingItems.get(0).view);
		assertEquals(1, server.received("sampleGame.jpg").size());
	}

	@Test
	public void weightedDrawAndServerReplyRules() throws Exception {
		start();
		// each round draws every network with weight once, then starts again
		ads.loadServerConfig("adMob~5~nend~1~iMobile~0");
		ArrayList<String> round = new ArrayList<String>();
		List<String> drawn = new ArrayList<String>();
		// Weights 5 and 1 do not give adMob more draws: each pair of draws holds adMob and nend
		// once.
		for (int i = 0; i < 4; i++) drawn.add(ads.pickAd(AdController.adSources, round));
		assertTrue(drawn.subList(0, 2).containsAll(Arrays.asList("adMob", "nend")));
		assertTrue(drawn.subList(2, 4).containsAll(Arrays.asList("adMob", "nend")));
		// a value that is not a number ends the reply but keeps what came before it
		ads.loadServerConfig("CUTinGAME~7~used~x~CUTinRANK~9");
		assertEquals(7, ads.getWeight("CUTinGAME"));
		// CUTinRANK keeps 3, its value from the server's earlier reply, because parsing stopped at
		// x.
		assertEquals(3, ads.getWeight("CUTinRANK"));
		assertTrue(ads.adEnabled);
		// "used" outside 1..3 switches ads off
		ads.loadServerConfig("used~4");
		assertFalse(ads.adEnabled);
		// A null reply also leaves ads off; "used~3" turns them back on.
		ads.loadServerConfig(null);
		assertFalse(ads.adEnabled);
		ads.loadServerConfig("used~3");
		assertTrue(ads.adEnabled);
	}

	@Test
	public void versionThatIsNotANumberStillShowsTheNews() throws Exception {
		// A versionNumber that is not a number does not stop the news alert from being the first
		// item.
		server.settings().setProperty("versionNumber", "x");
		start();
		assertTrue(app.waitFor(() -> app.game.helper.itemList.head != null));
		assertEquals("Welcome back!\nNew stages are coming soon.", app.game.helper.itemList.head.label);
	}

	@Test
	public void bannerSizesAtTheBottomAndStartStop() throws Exception {
		start();
		splash();
		// With these two flags every draw is an AdfurikunLayout, which the waits below rely on.
		app.game.config.useAdfuriOnly = true;
		app.game.config.skipOwnAd = true;
		ads.createBanner(7, 0, 1, 250, true);
		BannerAd b = ads.banners.get(7);
		// made stopped: startBanner starts its rotation, stopBanner stops it
		assertFalse(b.resumed);
		ads.startBanner(7);
		assertTrue(b.resumed);
		ads.stopBanner(7);
		assertFalse(b.resumed);
		// at the bottom the whole banner height is above the screen's edge
		assertTrue(until(10000, () -> b.adView instanceof AdfurikunLayout));
		// With height 250 at the bottom, yPos is scaleY − 250, so the banner ends at the screen's
		// edge.
		assertEquals(GameController.scaleY - 250, b.yPos, 0.01);
		ads.createBanner(8, 0, 1, 300, true);
		BannerAd wide = ads.banners.get(8);
		assertTrue(until(10000, () -> wide.adView instanceof AdfurikunLayout));
		// The network view sits directly in the banner's container.
		assertEquals(wide.container, wide.adView.getParent());
	}

	@Test
	public void backCutinWaitsItsHours() throws Exception {
		start();
		splash();
		// lastCutinTime is private, so it is set by reflection to move the last cut-in into the
		// past.
		java.lang.reflect.Field last = AdController.class.getDeclaredField("lastCutinTime");
		last.setAccessible(true);
		// CUTinBACK is 2: an hour after the last one is too soon, two hours is not
		last.setLong(ads, System.currentTimeMillis() - 60 * 60 * 1000L);
		assertFalse(ads.checkBackCutin());
		last.setLong(ads, System.currentTimeMillis() - 2 * 60 * 60 * 1000L);
		assertTrue(ads.checkBackCutin());
	}

	@Test
	public void tapjoyRequestThatKeepsFailingIsNotRepeatedWithoutEnd() throws Exception {
		start();
		int[] requests = { 0 };
		// requestContent counts each call and reports failure straight to adListener, so any
		// re-request from the listener runs inside the same call.
		TJPlacement noFill = new TJPlacement(app.activity, "wall", ads.adListener) {
			@Override
			public void requestContent() {
				requests[0]++;
				ads.adListener.onRequestFailure(this, new TJError(5, "no fill"));
			}
		};
		noFill.requestContent();
		// At most ten requests shows that the listener's retries stop.
		assertTrue(requests[0] <= 10);
	}
}
