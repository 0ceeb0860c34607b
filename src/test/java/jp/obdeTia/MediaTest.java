/*
 * Checks the started app's media services under Robolectric. These are SoundManager loading,
 * playing, volumes and pause handling; GlImage textures from drawables or files and the text
 * canvas's texture cache; sprite groups loaded at once or on the loader thread; alarms with their
 * receiver, notification and boot rescheduling; and the data broadcast between apps. Each test
 * builds its own AppDriver, whose RecordingGL logs draws, texture ids and quads for counting after
 * clearRecords. Music tests first register media info for the raw sound with ShadowMediaPlayer,
 * since the shadow player needs it to prepare and play.
 */
package jp.obdeTia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import gl.RecordingGL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import selvevik.app.KonohoshiwokesuSP.AlarmReceiver;
import selvevik.app.KonohoshiwokesuSP.AppDriver;
import selvevik.app.KonohoshiwokesuSP.MainActivity;
import selvevik.app.starVanisher.R;

/** Sound, images and text on GL with sprite groups, local notifications. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	/**
	 * Collects the distinct texture ids of all recorded draws, showing which textures were used
	 * but not how often.
	 */
	private static Set<Integer> texturesDrawn(RecordingGL gl) {
		Set<Integer> s = new HashSet<Integer>();
		for (RecordingGL.Draw d : gl.getDraws()) {
			s.add(d.texture);
		}
		return s;
	}

	/**
	 * Shadow of the context's alarm manager, read for scheduled alarms.
	 */
	private static ShadowAlarmManager alarms(Context ctx) {
		return shadowOf((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void soundLoadsByNamePlaysLoopsStopsWithStoredVolumesAndLifecycle() {
		// The first app stores volumes 50 and 80. The second app, built after it, must read them
		// back at start.
		AppDriver first = new AppDriver();
		first.game.helper.putIntPref("sound", "volume0", 50);
		first.game.helper.putIntPref("sound", "volume1", 80);
		AppDriver app = new AppDriver(); // the volumes stored by an earlier run
		Context ctx = app.activity.getApplicationContext();
		// Gives the shadow player a 1000 ms length for this resource, so music can prepare and
		// later run to its end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx,
				Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/bevil_wink")), new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundManager sound = app.game.soundManager;
		// Ids 1 and 2 are effects and 3 and 4 are music. Ids 2 and 4 name missing resources, so
		// playing them does nothing and id 4 gets no player.
		sound.loadSe("bevil_wink", 1);
		sound.addLoopSe(1, true);
		sound.loadSe("no_such_sound", 2);
		sound.loadMusic("bevil_wink", 3);
		sound.loadMusic("no_such_music", 4);
		// soundPool is private, so reflection reaches it to get its shadow.
		ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getField(sound, "soundPool"));

		sound.playSound(1);
		sound.playSound(2);
		sound.playSound(4);
		List<ShadowSoundPool.Playback> played = pool.getResourcePlaybacks(R.raw.bevil_wink);
		// Only id 1 played, once. The -1 loop comes from addLoopSe, and effects take the stored
		// volume1 of 80 as 0.8.
		assertEquals(1, played.size());
		assertEquals(-1, played.get(0).loop);
		assertEquals(0.8f, played.get(0).leftVolume, 0.001f);
		assertNull(sound.players.get(4));

		MediaPlayer music = sound.players.get(3);
		sound.playSound(3);
		assertEquals(State.STARTED, shadowOf(music).getState());
		// Music takes the stored volume0: 50 becomes 0.5.
		assertEquals(0.5f, shadowOf(music).getLeftVolume(), 0.001f);
		sound.setVolume(50, 3);
		// setVolume(50, 3) scales the stored 0.5 down to 0.25 rather than replacing it.
		assertEquals(0.25f, shadowOf(music).getLeftVolume(), 0.001f);

		// the app pauses and gets focus back: music goes on, the active loop starts again
		app.controller.pause();
		assertEquals(State.PAUSED, shadowOf(music).getState());
		// Cleared so the check below sees only the loop's restart.
		pool.clearPlayed();
		app.controller.resume();
		app.activity.onWindowFocusChanged(true);
		assertEquals(State.STARTED, shadowOf(music).getState());
		assertTrue(pool.wasResourcePlayed(R.raw.bevil_wink));

		// stopped sounds stay stopped over a pause, and music plays again from a new call
		sound.stopSound(1);
		sound.stopSound(3);
		assertFalse(music.isPlaying());
		pool.clearPlayed();
		// pause returns the controller, so lifecycle calls chain.
		app.controller.pause().resume();
		app.activity.onWindowFocusChanged(true);
		assertFalse(pool.wasResourcePlayed(R.raw.bevil_wink));
		assertFalse(music.isPlaying());
		sound.playSound(3);
		assertTrue(music.isPlaying());

		// loading an id again releases its old player; the app's end releases the playing one
		sound.loadMusic("bevil_wink", 3);
		assertEquals(State.END, shadowOf(music).getState());
		MediaPlayer again = sound.players.get(3);
		sound.playSound(3);
		// Only id 3's newest player is playing when the app ends, and it must reach END.
		app.controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(again).getState());
	}

	@Test
	public void glImagesAreMadeFromDrawablesOrFilesAndTextsDrawThroughTheirCache() throws Exception {
		AppDriver app = new AppDriver();
		Context ctx = app.activity.getApplicationContext();
		GLTextCanvas canvas = app.game.textCanvas;

		// A drawable's texture grows to the next power of two on each side, while size keeps the
		// drawable's own measure: 640×100 becomes 1024×128.
		GlImage drawable = new GlImage(canvas, ctx, "ad_back");
		assertEquals(1024, drawable.getWidth());
		assertEquals(128, drawable.getHeight());
		assertEquals(640, drawable.size.width);
		assertEquals(100, drawable.size.height);
		assertEquals(512, new GlImage(canvas, ctx, "alert").getWidth()); // already a power of two

		// A PNG in the external files dir is found by name without its extension. Its 100×60
		// rounds up to a 128×64 texture.
		File png = new File(ctx.getExternalFilesDir(null), "saved.png");
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		assertTrue(GlImage.hasImage(ctx, "saved"));
		assertFalse(GlImage.hasImage(ctx, "no_such_image"));
		GlImage file = new GlImage(canvas, ctx, "saved");
		assertEquals(128, file.getWidth());
		assertEquals(64, file.getHeight());
		assertEquals(100, file.size.width);

		// the font from raw/font is the default typeface
		assertTrue(canvas.customFontLoaded);
		assertNotEquals(Typeface.DEFAULT, canvas.getTypeface(null));
		// The font is copied out to the files dir so a typeface can be built from it.
		assertTrue(new File(ctx.getFilesDir(), "DejaVuSans.ttf").length() > 0);

		canvas.fontSize = 20;
		app.gl.clearRecords();
		// Drawing the same text twice reuses one cached texture: one new texture, two quads, one
		// texture id and the same end x.
		int made = app.gl.getGeneratedTextures().size();
		float end = canvas.drawText("Hello", 10, 10);
		assertEquals(end, canvas.drawText("Hello", 10, 40), 0);
		assertEquals(made + 1, app.gl.getGeneratedTextures().size());
		assertEquals(2, app.gl.getQuadCount());
		assertEquals(1, texturesDrawn(app.gl).size());
		// drawText returns the end x, the start plus the text width; the height equals the font
		// size of 20.
		assertEquals(10 + canvas.getTextWidth("Hello", null), end, 1);
		assertEquals(20, canvas.getTextHeight("Hello", null), 0);

		// 50 texts fill the cache; the next one clears it and takes slot 0
		for (int i = 1; i < GLTextCanvas.cacheSize; i++) {
			canvas.drawText("text " + i, 0, 0);
		}
		assertTrue(app.gl.getDeletedTextures().isEmpty());
		canvas.drawText("one more", 0, 0);
		// The overflow deletes all cacheSize textures at once.
		assertEquals(GLTextCanvas.cacheSize, app.gl.getDeletedTextures().size());
		assertEquals("one more", canvas.cachedNames[0]);
		assertNull(canvas.cachedNames[1]);

		canvas.setDebugFontSize(20);
		app.gl.clearRecords();
		// Each digit of 305 is one quad of digitScaledWidth, so three digits give three quads and
		// three times that width.
		assertEquals(3 * canvas.debugText.digitScaledWidth, canvas.drawDebugNumber(305, 0, 0), 0);
		assertEquals(3, app.gl.getQuadCount());
	}

	@Test
	public void spriteGroupsLoadNowOrOnTheLoaderThreadDrawAndAreRebuilt() throws Exception {
		final AppDriver app = new AppDriver();
		BaseScene scene = app.game.scene;
		GlImage[] tiles = new GlImage[9]; // r000..r006 exist, r007 and r008 do not
		// Each name is the prefix followed by a three-digit index. showGroup loads the ones that
		// exist at once and leaves missing ones null.
		scene.addGroup(tiles, 9, "r", null);
		scene.showGroup(tiles);
		for (int i = 0; i < 7; i++) {
			assertEquals(512, tiles[i].getWidth());
		}
		assertNull(tiles[7]);
		assertNull(tiles[8]);
		final GlImage[] later = new GlImage[2];
		scene.addGroupDefault(later, 2, "l");
		// showGroupAsync loads on the loader thread, so the test polls until the first image
		// appears; the second has no file and stays null.
		scene.showGroupAsync(later);
		assertTrue(app.waitFor(() -> later[0] != null));
		assertNull(later[1]);

		// Ten 40×60 frames side by side, one per digit, with frame i starting at x = 40·i.
		int[][] frames = new int[10][];
		for (int i = 0; i < 10; i++) {
			frames[i] = new int[] {i * 40, 0, 40, 60};
		}
		app.gl.clearRecords();
		// The three digits of 305 each draw one quad from the tile texture.
		assertEquals(70, scene.drawNumber(tiles[0], frames, 0, 305, 10, 10, "0"), 0);
		assertEquals(3, app.gl.getQuadCount());
		int tileTexture = app.gl.getCurrentTexture();
		scene.drawSpriteAt(tiles[0], frames[1], 0, 0);
		scene.drawSpriteScaled(tiles[0], frames[1], 0, 0, 2);
		scene.drawSpriteCentered(tiles[0], frames[1], 50, 50, 1, 2);
		scene.drawSpriteRotated(tiles[0], frames[1], 50, 50, 1, 1, 0, 0, 45);
		scene.drawRibbon(tiles[0], new float[] {0, 0, 0, 100, 100, 100, 100, 0}, 0, 0, 100, 100, 0.5f, 0.5f, 10, 20, 2);
		// Every sprite call above draws only from the tile texture, and together they add more
		// quads than the 3+4+2 floor.
		assertEquals(Set.of(tileTexture), texturesDrawn(app.gl));
		assertTrue(app.gl.getQuadCount() > 3 + 4 + 2);
		app.game.textCanvas.fontSize = 20;
		app.gl.clearRecords();
		float left = scene.drawTextScaled("Score", 100, 10, "1", null, 2);
		// With these arguments the returned left edge is 100 minus twice the text width, the text
		// drawn at scale 2. It is one quad from the text's own texture, not the tile's.
		assertEquals(100 - 2 * app.game.textCanvas.getTextWidth("Score", null), left, 0.01f);
		assertEquals(1, app.gl.getQuadCount());
		assertNotEquals(tileTexture, app.gl.getCurrentTexture());

		// the surface is made again: every loaded sprite gets a new texture
		List<Integer> before = new ArrayList<Integer>(app.gl.getGeneratedTextures());
		app.game.renderer.onSurfaceCreated(app.gl, null);
		app.gl.clearRecords();
		scene.drawSpriteAt(tiles[6], frames[0], 0, 0);
		scene.drawSpriteAt(later[0], frames[0], 0, 0);
		for (int t : texturesDrawn(app.gl)) {
			// Any id made before the surface was rebuilt would fail here, so each loaded sprite
			// really got a new texture.
			assertFalse(before.contains(t));
		}

		int deleted = app.gl.getDeletedTextures().size();
		// hideGroup deletes the seven loaded textures and nulls their slots. showGroupAt then
		// loads index 2 alone.
		scene.hideGroup(tiles);
		assertNull(tiles[0]);
		assertEquals(deleted + 7, app.gl.getDeletedTextures().size());
		scene.showGroupAt(tiles, 2);
		assertNotNull(tiles[2]);
		assertNull(tiles[3]);
	}

	@Test
	public void theAppsAlarmIsScheduledAndItsReceiverNotifiesOnlyWithPushEnabled() {
		AppDriver app = new AppDriver();
		Context ctx = app.activity.getApplicationContext();
		NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notes = shadowOf(manager);
		AbstractAlarmUtility alarm = app.game.alarmUtility;
		alarm.setPushEnabled(true);
		alarm.setNotificationText("Come back", "The stars are waiting");
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, 1);
		// setAlarm takes a month counted from 1, hence the +1 to Calendar's zero-based month.
		alarm.setAlarm(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH), 9);

		ShadowAlarmManager.ScheduledAlarm set = alarms(ctx).getNextScheduledAlarm();
		// The alarm fires fifteen minutes before the asked hour: 9 gives 8:45. Times are compared
		// in whole seconds to drop milliseconds.
		day.set(Calendar.HOUR_OF_DAY, 8);
		day.set(Calendar.MINUTE, 45);
		day.set(Calendar.SECOND, 0);
		assertEquals(day.getTimeInMillis() / 1000, set.triggerAtTime / 1000);
		Intent fired = shadowOf(set.operation).getSavedIntent();
		// The pending intent carries the action the receiver handles and names AlarmReceiver as
		// its component.
		assertEquals("BaseAlarmUtilityINTENT", fired.getAction());
		assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());

		ctx.sendBroadcast(fired); // the system delivers the alarm to the manifest's receiver
		app.idle();
		// The receiver posts under notification id 111.
		Notification shown = notes.getNotification(111);
		assertEquals("Come back", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("The stars are waiting", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		ctx.sendBroadcast(shadowOf(shown.contentIntent).getSavedIntent()); // the notification is tapped
		app.idle();
		assertEquals(MainActivity.class.getName(), shadowOf(app.activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

		manager.cancelAll();
		// With push disabled, the same alarm broadcast posts nothing.
		alarm.setPushEnabled(false);
		ctx.sendBroadcast(fired);
		app.idle();
		assertEquals(0, notes.size());

		// a restart loses the alarm; the boot sets the stored one again
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(set.operation);
		assertNull(alarms(ctx).peekNextScheduledAlarm());
		ctx.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		app.idle();
		assertEquals(set.triggerAtTime / 1000, alarms(ctx).getNextScheduledAlarm().triggerAtTime / 1000);

		// an alarm at the current hour is already past its 15 minutes' notice: stored, not set
		((AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE)).cancel(set.operation);
		// All -1 arguments store the current hour, as the check shows, and leave no alarm set.
		alarm.setAlarm(-1, -1, -1, -1);
		assertEquals(BaseScene.getHour(), alarm.getAlarmHour());
		assertNull(alarms(ctx).peekNextScheduledAlarm());
	}

	@Test
	public void dataBroadcastSharesTheTrackingIdAndBootMonth() {
		AppDriver app = new AppDriver();
		Context ctx = app.activity.getApplicationContext();
		AbstractAlarmUtility base = app.game.alarmUtility;
		assertEquals(BaseScene.getMonth(), base.getBootMonth()); // stored at start

		// another of the maker's apps asks: this app answers with its id, and the answer is taken
		base.putString("TID", "UA-77");
		// The request carries id -1. A BootReceiver instance is the ordered broadcast's final
		// receiver, and receivedIds collects the id that comes back.
		Intent ask = new Intent(DataBroadcastReceiver.ACTION).setPackage(ctx.getPackageName()).putExtra("id", "-1");
		ctx.sendOrderedBroadcast(ask, null, new BootReceiver(), null, Activity.RESULT_OK, null, null);
		app.idle();
		assertTrue(DataBroadcastReceiver.receivedIds.contains("UA-77"));
		// The boot month is also kept in the package-named preferences under BootM.
		assertEquals(BaseScene.getMonth(), ctx.getSharedPreferences(ctx.getPackageName(), Context.MODE_PRIVATE).getInt("BootM", -1));
	}

	// finds 22, 15: music played to its end stays ended over a pause, and the end releases every player
	@Test
	public void endedMusicStaysEndedOverAPauseAndTheEndReleasesEveryPlayer() {
		AppDriver app = new AppDriver();
		Context ctx = app.activity.getApplicationContext();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx,
				Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/bevil_wink")), new ShadowMediaPlayer.MediaInfo(1000, 0));
		SoundManager sound = app.game.soundManager;
		// The false argument lets this music reach its end after its 1000 ms, which the two idle
		// seconds below pass.
		sound.loadMusic("bevil_wink", 5, false);
		sound.loadMusic("bevil_wink", 6); // loaded, never played
		MediaPlayer once = sound.players.get(5);
		sound.playSound(5);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(State.PLAYBACK_COMPLETED, shadowOf(once).getState());
		// A completed player is not restarted by the resume and focus that restart paused music.
		app.controller.pause().resume();
		app.activity.onWindowFocusChanged(true);
		assertFalse(once.isPlaying());
		app.controller.pause().stop().destroy();
		assertEquals(State.END, shadowOf(once).getState());
		assertEquals(State.END, shadowOf(sound.players.get(6)).getState());
	}
}
