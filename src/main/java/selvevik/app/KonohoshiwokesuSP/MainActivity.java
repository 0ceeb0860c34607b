/*
 * Builds the GameController in onCreate in a fixed order, then forwards each lifecycle call to it.
 * start and resume run after the framework's super call, while pause, stop and destroy run before
 * it, so the game always sees a live activity.
 */
package selvevik.app.KonohoshiwokesuSP;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import java.util.UUID;

import jp.obdeTia.AdController;
import jp.obdeTia.BaseScene;
import jp.obdeTia.DebugFlags;
import jp.obdeTia.GameController;

/**
 * The launcher activity. It gives GameController its config and scene, starts it, and hands it
 * every lifecycle call, key and focus change. Touches reach the controller through its GL view.
 */
public class MainActivity extends FragmentActivity {
	GameController game;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		game = new GameController();
		// setup reads both without null checks
		game.config = new DebugFlags();
		game.scene = new BaseScene();
		game.alarmUtility = new AlarmUtility(this);
		// this install's id, made once: every request sends it as the player's UUID
		SharedPreferences install = getPreferences(MODE_PRIVATE);
		if (!install.contains("UUID")) {
			// commit writes at once, and the value is read back right after it.
			install.edit().putString("UUID", UUID.randomUUID().toString()).commit();
		}
		// The game's own storeId is the fallback, used only if the read finds no value.
		game.storeId = install.getString("UUID", game.storeId);
		game.setup(MainActivity.class, this, new AdController());
		// the name saved in the ranking's name dialog
		String userName = game.helper.readString("userName");
		if (userName != null) {
			// A stored name becomes pendingTag; with none, pendingTag keeps its default.
			game.pendingTag = userName;
		}
		// Runs last, after setup has given the game its activity and ad controller.
		new BattleTexts(game).loadTexts();
	}

	@Override
	protected void onStart() {
		super.onStart();
		game.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		game.resume();
	}

	@Override
	protected void onPause() {
		game.pause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		game.stop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		game.destroy();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys the game handles stop here. All others get the default handling, such as Back
		// finishing the activity.
		if (game.handleKey(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Called after super so the window's own focus handling is done first.
		game.onWindowFocusChanged(hasFocus);
	}
}
