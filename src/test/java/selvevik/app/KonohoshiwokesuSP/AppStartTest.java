/*
 * Drives the real app through AppDriver under Robolectric and checks its start-up, the exit
 * question on BACK, lifecycle handling, touch routing and the texts loaded from resources. Each
 * test builds a fresh AppDriver and advances frames until the app reaches the state it needs. It
 * then inspects the draws recorded by RecordingGL, the shadowed SoundPool and private fields read
 * by reflection. It also reads static state such as GameController.touchState and Tracker.HITS.
 * That static state outlives a single test, so tests reset it or take a baseline before asserting.
 */
package selvevik.app.KonohoshiwokesuSP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.analytics.Tracker;

import gl.RecordingGL;
import jp.obdeTia.GameController;
import jp.obdeTia.SpriteNode;
import jp.obdeTia.TouchPoint;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

import selvevik.app.starVanisher.R;

/** The app's start, exit dialog, lifecycle, touch and texts. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Reads the sound manager's private soundPool field by reflection and wraps it in
	 * Robolectric's shadow, so that plays can be counted. If the field is renamed, every sound
	 * assertion breaks.
	 */
	private static ShadowSoundPool sounds(AppDriver app) {
		return shadowOf((SoundPool) ReflectionHelpers.getField(app.game.soundManager, "soundPool"));
	}

	/**
	 * Counts only textured draws bound to that texture id among the draws the recorder holds.
	 * Untextured fills, such as the fade, are never counted.
	 */
	private static int drawsOf(AppDriver app, int texture) {
		int n = 0;
		for (RecordingGL.Draw d : app.gl.getDraws()) {
			if (d.textured && d.texture == texture) n++;
		}
		return n;
	}

	/** Starts a looping sound effect (id 7), as the game would for its music-like effects. */
	private static void playLoop(AppDriver app) {
		// winks() counts playbacks of R.raw.bevil_wink, which the splash also plays. Tests
		// therefore call clearPlayed right after this, so that later counts show only replays on
		// resume.
		app.game.soundManager.loadSe("bevil_wink", 7);
		app.game.soundManager.addLoopSe(7, true);
		app.game.soundManager.playSound(7);
	}

	private static int winks(AppDriver app) {
		return sounds(app).getResourcePlaybacks(R.raw.bevil_wink).size();
	}

	// Splash (op_jp logo, one wink, fade to black) for 60 frames at 30 fps, then the title state
	@Test
	public void startRunsSplashThenTitle() throws Exception {
		AppDriver app = new AppDriver();
		app.frames(1);
		// The logo's texture id is read from a private field so that its draws can be counted and
		// its deletion detected.
		int logo = ReflectionHelpers.getField(app.game.scene.openingImage, "textureId");
		assertEquals("logo, caption and bottom line of op_jp", 3, drawsOf(app, logo));
		app.touch(160, 240); // a tap on the splash neither skips nor breaks it
		float fade = 0;
		int frames = 3;
		// Frames advance one at a time until the op_jp texture is deleted. The 100-frame cap turns
		// a splash that never ends into a failed assertion instead of a hang.
		while (!app.gl.getDeletedTextures().contains(logo) && frames < 100) {
			app.frames(1);
			frames++;
			for (RecordingGL.Draw d : app.gl.getDraws()) {
				// fade keeps the largest alpha of an untextured black fill drawn alongside the
				// logo. It therefore reaches 1 only if the fade is fully opaque before the logo is
				// freed.
				if (!d.textured && d.r + d.g + d.b == 0 && drawsOf(app, logo) > 0) fade = Math.max(fade, d.a);
			}
		}
		assertEquals("the splash ends on its 60th frame and frees op_jp", 60, frames);
		assertEquals("faded to full black", 1f, fade, 0.01f);
		assertEquals("the wink is played once", 1, winks(app));
		// The title ad request reaches the test server asynchronously, so the test polls for it
		// before checking the card button image.
		assertTrue(app.waitFor(() -> !AppDriver.server().received("getTitleAd.php").isEmpty()));
		assertNotNull(app.game.scene.cardButtonImage);
		assertTrue(app.game.scene.cardButtonImage.getWidth() > 0);
		app.frames(3);
		assertTrue("title frames go on", app.gl.getQuadCount() > 0);
		// Three title frames later the count is still 1, so entering the title does not replay the
		// wink.
		assertEquals(1, winks(app));
	}

	// BACK asks (with the end-of-app ad off), NO and cancel bring the game back with sound, YES finishes
	@Test
	public void backShowsExitDialog() {
		AppDriver app = new AppDriver();
		// Turning the end-of-app ad off makes BACK open the plain exit question that this test
		// checks.
		app.game.config.endAdDisabled = true;
		app.frames(70);
		playLoop(app);
		// After clearing, the splash wink and the first loop play are gone. Each later replay of
		// the loop therefore adds exactly one to winks().
		sounds(app).clearPlayed();
		app.back();
		AlertDialog d = (AlertDialog) AppDriver.dialog();
		assertEquals("Do you want to close this game?", shadowOf(d).getMessage().toString());
		// The button labels use full-width letters. NO is the neutral button, not the negative
		// one.
		assertEquals("ＹＥＳ", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("ＮＯ", d.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		// Showing the exit question deactivates the game.
		assertFalse(app.game.active);
		app.click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(app.game.active);
		assertEquals("the loop plays again", 1, winks(app));
		app.back();
		// Cancelling the dialog, as BACK on it does, must also reactivate the game and replay the
		// loop, which takes winks() from 1 to 2.
		AppDriver.dialog().cancel(); // BACK on the dialog
		app.idle();
		assertTrue(app.game.active);
		assertEquals(2, winks(app));
		assertFalse(app.activity.isFinishing());
		app.back();
		app.click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.activity.isFinishing());
		assertFalse(app.game.active);
	}

	// BACK on the ranking goes back to the title, with no exit dialog
	@Test
	public void backOnRankingReturnsToTitle() throws Exception {
		AppDriver app = new AppDriver();
		app.frames(70);
		// Opening the card screen with these arguments is what puts the scene into the ranking
		// state, which the assertion checks five frames later.
		app.game.cardScreen.open(0, false, false);
		app.frames(5);
		assertTrue(app.game.scene.isRankingScene);
		app.back();
		assertNull(AppDriver.dialog());
		// The return to the title takes frames, so each poll renders one more frame until
		// isRankingScene clears.
		assertTrue(app.waitFor(() -> {
			app.frames(1);
			return !app.game.scene.isRankingScene;
		}));
		assertTrue(app.game.active);
	}

	// The exit question follows the locale, read again on start
	@Test
	@Config(qualifiers = "ja")
	public void exitTextFollowsLocale() {
		AppDriver app = new AppDriver();
		app.game.config.endAdDisabled = true;
		app.back();
		assertEquals("アプリを終了しますか？", shadowOf((AlertDialog) AppDriver.dialog()).getMessage().toString());
		AppDriver.dialog().cancel();
		// The first dialog is cancelled before stopping, so that the dialog found later belongs to
		// the restarted activity. The qualifiers change between stop and restart, so a message
		// kept from creation would still be Japanese.
		app.controller.pause().stop();
		RuntimeEnvironment.setQualifiers("ko");
		app.controller.restart().start().resume();
		app.back();
		assertEquals("어플을 종료합니까?", shadowOf((AlertDialog) AppDriver.dialog()).getMessage().toString());
	}

	// Pause/focus/stop/start/destroy: sound, ads, frames; a share started before stop ends on start
	@Test
	public void lifecyclePausesAndResumes() {
		AppDriver app = new AppDriver();
		app.frames(70);
		playLoop(app);
		sounds(app).clearPlayed();
		app.controller.pause();
		assertFalse(app.game.active);
		app.frames(1);
		RecordingGL.Draw last = app.gl.getDraws().get(app.gl.getDraws().size() - 1);
		// r+g+b == 3 means all three channels are at 1, i.e. a full white fill. Any other draw in
		// an inactive frame fails the check.
		assertTrue("inactive frames are one white fill", app.gl.getDraws().size() == 1 && last.r + last.g + last.b == 3);
		app.controller.resume();
		app.activity.onWindowFocusChanged(true);
		assertTrue(app.game.active);
		assertEquals("the loop resumes", 1, winks(app));
		// A second focus gain while already active must not replay the loop again.
		app.activity.onWindowFocusChanged(true); // focus again while active: nothing more
		assertEquals(1, winks(app));

		app.game.config.endAdDisabled = true;
		app.back(); // the user leaves with the exit question up and a share started
		app.game.helper.shareTwitter();
		// Tracker.HITS is static and keeps hits from earlier tests, so only hits after this count
		// are searched for the share.
		int hits = Tracker.HITS.size();
		app.controller.pause().saveInstanceState(new Bundle()).stop();
		// Stopping must dismiss the exit question and pause ads; adPaused is read by reflection.
		assertNull(AppDriver.dialog());
		assertTrue(ReflectionHelpers.getField(app.game.adBase, "adPaused"));
		app.controller.restart().start();
		assertFalse(ReflectionHelpers.getField(app.game.adBase, "adPaused"));
		boolean shared = false;
		for (Map<String, String> hit : Tracker.HITS.subList(hits, Tracker.HITS.size())) {
			// "&ec" and "&el" are the Analytics event category and label keys, so this looks for a
			// social event labelled twitter.
			shared |= "twitter".equals(hit.get("&el")) && "social".equals(hit.get("&ec"));
		}
		assertTrue("the share is finished on start", shared);
		app.controller.resume();
		// After resume the share mode must be back at -1, the value checked once the share has
		// finished.
		assertEquals(-1, app.game.shareMode);
		app.controller.pause().stop().destroy();
	}

	// A touch reaches the alert renderer, the card screen, the sprites and the scene in game coordinates
	@Test
	@Config(qualifiers = "w320dp-h480dp-xhdpi")
	public void touchReachesGameInGameCoordinates() {
		// xhdpi has density 2, so 320x480 dp gives 640x960 pixels. A touch at pixel (200, 300)
		// must arrive as game point (100, 150).
		AppDriver app = new AppDriver(); // 640x960 pixels: scale 2
		app.frames(70);
		SpriteNode sprite = new SpriteNode();
		sprite.active = true;
		sprite.id = 2;
		sprite.x = 90;
		sprite.y = 140;
		sprite.width = sprite.height = 20;
		GameController.addToList(sprite, app.game.spriteList);
		// The text item puts up an alert. The 30 frames let it appear before the touch.
		app.game.helper.addTextItem("T", "M");
		app.frames(30);
		app.touch(200, 300);
		assertEquals(100, app.game.alertRenderer.touchPos.posX, 0.01f);
		assertEquals(150, app.game.alertRenderer.touchPos.posY, 0.01f);
		assertFalse("an alert keeps the touch from the game", sprite.hit);

		// With alerts disabled, the same touch must pass the alert renderer and reach the card
		// screen, the sprite list and the tap state.
		app.game.helper.setEnabled(false); // alerts let touches through
		app.touch(200, 300);
		TouchPoint card = ReflectionHelpers.getField(app.game.cardScreen, "touchPoint");
		assertEquals(100, card.posX, 0.01f);
		assertEquals(150, card.posY, 0.01f);
		assertTrue("the up hit the sprite", sprite.hit && sprite.frame == 2);
		assertTrue(GameController.touchState.isTap);
		assertEquals(100, GameController.touchState.tapStartX, 0.01f);
		assertEquals(150, GameController.touchState.tapStartY, 0.01f);
	}

	// A touch that moves 10 game units or more, or is held for 10 frames, is no tap
	@Test
	public void onlyShortTouchIsTap() {
		AppDriver app = new AppDriver();
		app.frames(70);
		app.game.helper.setEnabled(false);
		// touchState is static, so a tap left over from an earlier test or touch is cleared first;
		// otherwise the drag case could pass on stale state.
		GameController.touchState.isTap = false;
		long t = SystemClock.uptimeMillis();
		app.game.glView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		app.frames(1);
		// The down, move and up events use raw pixel positions. The 40-pixel move is enough here
		// to exceed the 10-unit tap limit.
		app.game.glView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 140, 0));
		app.frames(1);
		app.game.glView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 140, 0));
		app.frames(1);
		assertFalse("a drag", GameController.touchState.isTap);
		app.game.glView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		// Ten frames between down and up make the touch a long press even though it never moves.
		app.frames(10);
		app.game.glView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
		app.frames(1);
		assertFalse("a long press", GameController.touchState.isTap);
		app.touch(100, 100);
		assertTrue(GameController.touchState.isTap);
	}

	// Every text of BattleTexts holds its string resource (vs_<name>, any case; demo_txt* plus five spaces)
	@Test
	public void textsComeFromResources() throws Exception {
		AppDriver app = new AppDriver();
		new BattleTexts(app.game).loadTexts(); // loading twice is harmless
		int checked = 0;
		for (Field f : BattleTexts.class.getDeclaredFields()) {
			// Only static String fields are texts; all other fields are skipped and not counted.
			if (!Modifier.isStatic(f.getModifiers()) || f.getType() != String.class) continue;
			String name = f.getName(), res = null;
			// For example, a field demoTxt3 maps to demo_txt3, and a field Attack maps to
			// vs_Attack. The resource lookup ignores case, so vs_attack also matches.
			String want = name.startsWith("demoTxt") ? name.replace("demoTxt", "demo_txt") : "vs_" + name;
			for (Field r : R.string.class.getFields()) {
				if (r.getName().equalsIgnoreCase(want)) res = app.activity.getString(r.getInt(null));
			}
			assertNotNull("no resource for " + name, res);
			// Demo texts must equal their resource plus five trailing spaces; all other texts must
			// equal their resource exactly.
			assertEquals(name, name.startsWith("demoTxt") ? res + "     " : res, f.get(null));
			checked++;
		}
		// The count must match the number of static String fields, so adding or removing a text
		// means updating 286.
		assertEquals(286, checked);
	}

	// The activity is saved with the exit question up (before stop, as up to Android 8.1) and made again
	@Test
	public void exitQuestionSavedWithTheActivityIsNotShownAgain() {
		AppDriver app = new AppDriver();
		app.game.config.endAdDisabled = true;
		app.back();
		Bundle saved = new Bundle();
		// The state is saved before stop, the order used up to Android 8.1, while the exit
		// question is still showing.
		app.controller.pause().saveInstanceState(saved).stop().destroy();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(saved).get();
		app.idle();
		assertNull(AppDriver.dialog());
		// The activity rebuilt from the saved state must show no dialog and run the game as
		// active.
		assertTrue(again.game.active);
		again.game.config.endAdDisabled = true;
		// The key event passed is null, so the activity's BACK handling must not read it.
		again.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		app.idle();
		assertEquals("Do you want to close this game?", shadowOf((AlertDialog) AppDriver.dialog()).getMessage().toString());
	}
}
