/*
 * Drives the started app under Robolectric through AppDriver and checks the engine services a
 * scene calls. These cover in-game alerts stacked in the helper's item list, the shared loading
 * dialog, enciphered save files and sync streams, agreement and Play services dialogs, analytics
 * hits, CSV tables, the score checker, alert rows, font scaling, vertex drawing and day counting.
 * Each test first calls start, or startPastSplash when it taps, because touches reach the game
 * only after the splash frames. Taps are given in game coordinates and turned into screen pixels
 * with the text canvas's current scale and viewport, so they must follow the frames that lay out
 * the view.
 */
package jp.obdeTia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selvevik.app.KonohoshiwokesuSP.AppDriver;

/** The engine services a scene calls, run from the started app. */
@RunWith(RobolectricTestRunner.class)
public class EngineServicesTest {
	/**
	 * Rebuilt by start for every test, so nothing carries over between tests through this field.
	 */
	AppDriver app;
	/**
	 * The current app's helper, which holds the alert list, the loading count and the save
	 * routines the tests call.
	 */
	GameHelper h;

	/** An alert that records which of its buttons' callbacks ran. */
	static class Probe extends Item {
		/**
		 * Callback names are appended in call order, so one string shows which buttons fired and
		 * how often; two taps on the first button would give "selectselect".
		 */
		String calls = "";
		Probe(String title, String text, String b1, String b2, String b3) {
			super(title, text, b1, b2, b3);
		}
		@Override public void onSelect() { calls += "select"; }
		@Override public void onHold() { calls += "hold"; }
		@Override public void onRelease() { calls += "release"; }
	}

	/**
	 * Builds a fresh app and takes its helper. No frames run yet, so the splash is still up and
	 * the start-up alerts do not exist.
	 */
	void start() {
		app = new AppDriver();
		h = app.game.helper;
	}

	/** Touches reach the game once the splash is over; the server's start-up alerts are then in place. */
	void startPastSplash() throws Exception {
		start();
		// Eighty frames carry the game past its splash. waitFor then polls until the first
		// start-up alert is in the list, and the test fails if it never arrives.
		app.frames(80);
		assertTrue(app.waitFor(() -> h.itemList.head != null));
	}

	Item top() {
		// The list is circular, so head.prev is its last entry, the alert added most recently and
		// drawn on top; an empty list gives null.
		return h.itemList.head == null ? null : h.itemList.head.prev;
	}

	/** Taps at game coordinates. */
	void tap(float x, float y) {
		// Adds the game offset, multiplies by viewScale and shifts by the viewport origin. For
		// example, with scale 2, viewport (0, 40) and zero offsets, game point (5, 5) becomes
		// pixel (10, 50).
		GLTextCanvas c = app.game.textCanvas;
		app.touch((x + GameController.offsetX) * c.viewScale + c.viewportX, (y + GameController.offsetY) * c.viewScale + c.viewportY);
	}

	void tapButton(Item item, int button) {
		// The button's weight picks its layout rectangle. Moving a quarter of that rectangle's
		// width and height past the button's position and top puts the tap inside the button,
		// clear of its edge.
		int[] r = h.layoutRects[item.weights[button]];
		tap(item.positions[button] + r[2] / 4f, item.buttonTops[button] + r[3] / 4f);
	}

	/**
	 * Joins the text of every TextView under v, depth first; other leaf views add nothing, so only
	 * the visible strings are compared.
	 */
	static String texts(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		String s = "";
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
		}
		return s;
	}

	@Test
	public void alertIsDrawnAnimatedAndItsButtonsCallBack() throws Exception {
		startPastSplash();
		Item beneath = top();
		// Three alerts are stacked over the start-up alert beneath, so closing each one in turn
		// should reveal the one below it.
		Probe third = new Probe(null, "three", "a", "b", "c"), second = new Probe(null, "two", "a", "b", "c");
		h.addItem(third);
		h.addItem(second);
		Probe alert = (Probe) h.addItem(new Probe("Title", "first line\nsecond line", "Yes", "No", null));
		// Clearing the cache first means the check below sees only names cached while this alert
		// was drawn.
		app.game.textCanvas.clearTextCache();
		app.frames(1);
		// One frame in, the fade-in has started but is not done. Fourteen more frames bring alpha
		// to exactly 1.
		assertTrue(app.game.alertRenderer.getFadeAlpha() < 1f);
		app.frames(14);
		assertEquals(1f, app.game.alertRenderer.getFadeAlpha(), 0f);
		assertTrue(app.gl.getQuadCount() > 0);
		// The title, each line of the split text and both labelled buttons are cached as separate
		// texts; the null third button adds none.
		assertTrue(Arrays.asList(app.game.textCanvas.cachedNames).containsAll(Arrays.asList("Title", "first line", "second line", "Yes", "No")));

		// a tap beside the buttons neither closes the alert nor reaches the game
		GameController.touchState.startX = -1;
		tap(5, 5);
		// startX keeps the marker -1 only if the game's own touch handling never saw the tap.
		assertEquals(-1, GameController.touchState.startX, 0f);
		assertSame(alert, top());

		// Button 0 runs onSelect at once, and the alert then starts to fade out instead of
		// vanishing.
		tapButton(alert, 0);
		assertEquals("select", alert.calls);
		assertTrue(app.game.alertRenderer.getFadeAlpha() < 1f);
		// Six frames finish the fade-out and unlink the alert, which leaves the second alert on
		// top.
		app.frames(6);
		assertSame(second, top());
		// Fifteen frames complete the second alert's fade-in, so its buttons accept taps.
		app.frames(15);
		tapButton(second, 1);
		// Twenty-one frames cover the second alert's six-frame fade-out plus the third alert's
		// fifteen-frame fade-in.
		app.frames(21);
		tapButton(third, 2);
		app.frames(6);
		assertEquals("hold", second.calls);
		assertEquals("release", third.calls);
		assertSame(beneath, top());
		// With the test's alerts gone, the start-up alert is on top again and keeps counting: it
		// gains two over two frames.
		int count = beneath.count;
		app.frames(2);
		assertEquals(count + 2, beneath.count);
	}

	@Test
	public void alertPushedByACallbackReplacesItAtOnce() throws Exception {
		startPastSplash();
		Probe alert = new Probe(null, "push", "ok", null, null) {
			// This callback opens the network error alert from inside the very tap that closes
			// this alert.
			@Override public void onSelect() { h.showNetworkError(); }
		};
		h.addItem(alert);
		app.frames(15);
		tapButton(alert, 0);
		// A null next shows the old alert was unlinked immediately rather than after a fade. The
		// new alert is on top with no button chosen (-1).
		assertNull(alert.next);
		assertEquals("Could not connect to the Network", top().label);
		assertEquals(-1, top().selectedIndex);
	}

	@Test
	public void nestedLoadsShareOneProgressDialogAndBackClearsIt() {
		start();
		// Each beginLoading returns a token, and every load still open shares one progress dialog.
		// Only ending the last valid token hides it; an unknown token such as 12345 changes
		// nothing.
		int first = h.beginLoading();
		Dialog dialog = AppDriver.dialog();
		assertNotNull(dialog);
		int second = h.beginLoading();
		assertSame(dialog, AppDriver.dialog());
		h.endLoading(first);
		h.endLoading(12345);
		assertTrue(dialog.isShowing());
		h.endLoading(second);
		assertFalse(dialog.isShowing());

		h.beginLoading();
		h.beginLoading();
		dialog = AppDriver.dialog();
		// Back, sent as a down and up pair, dismisses the dialog and also drops every pending
		// load, so the count is 0 although two loads began.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
		assertEquals(0, h.pendingCount());
		h.beginLoading();
		// A load started after that builds a new dialog instead of reusing the dismissed one.
		assertNotSame(dialog, AppDriver.dialog());
	}

	@Test
	public void saveDataRoundTripsInTheCipherFormat() {
		start();
		// The values sit on both sides of 10000000 with both signs. 9999999 and -42 give 28-byte
		// files, while 10000000 and -12345678 give 56 bytes.
		for (int v : new int[] {9999999, -42, 10000000, -12345678}) {
			h.saveInt("/score", v);
			assertEquals(v, h.readNumber("/score"));
			// seven ints a segment; eight and more digits take two
			assertEquals(Math.abs((long) v) >= 10000000 ? 56 : 28, new File(app.activity.getFilesDir(), "score").length());
		}
		// A string with non-ASCII characters and a space must come back unchanged.
		h.saveString("/name", "プレイヤー 1");
		assertEquals("プレイヤー 1", h.readString("/name"));
		// A path never written reads as null for both numbers and strings.
		assertNull(h.readNumber("/none"));
		assertNull(h.readString("/none"));
		// getIntPref gives -1 for an unset key. readIntPref afterwards returns the 70 that
		// putIntPref stored, not its own default.
		assertEquals(-1, h.getIntPref("sound", "volume"));
		h.putIntPref("sound", "volume", 70);
		assertEquals(70, h.readIntPref("sound", "volume", 0));
	}

	@Test
	public void damagedSaveFilesReadAsNoValue() throws Exception {
		start();
		File dir = app.activity.getFilesDir();
		h.saveInt("/score", 1234);
		// Adding one to the file's last four-byte int spoils the enciphered content. readNumber
		// then refuses it as null instead of returning a wrong value.
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "score"), "rw")) {
			f.seek(f.length() - 4);
			int last = f.readInt();
			f.seek(f.length() - 4);
			f.writeInt(last + 1);
		}
		assertNull(h.readNumber("/score"));
		// a long number cut short in its low segment is refused whole
		h.saveInt("/big", 123456789);
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "big"), "rw")) {
			f.setLength(f.length() - 4);
		}
		assertNull(h.readNumber("/big"));
		h.saveString("/name", "abcdef");
		// Two bytes cut off the string file leave a partial record, which reads as null.
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "name"), "rw")) {
			f.setLength(f.length() - 2);
		}
		assertNull(h.readString("/name"));
	}

	@Test
	public void sceneSyncWritesAndReadsBackEveryType() {
		start();
		BaseScene scene = app.game.scene;
		// Runs twice, once through the cipher path and once with the writer marked flushed. The
		// reader is marked at EOF in the same pass, so writer and reader use the same flag.
		for (boolean plain : new boolean[] {false, true}) {
			FlaggedDataOutput out = h.openWriter("/sync");
			if (plain) h.markFlushed(out);
			// With an output and no input, each sync call writes its value. With a null output and
			// an input, it returns the value read, so one set of methods serves both saving and
			// loading.
			scene.syncInt(-123456789, out, null);
			scene.syncFloat(-2.25f, out, null);
			scene.syncString("ゲーム", out, null);
			scene.syncLong(9876543210123L, out, null);
			scene.syncBoolean(true, out, null);
			h.closeOutput(out);
			FlaggedDataInput in = h.openReader("/sync");
			if (plain) h.markEof(in);
			// Values are read in the order they were written, one type for one type.
			assertEquals(-123456789, scene.syncInt(0, null, in));
			assertEquals(-2.25f, scene.syncFloat(0, null, in), 0f);
			assertEquals("ゲーム", scene.syncString("", null, in));
			assertEquals(9876543210123L, scene.syncLong(0, null, in));
			assertTrue(scene.syncBoolean(false, null, in));
			h.closeInput(in);
		}
	}

	@Test
	public void agreementShowsUntilAgreed() {
		start();
		// The text stored under "terms" fills the custom view. The positive button stores 1 under
		// alertAgreement/terms, after which asking again with agreement shows no dialog.
		h.showAgreement("Terms", "terms", true);
		Dialog dialog = AppDriver.dialog();
		assertEquals("Rule one\nRule two\n", texts(dialog.findViewById(android.R.id.custom)));
		app.click(DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertEquals(1, h.readIntPref("alertAgreement", "terms", 0));
		h.showAgreement("Terms", "terms", true);
		assertNull(AppDriver.dialog());

		// without agreement it shows every time, with OK only
		h.showAgreement("Notes", "terms", false);
		// Without agreement the dialog shows a full-width OK label, and the negative button is
		// hidden.
		AlertDialog notes = (AlertDialog) AppDriver.dialog();
		assertEquals("ＯＫ", notes.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals(View.GONE, notes.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void disagreeingFinishesAndAMissingTextShowsNothing() {
		start();
		// A key with no text behind it opens no dialog at all.
		h.showAgreement("Terms", "no_such_text", true);
		assertNull(AppDriver.dialog());
		h.showAgreement("Terms", "terms", true);
		// The negative button finishes the activity and stores nothing, so the preference keeps
		// its default 0.
		app.click(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(app.activity.isFinishing());
		assertEquals(0, h.readIntPref("alertAgreement", "terms", 0));
	}

	@Test
	public void playServicesCheckShowsTheErrorDialog() {
		start();
		// Before the services package exists in the shadow package manager, the check fails and
		// shows an error dialog. That dialog is dismissed so the null check below sees only a new
		// one.
		assertFalse(h.checkPlayServices());
		assertNotNull(AppDriver.dialog());
		AppDriver.dialog().dismiss();
		PackageInfo services = new PackageInfo();
		services.packageName = "com.google.android.gms";
		shadowOf(app.activity.getPackageManager()).installPackage(services);
		assertTrue(h.checkPlayServices());
		assertNull(AppDriver.dialog());
	}

	@Test
	public void analyticsSendsHitsOneTrackerPerId() {
		start();
		GameController.trackEvent(app.activity, "UA-1", "engine test", "start");
		GameController.trackEventWithLabel(app.activity, "UA-1", "engine test", "clear", "stage2");
		GameController.trackEventWithValue(app.activity, "UA-2", "engine test", "score", "hard", 1200);
		// Five calls give four hits: the call with an empty id sends nothing.
		GameController.trackEvent(app.activity, "", "engine test", "empty id");
		app.game.scene.trackEvent("engine test", "scene"); // to the config's trackingId
		List<Map<String, String>> hits = new ArrayList<>();
		// HITS is copied and then filtered by the &ec category, so hits from the app's own start
		// are not counted.
		for (Map<String, String> hit : new ArrayList<>(Tracker.HITS)) {
			if ("engine test".equals(hit.get("&ec"))) hits.add(hit);
		}
		assertEquals(4, hits.size());
		assertEquals(Arrays.asList("UA-1", "start", null), Arrays.asList(hits.get(0).get("&tid"), hits.get(0).get("&ea"), hits.get(0).get("&el")));
		assertEquals(Arrays.asList("UA-1", "clear", "stage2"), Arrays.asList(hits.get(1).get("&tid"), hits.get(1).get("&ea"), hits.get(1).get("&el")));
		// For a valued event, &el carries the label argument and &ev the number as text.
		assertEquals(Arrays.asList("UA-2", "hard", "1200"), Arrays.asList(hits.get(2).get("&tid"), hits.get(2).get("&el"), hits.get(2).get("&ev")));
		assertEquals(Arrays.asList("UA-00000000-1", "scene"), Arrays.asList(hits.get(3).get("&tid"), hits.get(3).get("&ea")));
		// initTracker keeps one tracker per id: the same id returns the same object, and another
		// id returns a different one.
		assertSame(GameController.initTracker(app.activity, "UA-1"), GameController.initTracker(app.activity, "UA-1"));
		assertNotSame(GameController.initTracker(app.activity, "UA-1"), GameController.initTracker(app.activity, "UA-2"));
	}

	@Test
	public void tablesAndLines() {
		start();
		// A name with neither a raw resource nor an asset leaves rows null. splitToArrays on null
		// gives an empty list.
		CsvTable table = new CsvTable(app.game.scene);
		table.load("no_such_table");
		assertNull(table.rows);
		assertEquals(0, h.splitToArrays(null, ";").size());
		// no raw resource "table": it comes from the asset table.csv
		table.load("table");
		// Row 0 is the header and columns are found by name. A blank cell reads as 0 or "", an
		// unknown column as 0, and a row past the end as null.
		CsvRow header = table.row(0);
		assertEquals(3, table.rowCount());
		assertEquals(20, table.getIntByColumn(table.row(1), header, "hp"));
		assertEquals(1.5f, table.getFloatByColumn(table.row(1), header, "speed"), 0f);
		assertEquals(0, table.getIntByColumn(table.row(2), header, "hp"));
		assertEquals("", table.getStringByColumn(table.row(2), header, "speed"));
		assertEquals(0, table.getIntByColumn(table.row(1), header, "missing"));
		assertNull(table.row(3));
	}

	@Test
	public void scoreCheckAcceptsTotalsNearTheRecordedSteps() {
		start();
		GameCenterChecker checker = app.game.scene.gameCenterChecker;
		checker.reset();
		// Each addDelta records one score step; these five sum to 200.
		for (int score : new int[] {10, 25, 25, 40, 100}) checker.addDelta(score);
		// detectTamper returns true when it accepts a total: 150 is refused and 105 passes.
		// verifyScore passes only after an accepted check, and then stores 100 in cardTimes[0].
		assertFalse(checker.detectTamper(150, 0));
		assertFalse(checker.verifyScore(100, 0));
		assertTrue(checker.detectTamper(105, 0));
		assertTrue(checker.verifyScore(100, 0));
		assertEquals(100, app.game.cardScreen.cardTimes[0]);
		// a lower total later is accepted but keeps the stored best
		checker.reset();
		checker.addDelta(30);
		assertTrue(checker.detectTamper(30, 0));
		assertTrue(checker.verifyScore(100, 0));
	}

	@Test
	public void recreateWriterReplacesASavedFile() {
		start();
		h.saveInt("/score", 5);
		// recreateWriter starts the file afresh, so the 7 replaces the saved 5 rather than
		// following it.
		FlaggedDataOutput out = h.recreateWriter("/score"); // the leading "/" that openWriter needs
		h.writeNumber(7, out);
		h.closeOutput(out);
		assertEquals(7, h.readNumber("/score"));
	}

	/** A child effect row that counts how often a tap marks it. */
	static class Row extends Effect {
		int marks;
		Row(String name) { super(name); }
		/**
		 * Counts each mark and still runs Effect's own markFinished, so finishing proceeds as
		 * usual.
		 */
		@Override public void markFinished() { marks++; super.markFinished(); }
	}

	// finds 6, 19: a tap on the child row drawn under a title and a label marks it once and is used up
	@Test
	public void tapOnAChildRowMarksItOnceAndIsUsedUp() throws Exception {
		startPastSplash();
		// The effect becomes a third row under the alert's title and text. Fifteen frames finish
		// the fade-in so taps are taken.
		Probe alert = (Probe) h.addItem(new Probe("Title", "text", "ok", null, null));
		Row row = new Row("row");
		h.addEffect(row);
		app.frames(15);
		// rows "Title", "text", "row": the third is centred 27 above the button row
		tap(GameController.worldLeft / 2, alert.buttonTops[0] - 27);
		assertEquals(1, row.marks);
		// After a mark the renderer moves its touch to -1000, so a repeat tap at the same place
		// adds no second mark and leaves the alert open.
		assertEquals("the touch is moved off-screen", -1000, app.game.alertRenderer.touchPos.posY, 0);
		tap(GameController.worldLeft / 2, alert.buttonTops[0] - 27);
		assertEquals(1, row.marks);
		assertSame(alert, top());
	}

	// find 9: the updater leaves the scale alone while the base URL is still null
	@Test
	public void fontSizeUpdaterWithNoBaseUrl() {
		start();
		GLTextCanvas canvas = app.game.textCanvas;
		// The scale is kept first so that any change made by the updater would show.
		float scale = canvas.viewScale;
		canvas.baseUrl = null;
		new FontSizeUpdater(canvas).run();
		assertEquals(scale, canvas.viewScale, 0);
	}

	// drawVertices takes any number of corners, here a pentagon
	@Test
	public void drawVerticesDrawsAPentagon() {
		start();
		// Records are cleared so draw 0 is the pentagon. A count of 5 shows every corner pair was
		// drawn, not a fixed quad.
		app.gl.clearRecords();
		app.game.textCanvas.drawVertices(new float[] {0, 0, 10, 0, 12, 8, 5, 14, -2, 8}, 5);
		assertEquals(5, app.gl.getDraws().get(0).count);
	}

	// find 25: a range over the spring-forward day of a daylight saving zone counts that day
	@Test
	public void daysBetweenOverADaylightSavingChange() {
		// timeZoneId is static, so the finally block restores it for later tests. Two days are
		// counted over the 23-hour spring-forward day, minus two when reversed, and one over the
		// 25-hour fall-back day.
		String zone = BaseScene.timeZoneId;
		BaseScene.timeZoneId = "America/New_York";
		try {
			assertEquals(2, BaseScene.daysBetween(2024, 3, 9, 2024, 3, 11));
			assertEquals(-2, BaseScene.daysBetween(2024, 3, 11, 2024, 3, 9));
			assertEquals(1, BaseScene.daysBetween(2024, 11, 3, 2024, 11, 4));
		} finally {
			BaseScene.timeZoneId = zone;
		}
	}
}
