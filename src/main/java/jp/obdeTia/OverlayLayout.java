/*
 * Keeps one icon in a full-screen layer whose visibility depends on two inputs: the open flag,
 * which pause sets and resume clears, and whether an image is present. Every mutator changes one
 * of these and then calls update. update is the only place that shows, hides or fades in the
 * layer.
 */
package jp.obdeTia;

import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The layer over the game view with the new-app icon: the icon of an own app
 * (AdLoader.loadTitleUpperIcon) in the top right corner, which opens that app's store page on a
 * tap. GameHelper.showNewAppIcon opens it (pause) and hideLoading takes it away again (resume);
 * it shows only while it is open and has an icon. Touches elsewhere go through to the game.
 */
public class OverlayLayout extends FrameLayout {
	final GameController game;
	// how often the current icon has come on screen
	int count = 0;
	// the app of the current icon, or null
	AdAppData current = null;
	private final ImageView icon;
	private boolean open = false;

	OverlayLayout(GameController game) {
		super(game.activity);
		this.game = game;
		// Converts 60 density-independent pixels to device pixels; at density 2.0 the icon is 120
		// by 120.
		int size = (int) (60 * game.density);
		icon = new ImageView(game.activity);
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		icon.setOnClickListener(new NewAppIconClickListener(this));
		addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		// Starts hidden, and only update can show it, once pause has set open and an image is
		// present.
		setVisibility(View.GONE);
		game.rootLayout.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Takes a new icon, for app (null when the app list does not name it).
	 */
	void setIcon(Drawable image, AdAppData app) {
		icon.setImageDrawable(image);
		current = app;
		// The counter restarts for each new icon; update raises it to 1 at once if the layer is
		// already open.
		count = 0;
		update();
	}

	/**
	 * A new icon could not be loaded: the one already there stays.
	 */
	void reload() {
		update();
	}

	void pause() {
		open = true;
		update();
	}

	void resume() {
		open = false;
		update();
	}

	/**
	 * Drops the icon.
	 */
	void close() {
		open = false;
		icon.setImageDrawable(null);
		current = null;
		count = 0;
		update();
	}

	boolean isOpen() {
		// Reports actual visibility, not the open flag: a layer that is open but has no image
		// still answers false.
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * True while the icon fades in.
	 */
	boolean isAnimating() {
		Animation a = getAnimation();
		return a != null && a.hasStarted() && !a.hasEnded();
	}

	/**
	 * True while the game waits for a server answer behind its progress dialog.
	 */
	boolean isLoading() {
		return game.helper.pendingCount() > 0;
	}

	private void update() {
		// After close the image is null, so a later pause keeps the layer hidden until setIcon
		// supplies one.
		boolean visible = open && icon.getDrawable() != null;
		// Counts and fades only on the change from hidden to visible, so repeated pause or reload
		// calls while shown neither restart the fade nor raise count.
		if (visible && getVisibility() != View.VISIBLE) {
			count++;
			AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
			fadeIn.setDuration(300);
			startAnimation(fadeIn);
		}
		setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
