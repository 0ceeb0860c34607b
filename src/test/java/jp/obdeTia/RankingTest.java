/*
 * Checks the ranking card screen against the fake GameServer. It covers fetching and showing pages
 * with the player's row and ads, name entry, an unreachable server, per-install ids, card grants
 * after a score, tier and top-percent rules, and sharing a card to other apps. start seeds three
 * boards, builds the app, runs it past the splash, then empties the alert list and the server's
 * log, so request checks see only the test's own calls. Taps use game coordinates, and rows are
 * read through the ListView adapter.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import gameserver.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import selvevik.app.KonohoshiwokesuSP.AppDriver;

/** The online ranking, score submission and rank cards, card sharing. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	private AppDriver app;
	private RankingCardScreen rc;
	/**
	 * Shared by all tests; start clears its log of received requests but keeps and re-seeds the
	 * scores.
	 */
	private final GameServer server = AppDriver.server();

	/**
	 * Starts the app past its splash, without the start's alerts. The boards of modes 0 to 2 (score1 to
	 * score3) hold twelve other players (P0 1000 down to P11 890, P11 without a name).
	 */
	private void start() {
		// Scores fall by 10 from 1000, so p11 has 890 and an empty name.
		for (String board : new String[] {"score1", "score2", "score3"}) {
			for (int i = 0; i < 12; i++) {
				server.putScore(board, "p" + i, 1000 - i * 10);
				server.putPlayerData("p" + i, "userNameEN", i == 11 ? "" : "P" + i);
			}
		}
		app = new AppDriver();
		// Seventy frames pass the splash. clearList drops the start alerts so tapAlert reaches
		// only alerts the test opens.
		app.frames(70);
		GameController.clearList(app.game.helper.itemList);
		rc = app.game.cardScreen;
		server.clearReceived();
	}

	/** A tap at game coordinates. */
	private void tap(float gx, float gy) {
		GLTextCanvas c = app.game.textCanvas;
		// The same conversion the scene uses: add the offset, scale by viewScale, then shift by
		// the viewport origin.
		app.touch((gx + GameController.offsetX) * c.viewScale + c.viewportX, (gy + GameController.offsetY) * c.viewScale + c.viewportY);
	}

	/** Taps button b of the top in-game alert. */
	private void tapAlert(int b) {
		Item top = app.game.helper.itemList.head.prev;
		// The tap lands a quarter of the button's layout rectangle inside its position and top,
		// clear of the edge.
		int[] r = app.game.helper.layoutRects[top.weights[b]];
		tap(top.positions[b] + r[2] / 4f, top.buttonTops[b] + r[3] / 4f);
	}

	/** The last view under v whose click listener is a c. */
	private static View clickable(View v, Class<?> c) {
		// Children are searched after v itself, so a later match replaces an earlier one; the
		// result is null when nothing matches.
		View found = v.hasOnClickListeners() && c.isInstance(shadowOf(v).getOnClickListener()) ? v : null;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = clickable(((ViewGroup) v).getChildAt(i), c);
			found = f != null ? f : found;
		}
		return found;
	}

	private void enterName(String name, int button) {
		// Tapping the name field opens an input dialog; the name is typed into its EditText and
		// then the given button is pressed.
		tap(160, 60); // the name field above the list
		AlertDialog d = (AlertDialog) AppDriver.dialog();
		assertEquals("your name", shadowOf(d).getTitle());
		((EditText) shadowOf(d).getView()).setText(name);
		app.click(button);
	}

	@Test
	public void rankingShowsPageRowsNameOtherModeAndGoesBack() throws Exception {
		start();
		rc.cardTimes[0] = 300;
		rc.cardTimes[1] = 50;
		// open shows a progress dialog until mode 0's rows arrive and cardLoaded[0] turns true;
		// five frames later the dialog is gone.
		rc.open(0, true, false);
		assertTrue(AppDriver.dialog() instanceof ProgressDialog);
		assertTrue(app.waitFor(() -> rc.cardLoaded[0]));
		app.frames(5);
		assertNull(AppDriver.dialog());
		// The request names mode 0's board and sends the player's own 300.
		GameServer.Received req = server.received("ranking2.php").get(0);
		assertEquals("score1", req.fields().get("scoreNo"));
		assertEquals("300", req.fields().get("score"));
		String page = app.describe();
		// describe quotes each visible text. Names are indented by two spaces, and P0 with 1000
		// leads the EASY page.
		assertTrue(page, page.contains("\"EASY\"") && page.contains("\"  P0\"") && page.contains("\"1000\""));
		ViewGroup root = app.game.rootLayout;
		assertTrue(clickable(root, CardClickListener.class) != null && clickable(root, ReadyClickListener.class) != null);

		// scrolled down: the ad row at place 11, the player's row (13th) and the nameless P11
		ListView list = (ListView) rc.pageLayouts[0].getChildAt(0);
		// Selection 10 scrolls the list so the rows from place 11 on are in view.
		list.setSelection(10);
		app.frames(2);
		page = app.describe();
		// The empty name shows as ななしさん, and the player's 300 ranks 13th, below all twelve seeded
		// players.
		assertTrue(page, page.contains("\"  ななしさん\"") && page.contains("\"13\"") && page.contains("\"  (you)\""));
		View ad = app.game.adBase.getBannerView(100);
		// The banner made for index 100 is a direct child of the list.
		assertTrue(ad != null && ad.getParent() == list);

		// A positive name is stored locally, marks the player's row and goes to
		// playerDataUPDATE.php as userNameEN.
		enterName("Bob", DialogInterface.BUTTON_POSITIVE);
		app.frames(2);
		assertEquals("Bob", app.game.helper.readString("userName"));
		assertTrue(app.describe().contains("\"  Bob(you)\""));
		assertTrue(app.waitFor(() -> !server.received("playerDataUPDATE.php").isEmpty()));
		assertEquals("Bob", server.received("playerDataUPDATE.php").get(0).fields().get("userNameEN"));

		// The page button loads mode 1 through its own request, and the page then shows NORMAL
		// instead of EASY.
		clickable(root, CardClickListener.class).performClick(); // the right page button
		app.frames(5);
		assertTrue(app.waitFor(() -> rc.cardLoaded[1]));
		app.frames(5);
		page = app.describe();
		assertTrue(page, page.contains("\"NORMAL\"") && page.contains("\"  P0\"") && !page.contains("\"EASY\""));

		clickable(root, ReadyClickListener.class).performClick(); // the back button
		app.frames(3);
		// Back leaves the ranking scene and removes its page buttons and texts.
		assertFalse(app.game.scene.isRankingScene);
		assertTrue(clickable(root, ReadyClickListener.class) == null && !app.describe().contains("NORMAL"));
	}

	@Test
	public void rankingWithoutServerOrAdsAndNameMistakesChangeNothing() throws Exception {
		start();
		rc.cardTimes[0] = 300;
		app.game.scene.setControllerEnabled(true); // the scene's card shelf
		// calls still running would hand their live connections back to the pool after the switch
		assertTrue(app.waitFor(() -> BaseScene.httpClient.dispatcher().runningCallsCount() == 0));
		// With the proxy port set to a socket closed just before, no request can connect. Pooled
		// connections are evicted so none bypasses the proxy, and the port is restored in finally.
		String port = System.getProperty("http.proxyPort");
		java.net.ServerSocket closed = new java.net.ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		BaseScene.httpClient.connectionPool().evictAll();
		try {
			rc.open(0, true, false);
			// The load must end failed and no longer fetching.
			assertTrue(app.waitFor(() -> rc.cardFailed[0] && !rc.cardFetching[0]));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		app.frames(6);
		// The failure shows as the error text drawn on the page, not as a dialog.
		assertTrue(Arrays.asList(app.game.textCanvas.cachedNames).contains("cannot conect network"));
		assertNull(AppDriver.dialog());

		// The negative button stores no name.
		enterName("Bob", DialogInterface.BUTTON_NEGATIVE);
		app.back(); // leaves the ranking
		app.frames(40);
		// With skipAds, the row at 11 is the backdrop with id 99999 and no banner is made.
		app.game.config.skipAds = true; // the list's ad rows off: their backdrop instead
		rc.open(0, true, false);
		assertTrue(app.waitFor(() -> rc.cardLoaded[0]));
		app.frames(5);
		ListView list = (ListView) rc.pageLayouts[0].getChildAt(0);
		assertEquals(99999, list.getAdapter().getView(11, null, list).getId());
		assertNull(app.game.adBase.getBannerView(100));
		// An empty name is refused: nothing is stored, pendingTag is left empty, and once calls
		// finish no update was sent.
		enterName("", DialogInterface.BUTTON_POSITIVE);
		assertNull(app.game.helper.readString("userName"));
		assertEquals("", app.game.pendingTag);
		assertTrue(app.waitFor(() -> BaseScene.httpClient.dispatcher().runningCallsCount() == 0));
		assertTrue(server.received("playerDataUPDATE.php").isEmpty());
	}

	@Test
	public void rankRowWithEmptyScoreEndsTheLoad() throws Exception {
		start();
		openRanking(300);
		// A request for mode 0 built by hand, with a fresh load token and the fetching flag set as
		// a real load would leave them.
		RankingRequest r = new RankingRequest(rc, "x", app.game.helper.beginLoading(), 0);
		rc.cardFetching[0] = true;
		r.result = "300~2~2~1000~P0~1~~P1~2"; // the second row's score is empty
		// onSuccess keeps the one complete row, clears fetching and ends the load token.
		r.onSuccess();
		assertFalse(rc.cardFetching[0]);
		assertEquals(0, app.game.helper.pendingCount());
		assertEquals(1, rc.rankRowCounts[0]);
	}

	@Test
	public void placeholderRowReusedKeepsOneMarkerPair() throws Exception {
		start();
		openRanking(300);
		ListView list = (ListView) rc.pageLayouts[0].getChildAt(0);
		RankRow row = rc.rankRows[0][1];
		RankEntry entry = row.entry;
		// A placeholder entry (score -1) makes the adapter draw a placeholder row. The view is
		// then reused, first for another placeholder and then for the real entry, which must keep
		// no view with id 6.
		row.entry = new RankEntry(0, "", -1);
		View v = list.getAdapter().getView(1, null, list);
		v = list.getAdapter().getView(1, v, list); // recycled for another placeholder
		row.entry = entry;
		v = list.getAdapter().getView(1, v, list);
		assertNull(v.findViewById(6));
	}

	/** Opens mode 0's ranking with the given score and waits for its rows. */
	private void openRanking(int score) throws Exception {
		// Sets mode 0's own score, opens its page and gives the list five frames to lay out its
		// rows.
		rc.cardTimes[0] = score;
		rc.open(0, true, false);
		assertTrue(app.waitFor(() -> rc.cardLoaded[0]));
		app.frames(5);
	}

	/** The name shown on the ranking row with this score. */
	private String rowName(long score) {
		// Finds mode 0's row with this score and builds its view through the adapter, reading the
		// name from the TextView with id 2; null if no row has that score.
		ListView list = (ListView) rc.pageLayouts[0].getChildAt(0);
		for (int p = 0; p < rc.rankRows[0].length; p++) {
			if (rc.rankRows[0][p].entry != null && rc.rankRows[0][p].entry.score == score) {
				return ((TextView) list.getAdapter().getView(p, null, list).findViewById(2)).getText().toString();
			}
		}
		return null;
	}

	@Test
	public void eachInstallRanksUnderItsOwnIdAndKeepsItAndItsNameAfterRestart() throws Exception {
		start();
		String first = app.game.storeId;
		openRanking(321);
		app.controller.pause().stop().destroy();
		// Clearing the activity's preferences makes the next start act as a new install with a new
		// id.
		app.activity.getPreferences(Context.MODE_PRIVATE).edit().clear().commit(); // another install

		start();
		String second = app.game.storeId;
		assertNotEquals(first, second);
		openRanking(123);
		// The new install sends its own id as UUID, while the earlier install's 321 stays on the
		// board without a name.
		assertEquals(second, server.received("ranking2.php").get(0).fields().get("UUID"));
		assertEquals("  ななしさん", rowName(321)); // the other install's row, without a name
		assertEquals("  (you)", rowName(123));
		enterName("Ann", DialogInterface.BUTTON_POSITIVE);
		app.controller.pause().stop().destroy();

		// The second install's preferences were not cleared, so it comes back with the same id and
		// with the name Ann in both the row and the name field.
		start(); // a restart keeps the id and the name
		assertEquals(second, app.game.storeId);
		openRanking(123);
		assertEquals("  Ann(you)", rowName(123));
		tap(160, 60);
		assertEquals("Ann", ((EditText) shadowOf((AlertDialog) AppDriver.dialog()).getView()).getText().toString());
	}

	@Test
	public void scoreGrantsCardRevealsShelvesAndKeepsIt() throws Exception {
		start();
		rc.setCardPosition(2, 60, 400, 15); // the scene puts mode 2's shelf place (score3: no other class's players)
		// 1005 beats all twelve seeded players.
		rc.submitScore(1005, 2);
		assertTrue(app.waitFor(() -> app.game.helper.itemList.head != null));
		app.frames(15);
		GameServer.Received sent = server.received("rankingOnlyMyRank.php").get(0);
		assertEquals("score3/1005", sent.fields().get("scoreNo") + "/" + sent.fields().get("score"));
		// The alert for the result is on top, and rank 1 of 13 is about 7.7%, shown as 7.
		Item alert = app.game.helper.itemList.head.prev;
		assertEquals("YOUR RANK", alert.name);
		assertTrue(alert.label, alert.label.startsWith("****** Top Ranking 7% ******")); // rank 1 of 13

		tapAlert(0);
		assertEquals(3, app.game.helper.readNumber("modercR2").intValue()); // (5%, 10%] is card 3
		assertEquals("1005", app.game.helper.readString("modercS2"));
		assertEquals(1, rc.rankIndex);
		app.frames(20);
		assertTrue(app.gl.getQuadCount() > 0 && rc.backgroundImage != null);
		// The close button's place repeats the card screen's layout: x is the centre plus a
		// quarter of the card width less 10, and y sits above the card by a quarter of its height
		// plus half of sprite 2's height, shifted -30 in landscape or -50 in portrait; +10 lands
		// inside.
		float flip = app.game.isLandscape ? -30 : -50;
		float closeX = (int) (GameController.worldLeft / 2 + RankingCardScreen.cardRects[0][2] / 4 - 10f) + 10;
		float closeY = (int) (GameController.worldTop / 2 - RankingCardScreen.cardRects[0][3] / 4 - BaseScene.spriteRects[2][3] / 2 + flip) + 10;
		tap(closeX, closeY);
		app.frames(10);
		// Closing files the card on the shelf: no reveal, no pending rank, and mode 2's bitmap
		// kept.
		assertTrue(rc.rankIndex == -1 && rc.pendingRank == -1 && rc.cardBitmaps[2] != null);

		// The shelf place set above is tapped to open mode 2's card, and the same close spot
		// closes it.
		tap(60, 400); // the card on the shelf
		app.frames(10);
		assertEquals(2, rc.selectedCard);
		tap(closeX, closeY);
		app.frames(2);
		assertEquals(-1, rc.selectedCard);

		rc.submitScore(500, 2); // not better: same rank, lower score
		assertTrue(app.waitFor(() -> app.game.helper.itemList.head != null));
		app.frames(15);
		tapAlert(0);
		assertEquals(-1, rc.rankIndex);
		assertEquals("1005", app.game.helper.readString("modercS2"));

		// A new app reads mode 2's stored rank and score at start and rebuilds the card bitmap
		// from them.
		app.controller.pause().stop().destroy();
		AppDriver again = new AppDriver();
		again.frames(70);
		assertEquals(3, again.game.cardScreen.cardRanks[2]);
		assertEquals(1005L, again.game.cardScreen.cardScores[2]);
		assertTrue(again.game.cardScreen.cardBitmaps[2] != null);
	}

	@Test
	public void cardTierRulesAndTopPercentLabels() throws Exception {
		start();
		GameHelper h = app.game.helper;
		assertEquals(60f, rc.rankResultScore(60, 100, 10, 1), 0.01f); // above 50%: no card
		assertNull(h.readNumber("modercR1"));
		rc.rankResultScore(20, 100, 10, 1); // (15%, 30%]: card 1
		rc.rankResultScore(40, 100, 99, 1); // a worse tier is refused
		rc.rankResultScore(20, 100, 10, 1); // the same score is refused
		assertEquals(1, h.readNumber("modercR1").intValue());
		assertEquals("10", h.readString("modercS1"));
		rc.rankResultScore(1, 1000, 11, 1); // 0.1%: card 6
		assertEquals(6, h.readNumber("modercR1").intValue());
		assertEquals("11", h.readString("modercS1"));

		// Each result gives the player count, then the rank. The label is rank ÷ count × 100 with
		// small fractions kept: 5 of 1000 is 0.5, and 1 of 20000 is 0.005.
		String[][] cases = {{"1000~5", "0.5"}, {"10000~3", "0.03"}, {"1000~1", "0.1"}, {"100~15", "15"}, {"20000~1", "0.005"}};
		for (String[] c : cases) {
			RankingResponse r = new RankingResponse(rc, "x", -1, 2, 5L);
			r.result = c[0];
			r.onSuccess();
			assertEquals(c[0], "****** Top Ranking " + c[1] + "% ******", h.itemList.head.prev.label.split("\n")[0]);
		}
		RankingResponse bad = new RankingResponse(rc, "x", -1, 2, 5L);
		// An empty result opens the error alert instead of a rank.
		bad.result = "";
		bad.onSuccess();
		assertEquals("error", h.itemList.head.prev.name);
	}

	/** Installs package pkg with an activity that takes action for scheme or type. */
	private static void install(String pkg, String action, String scheme, String type) throws Exception {
		// Registers the package, an activity named pkg.Main and a filter carrying the DEFAULT
		// category, which implicit activity starts need to match.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		pm.installPackage(info);
		ComponentName c = new ComponentName(pkg, pkg + ".Main");
		pm.addActivityIfNotPresent(c);
		IntentFilter f = new IntentFilter(action);
		f.addCategory(Intent.CATEGORY_DEFAULT);
		if (scheme != null) f.addDataScheme(scheme);
		if (type != null) f.addDataType(type);
		pm.addIntentFilterForActivity(c, f);
	}

	private Intent started() {
		// Idles first so a start posted by the tap is recorded before it is read; null if nothing
		// started.
		app.idle();
		return shadowOf(app.activity).getNextStartedActivity();
	}

	@Test
	public void cardSharesToLineAndTwitterAndAddressesOpen() throws Exception {
		install("jp.naver.line.android", Intent.ACTION_VIEW, "line", null);
		install("example.browser", Intent.ACTION_VIEW, "http", null);
		install("example.browser2", Intent.ACTION_VIEW, "https", null);
		// Starting an intent that no installed activity takes then fails instead of being
		// recorded.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		start();
		assertTrue(app.game.lineInstalled);
		rc.rankResultScore(1, 100, 5000, 0); // 1%: card 5 opens
		app.frames(10);
		// Share buttons share one row below the card. Their x comes from ninths of the world
		// width, with different fractions for landscape and portrait, less a quarter of the button
		// sprite's width.
		float y = (int) (GameController.worldTop / 2 + RankingCardScreen.cardRects[0][3] / 4 + 10f + (app.game.isLandscape ? -30 : -50)) + 10;
		float twitterX = (int) ((app.game.isLandscape ? 3.5f : 3f) * GameController.worldLeft / 9 - BaseScene.spriteRects[0][2] / 4) + 10;
		float lineX = (int) ((app.game.isLandscape ? 5.5f : 6f) * GameController.worldLeft / 9 - BaseScene.spriteRects[6][2] / 4) + 10;
		// The card image is written to this file before it is shared.
		File png = new File(app.activity.getFilesDir(), "gkc0.png");

		tap(lineX, y);
		// The message scheme carries the saved card's file path.
		assertEquals("line://msg/image" + png.getPath(), started().getDataString());
		assertTrue(png.length() > 0);

		tap(twitterX, y); // no Twitter app: the download prompt
		assertEquals("To tweet an image\nyou must have the official twitter app", app.game.helper.itemList.head.prev.label);
		app.frames(15);
		tapAlert(0);
		// The prompt's button opens the store page for the missing app.
		assertEquals("https://play.google.com/store/apps/details?id=com.twitter.android", started().getDataString());

		install("com.twitter.android", Intent.ACTION_SEND, null, "image/png");
		// Eight frames close the prompt so the next tap reaches the share button.
		app.frames(8); // the prompt closes
		tap(twitterX, y);
		Intent tweet = started();
		// With the app installed, the image share targets it directly; the text carries the rank,
		// and the stream is a content Uri that reads back the whole file.
		assertEquals("com.twitter.android", tweet.getPackage());
		assertTrue(tweet.getStringExtra(Intent.EXTRA_TEXT).contains("Rank Top 1%CARD!"));
		Uri stream = tweet.getParcelableExtra(Intent.EXTRA_STREAM);
		try (InputStream in = app.activity.getContentResolver().openInputStream(stream)) {
			assertEquals(png.length(), in.readAllBytes().length); // the Twitter app opens the card
		}
		assertEquals(2, app.game.shareMode);

		GameHelper h = app.game.helper;
		h.shareTwitter(); // text only, which the Twitter app here does not take: the web address
		assertTrue(started().getDataString().startsWith("https://twitter.com/intent/tweet?text=RANKING%0ARank%20Top%201%25CARD!"));
		h.shareLineText("hi");
		// Text shared this way has the app's fixed text appended after the given "hi".
		assertTrue(started().getDataString().startsWith("line://msg/text/?hiEXAMPLESTUDIO"));
		h.shareFacebook();
		// Without its app installed, this share opens the site in a browser; once the app is
		// installed it receives the text directly.
		assertEquals("https://www.facebook.com/", started().getDataString());
		install("com.facebook.katana", Intent.ACTION_SEND, null, "text/plain");
		h.shareFacebook();
		assertTrue(started().getStringExtra(Intent.EXTRA_TEXT).contains("starVanisher"));
		h.openWebsite();
		assertEquals("http://examplestudio.example/ae.html", started().getDataString());
		h.openUrl("https://example.org/x");
		assertEquals("https://example.org/x", started().getDataString());
		h.openUrl("nothing://x");
		// An address that no activity takes starts nothing and opens the "cannot conect web site"
		// alert instead.
		assertNull(started());
		assertEquals("cannot conect web site", h.itemList.head.prev.name);
	}
}
