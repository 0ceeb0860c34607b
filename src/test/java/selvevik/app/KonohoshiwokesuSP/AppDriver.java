/*
 * Drives the app under Robolectric the way a device would. The first use starts a GameServer once
 * per JVM and sets the http.proxyHost and http.proxyPort system properties, so the app's HTTP
 * reaches it. Each AppDriver builds and sets up MainActivity, then calls the renderer's surface
 * callbacks with a RecordingGL in place of a GL thread. Callers then mix frames(), idle(), touch()
 * and waitFor(). describe() turns the screen state into text and remembers how many requests and
 * sounds it has already reported, so each call lists only what is new.
 */
package selvevik.app.KonohoshiwokesuSP;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import gameserver.GameServer;
import gl.RecordingGL;
import jp.obdeTia.GameController;
import jp.obdeTia.Item;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import selvevik.app.starVanisher.R;

/**
 * The host's part that Robolectric lacks: starts the server stand-in (the JVM's proxy points the
 * app's fixed hosts at it), launches the launcher activity, calls the GLRenderer as GLSurfaceView's
 * GL thread would, and feeds the input a user gives. Used by the run command (AppHost) and tests.
 */
public class AppDriver {
	/**
	 * Static, so it is shared by every driver and test in the JVM; it stays null until server() is
	 * first called.
	 */
	static GameServer server;

	public final ActivityController<MainActivity> controller;
	public final MainActivity activity;
	public final GameController game;
	public final RecordingGL gl = new RecordingGL();
	/**
	 * How many server requests describe() has already listed.
	 */
	private int requestsSeen;
	/**
	 * How many bevil_wink playbacks describe() has already reported.
	 */
	private int soundsSeen;

	/** Starts the server stand-in once per JVM and points the proxy setting at it. */
	public static GameServer server() {
		if (server == null) {
			try {
				// Port 0 lets the OS pick a free port, which server.port() then reports.
				server = GameServer.start(0);
			} catch (IOException e) {
				// IOException is checked; wrapping it means callers and the constructor need not
				// declare it.
				throw new IllegalStateException(e);
			}
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
		}
		return server;
	}

	public AppDriver() {
		server();
		// setup() takes the activity through create, start and resume, so the game exists when its
		// fields are read.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		game = activity.game;
		DisplayMetrics m = activity.getResources().getDisplayMetrics();
		// The surface callbacks run once, sized from the display metrics, before any frame is
		// drawn, as GLSurfaceView would run them.
		game.renderer.onSurfaceCreated(gl, null);
		game.renderer.onSurfaceChanged(gl, m.widthPixels, m.heightPixels);
		// Runs whatever the activity's startup posted to the main looper.
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Draws n frames; what they drew stays in gl until the next call. */
	public void frames(int n) {
		// Cleared before the batch, so the records cover only these n frames.
		gl.clearRecords();
		for (int i = 0; i < n; i++) {
			game.renderer.onDrawFrame(gl);
			// Work posted during a frame runs before the next frame, as it would between frames on
			// a device.
			idle();
		}
	}

	/** Runs frames and the main looper until the condition holds (network answers come on other threads). */
	public boolean waitFor(Callable<Boolean> condition) throws Exception {
		// Ten-second deadline. On timeout it returns false, and callers assert on that.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			idle();
			if (condition.call()) {
				return true;
			}
			// The sleep gives network threads time to deliver their answers.
			Thread.sleep(20);
		}
		return false;
	}

	/** A short tap at screen pixels x, y, delivered to the GL view. */
	public void touch(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, with a frame after each so the game handles
		// each event in turn.
		game.glView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		frames(1);
		game.glView.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		frames(1);
	}

	public void back() {
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns the latest dialog only while it is showing, otherwise null.
		return d != null && d.isShowing() ? d : null;
	}

	/** Clicks the showing dialog's button (DialogInterface.BUTTON_POSITIVE, ...). */
	public void click(int which) {
		((AlertDialog) dialog()).getButton(which).performClick();
		// Runs what the click posted, such as the dialog closing.
		idle();
	}

	/** What the screen holds: views with text, the dialog, the alert items and the last frames' drawing. */
	public String describe() {
		StringBuilder sb = new StringBuilder();
		sb.append("activity: ").append(activity.isFinishing() ? "finishing" : "running")
				.append(", game ").append(game.active ? "active" : "inactive").append('\n');
		views(activity.getWindow().getDecorView(), sb);
		Dialog d = dialog();
		// For an alert dialog, this lists its title, message and each visible button that has
		// text.
		if (d instanceof AlertDialog alert) {
			sb.append("dialog: ").append(shadowOf(alert).getTitle()).append(" | ")
					.append(shadowOf(alert).getMessage());
			for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
				Button b = alert.getButton(which);
				if (b != null && b.getVisibility() == View.VISIBLE && b.getText().length() > 0) {
					sb.append(" [").append(b.getText()).append(']');
				}
			}
			sb.append('\n');
		} else if (d != null) {
			sb.append("dialog: ").append(d.getClass().getSimpleName()).append('\n');
			views(d.getWindow().getDecorView(), sb);
		}
		Item head = game.helper.itemList.head;
		if (head != null) {
			Item it = head;
			// The do/while walks the circular alert list once, stopping at null or when it comes
			// back to head.
			do {
				sb.append("alert item: ").append(it.name).append(" | ").append(it.label);
				for (String l : it.labels) {
					if (l != null) sb.append(" [").append(l).append(']');
				}
				sb.append('\n');
				it = it.next;
			} while (it != null && it != head);
		}
		List<GameServer.Received> got = server().received();
		// Lists only requests not yet reported. Math.min guards against a log that got shorter
		// after clearReceived: with 5 seen and 2 now logged, subList(2, 2) is empty.
		for (GameServer.Received r : got.subList(Math.min(requestsSeen, got.size()), got.size())) {
			sb.append("server got: ").append(r.host()).append(r.path()).append(' ').append(r.fields()).append('\n');
		}
		requestsSeen = got.size();
		// The SoundPool is read from a private field by reflection and may be null.
		SoundPool pool = ReflectionHelpers.getField(game.soundManager, "soundPool");
		if (pool != null) {
			int played = shadowOf(pool).getResourcePlaybacks(R.raw.bevil_wink).size();
			// Reports only playbacks since the last call; for example, 3 now after 1 before
			// reports x2.
			if (played > soundsSeen) sb.append("sound played: bevil_wink x").append(played - soundsSeen).append('\n');
			soundsSeen = played;
		}
		// A LinkedHashSet drops repeated texture ids but keeps the order they were first bound in.
		Set<Integer> textures = new LinkedHashSet<Integer>(gl.getBoundTextures());
		sb.append("frames drew: ").append(gl.getQuadCount()).append(" quads, textures bound ").append(textures).append('\n');
		return sb.toString();
	}

	private static void views(View v, StringBuilder sb) {
		// An invisible view hides its whole subtree, so none of its children are listed.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView text && text.getText().length() > 0) {
			sb.append("view: ").append(v.getClass().getSimpleName()).append(" \"").append(text.getText()).append("\"\n");
		}
		String name = v.getClass().getName();
		// Because && binds tighter than ||, this reports a class outside the android.,
		// com.android. and jp.obdeTia. packages, or any class whose name ends in .AdBannerView.
		if (!name.startsWith("android.") && !name.startsWith("com.android.") && !name.startsWith("jp.obdeTia.") || name.endsWith(".AdBannerView")) {
			sb.append("ad view: ").append(v.getClass().getSimpleName()).append('\n'); // a network's or an own banner
		}
		if (v instanceof ViewGroup group) {
			for (int i = 0; i < group.getChildCount(); i++) {
				views(group.getChildAt(i), sb);
			}
		}
	}
}
