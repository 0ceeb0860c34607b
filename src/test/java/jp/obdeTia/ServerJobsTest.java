/*
 * Tests the app's server jobs under Robolectric: the clock offset and time zone lookup, posting
 * and fetching player data, the start-time platform report, the redirect check, the version and
 * news alerts, and how failures are handled when the server is unreachable or an answer is cut
 * short. Every test starts the app through AppDriver, which sends the app's HTTP through a proxy
 * to the local GameServer, and the server's settings Properties decide its answers. setUp copies
 * those settings and resets BaseScene's static clock fields. tearDown restores both and the proxy
 * port, because the server and the BaseScene statics are shared by all tests in the JVM.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gameserver.GameServer;
import okhttp3.Dispatcher;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import selvevik.app.KonohoshiwokesuSP.AppDriver;

/**
 * The jobs that talk to the game's server (time and place, player data, news),
 * run from the started app against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	/** UTC+14: its hour always differs from the device zone's (UTC here). */
	static final String ZONE = "Pacific/Kiritimati";

	/**
	 * The same GameServer instance for every test in the JVM, returned by AppDriver.server().
	 */
	GameServer server;
	/**
	 * A copy of the server settings taken before the test, so tearDown can undo every setProperty
	 * the test makes.
	 */
	Properties saved;

	@Before
	public void setUp() throws Exception {
		server = AppDriver.server();
		// clone copies the key/value table, so later setProperty calls on the live settings leave
		// this copy unchanged.
		saved = (Properties) server.settings().clone();
		// answers to an earlier test's requests land first; the statics outlive the app between tests
		for (int i = 0; i < 500 && BaseScene.httpClient.dispatcher().runningCallsCount() > 0; i++) Thread.sleep(10);
		// Running the main looper here makes callbacks posted by those late answers run now, not
		// during this test's assertions.
		shadowOf(Looper.getMainLooper()).idle();
		// After this, received() counts only the requests made by this test.
		server.clearReceived();
		// Zero offset, no known zone and no location request yet: the state the time tests expect
		// before any launch.
		BaseScene.timeOffset = 0;
		BaseScene.timeZoneId = null;
		BaseScene.locationRequested = false;
	}

	@After
	public void tearDown() {
		server.settings().clear();
		server.settings().putAll(saved);
		// unreachableServerFailsWithoutCrash points the proxy at a closed port, so it is pointed
		// back at the live server here.
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// the game clock's statics outlive this class: leave them as a fresh process has them
		BaseScene.timeOffset = 0;
		BaseScene.timeZoneId = null;
		BaseScene.locationRequested = false;
	}

	@Test
	public void b3ServerClockAndZoneFromTheSixthLaunch() throws Exception {
		// -90000 seconds is 25 hours back, which shifts the date as well as the hour.
		server.settings().setProperty("clockOffsetSeconds", "-90000");
		server.settings().setProperty("timeZone", ZONE);
		AppDriver app = null;
		// The loop checks that getLocation.php is asked for only on the sixth launch, while the
		// time is asked for on every launch.
		for (int launch = 1; launch <= 6; launch++) {
			// The previous activity is destroyed before the next one is built, so only one app
			// instance makes requests at a time.
			if (app != null) app.controller.pause().stop().destroy();
			// a is an effectively final copy of app, so the lambda below can capture it.
			AppDriver a = app = new AppDriver();
			assertTrue(app.waitFor(() -> a.game.scene.timeRequestCount == 1));
			// The delta of 2 seconds allows some slack, since the offset is measured while the
			// request takes time.
			assertEquals(-90000, BaseScene.timeOffset, 2);
			if (launch < 6) assertTrue(server.received("getLocation.php").isEmpty());
		}
		// The zone answer arrives only after the sixth launch has asked for it.
		assertTrue(app.waitFor(() -> ZONE.equals(BaseScene.timeZoneId)));
		assertEquals(1, server.received("getLocation.php").size());
		// The zone is stored under checkLocationTimezone for later starts.
		assertEquals(ZONE, app.game.helper.readString("checkLocationTimezone"));
		Calendar now = Calendar.getInstance(TimeZone.getTimeZone(ZONE));
		// Expected local time in ZONE: the device clock shifted by timeOffset seconds, times 1000
		// for milliseconds.
		now.setTimeInMillis(System.currentTimeMillis() + BaseScene.timeOffset * 1000);
		int[] date = new int[6];
		BaseScene.fillDateFields(date);
		// Only the first four fields are compared (year, 1-based month, day, hour). Calendar
		// months are 0-based, hence the +1, and minutes or seconds could roll over between the two
		// readings.
		assertArrayEquals(new int[] {now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY)}, Arrays.copyOf(date, 4));
		assertEquals(now.get(Calendar.HOUR_OF_DAY), BaseScene.getHour());
		// 2024 is a leap year, so 29 February to 1 March is one day.
		assertEquals(1, BaseScene.daysBetween(2024, 2, 29, 2024, 3, 1));
	}

	@Test
	public void b3ZoneRulesAndFallback() throws Exception {
		// an answer that is no time zone id falls back to the device zone, which is stored
		server.settings().setProperty("timeZone", "Nowhere/Town");
		// Presetting playCount to 5 makes this single launch ask for the location, just as the
		// sixth launch did above.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref_checkL", 0).edit().putInt("playCount", 5).commit();
		// Starting from ZONE lets the wait below detect the change to the fallback zone.
		BaseScene.timeZoneId = ZONE;
		AppDriver app = new AppDriver();
		assertTrue(app.waitFor(() -> !ZONE.equals(BaseScene.timeZoneId)));
		// An unknown zone id gives the device's default zone.
		assertEquals(TimeZone.getDefault().getID(), BaseScene.timeZoneId);
		assertEquals(TimeZone.getDefault().getID(), app.game.helper.readString("checkLocationTimezone"));
		// a stored zone is used at the next start and not asked for again
		app.game.helper.saveString("checkLocationTimezone", ZONE);
		app.controller.pause().stop().destroy();
		// With this flag cleared, only the stored zone can keep the next start from asking again.
		BaseScene.locationRequested = false;
		// The log is cleared so the check below sees only requests from the second start.
		server.clearReceived();
		AppDriver next = new AppDriver();
		assertTrue(next.waitFor(() -> next.game.scene.timeRequestCount == 1));
		assertEquals(ZONE, BaseScene.timeZoneId);
		assertTrue(server.received("getLocation.php").isEmpty());
	}

	@Test
	public void b4PlayerDataPlatformReportAndRedirect() throws Exception {
		AppDriver app = new AppDriver();
		BaseScene scene = app.game.scene;
		String uuid = app.game.storeId;
		// Both the posted stage and the analytics value end up in the server's player data for
		// this storeId.
		scene.postData("stage", "7", "");
		app.game.helper.sendAnalytics("playTime", "120");
		assertTrue(app.waitFor(() -> "7".equals(server.playerData(uuid).get("stage")) && "120".equals(server.playerData(uuid).get("playTime"))));
		// The fetch reads the stored values back into the scene's params.
		scene.fetchPlayerData();
		assertTrue(app.waitFor(() -> "120".equals(scene.getParam("playTime"))));
		assertEquals("7", scene.getParam("stage"));

		// the platform report of the Amazon build at start
		app.game.useAmazon = true;
		// Stopping and starting again without destroying runs the start-time work once more, now
		// with useAmazon set.
		app.controller.pause().stop().start();
		// testdaze is saved as 1 once the report has been sent.
		assertTrue(app.waitFor(() -> app.game.helper.readNumber("testdaze") != null));
		assertEquals(1, app.game.helper.readNumber("testdaze").intValue());
		// The report sends platform "android" even with useAmazon set.
		assertEquals("android", server.received("playerDataMake.php").get(0).fields().get("platform"));

		// With no redirect setting for this device, the answer enables touch, sets landscape and
		// turns sound off.
		scene.checkRedirect();
		assertTrue(app.waitFor(() -> scene.isTouchEnabled));
		assertTrue(scene.isLandscape);
		assertFalse(scene.isSoundOn);
	}

	@Test
	public void b4ReportOnceAndRedirectedDevice() throws Exception {
		AppDriver app = new AppDriver();
		app.game.useAmazon = true;
		// A testdaze value of 1 marks the report as already sent, so this start must not send
		// playerDataMake.php.
		app.game.helper.saveInt("testdaze", 1);
		app.controller.pause().stop().start();
		// Listing this device's Build.FINGERPRINT makes the server redirect it, which leaves sound
		// on and portrait.
		server.settings().setProperty("redirect.fingerprints", Build.FINGERPRINT);
		app.game.scene.checkRedirect();
		assertTrue(app.waitFor(() -> app.game.scene.isSoundOn));
		assertFalse(app.game.scene.isLandscape);
		assertTrue(server.received("playerDataMake.php").isEmpty());
	}

	@Test
	public void b5UpdateAlertOpensStoreAndInfoAlert() throws Exception {
		// Server version 2 raises an update alert, and with the default news an info alert is
		// added too.
		server.settings().setProperty("versionNumber", "2");
		AppDriver app = new AppDriver();
		GameHelper h = app.game.helper;
		assertTrue(app.waitFor(() -> GameController.listSize(h.itemList) == 2));
		pastSplash(app);
		// itemList is circular: head.prev is the last item added, here the info alert.
		Item info = h.itemList.head.prev;
		assertEquals("Welcome back!\nNew stages are coming soon.", info.label);
		// Button 0 closes the info alert.
		tap(app, info, 0);
		Item update = h.itemList.head;
		// head.prev being head itself means only one alert is left.
		assertSame(update, h.itemList.head.prev);
		assertEquals("Updata version available", update.name);
		assertEquals("A new version is out.\nPlease update.", update.label);
		// The intent the update button should start, built from the game's package name.
		Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.game.packageName));
		ResolveInfo storeApp = new ResolveInfo();
		storeApp.activityInfo = new ActivityInfo();
		storeApp.activityInfo.packageName = "store.example";
		storeApp.activityInfo.name = "store.example.Details";
		// Registering an activity that resolves the store intent lets it be started under
		// Robolectric.
		shadowOf(app.activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
		tap(app, update, 1);
		assertEquals(store.getData(), shadowOf(app.activity).getNextStartedActivity().getData());
	}

	@Test
	public void b5NoNewerVersionNoNewsStillReachesScene() throws Exception {
		// Version 1 and empty news in both the default and the ".en" key mean no alert at all.
		server.settings().setProperty("versionNumber", "1");
		server.settings().setProperty("serverInformation", "");
		server.settings().setProperty("serverInformation.en", "");
		AppDriver app = new AppDriver();
		AtomicReference<HashMap<String, String>> got = new AtomicReference<>();
		BaseScene scene = app.game.scene;
		app.game.scene = new BaseScene() {
			@Override
			public void onDataLoaded(HashMap<String, String> params) {
				got.set(params);
			}
		};
		new AdLoader(app.game).loadOtherValue();
		assertTrue(app.waitFor(() -> got.get() != null));
		app.game.scene = scene;
		assertEquals("1", got.get().get("versionNumber"));
		// No alert was added, yet the loaded data still reached the scene.
		assertNull(app.game.helper.itemList.head);
	}

	@Test
	public void unreachableServerFailsWithoutCrash() throws Exception {
		// Port 0 picks a free port, and closing the socket leaves nothing listening there, so
		// connections are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
		// Pooled connections to the live server are dropped, so new calls must connect through the
		// closed port.
		BaseScene.httpClient.connectionPool().evictAll();
		// Same setup as the fallback test, so that the location lookup is attempted too.
		RuntimeEnvironment.getApplication().getSharedPreferences("pref_checkL", 0).edit().putInt("playCount", 5).commit();
		BaseScene.timeZoneId = ZONE;
		AppDriver app = new AppDriver();
		BaseScene scene = app.game.scene;
		scene.putParam("coins", "3");
		scene.fetchPlayerData();
		scene.postData("stage", "8", "");
		app.game.helper.sendAnalytics("playTime", "60");
		app.game.useAmazon = true;
		app.game.trackPlatform();
		scene.checkRedirect();
		Dispatcher calls = BaseScene.httpClient.dispatcher();
		// A timeRequestCount of -1 marks a failed time request; the wait also holds until every
		// HTTP call has ended.
		assertTrue(app.waitFor(() -> scene.timeRequestCount == -1 && calls.runningCallsCount() == 0));
		app.idle();
		assertEquals(0, BaseScene.timeOffset);
		assertEquals(TimeZone.getDefault().getID(), BaseScene.timeZoneId);
		assertNull(app.game.helper.readString("checkLocationTimezone"));
		// Only the locally put coins remain, because the failed fetch added nothing.
		assertEquals("{coins=3}", scene.dataMap.toString());
		assertNull(app.game.helper.readNumber("testdaze"));
		assertFalse(scene.isTouchEnabled);
		assertNull(app.game.helper.itemList.head);
		pastSplash(app);
		assertFalse(app.activity.isFinishing());
	}

	@Test
	public void answerCutShortFailsWithoutCrash() throws Exception {
		AppDriver app = new AppDriver();
		AtomicReference<String> failed = new AtomicReference<>();
		// onFailure stores the request's result text, which should name the IOException.
		ApiRequest req = BaseScene.attachPanelTo(app.game, new ApiRequest("x") {
			@Override public void onFailure() { failed.set(result); }
		});
		// a 200 answer whose body ends before its announced length
		Response res = new Response.Builder().request(new Request.Builder().url(req.url).build())
				.protocol(Protocol.HTTP_1_1).code(200).message("OK")
				.body(ResponseBody.create(null, 10, new Buffer().writeUtf8("abc"))).build();
		// The response claims 10 bytes but holds only 3, so reading it fails with an IOException;
		// the callback is called directly, with no call object.
		new ApiCallback(req).onResponse(null, res);
		// Anything the callback posted to the main looper runs before the check.
		app.idle();
		assertTrue(failed.get(), failed.get() != null && failed.get().contains("IOException"));
	}

	/** Draws frames until the splash is over and touches reach the alerts. */
	private static void pastSplash(AppDriver app) {
		while (app.game.scene.introRunning) app.frames(1);
		// Five more frames after the intro let the alerts be drawn and accept touches.
		app.frames(5);
	}

	/** Taps an alert's button where it is drawn (game coordinates to screen pixels), then lets it close. */
	private static void tap(AppDriver app, Item alert, int button) {
		// Screen x = (button position + offsetX + 10) * viewScale + viewportX; for example,
		// position 100, offset 20, scale 2 and viewport 0 give 260 pixels. The +10 lands inside
		// the button rather than on its edge.
		GLTextCanvas c = app.game.textCanvas;
		app.touch((alert.positions[button] + GameController.offsetX + 10) * c.viewScale + c.viewportX,
				(alert.buttonTops[button] + GameController.offsetY + 10) * c.viewScale + c.viewportY);
		// Twenty frames give the alert time to close before the caller checks the list.
		app.frames(20);
	}
}
