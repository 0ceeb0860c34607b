/*
 * A custom View that paints one own-app creative and turns a tap into a tracked visit to the store
 * page. Still images are stretched to the view bounds, and GIF movies loop by elapsed time and
 * redraw every frame. A tap acts only when game is set and the overlay is enabled.
 */
package jp.obdeTia;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/**
 * An own-app ad: a still image or an animated GIF, drawn over the whole view. A tap opens url
 * (the store page) and sends a hit labelled with label and bannerKey.
 */
class AdBannerView extends View {
	/**
	 * Null until it is assigned; a tap while it is null is consumed but does nothing.
	 */
	GameController game;
	// the app the ad shows, and where it shows ("banner50", "icon", ...)
	String bannerKey, label;
	private final Drawable image;
	private final Movie movie;
	private final String url;
	private int displayWidth, displayHeight;
	/**
	 * 0 means the animation has not started, and the first animated draw sets it.
	 */
	private long movieStart = 0;
	private boolean overlayEnabled = true;

	AdBannerView(Context context, Drawable image, String url) {
		super(context);
		this.image = image;
		this.movie = null;
		this.url = url;
	}

	AdBannerView(Context context, Movie movie, String url) {
		super(context);
		this.image = null;
		this.movie = movie;
		this.url = url;
	}

	/**
	 * The size in pixels the GIF is scaled to.
	 */
	void setDisplaySize(int width, int height) {
		displayWidth = width;
		displayHeight = height;
	}

	/**
	 * false leaves taps to the click view that BannerAd lays over the banner.
	 */
	void setOverlayEnabled(boolean enabled) {
		overlayEnabled = enabled;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (image != null) {
			image.setBounds(0, 0, getWidth(), getHeight());
			image.draw(canvas);
		} else if (movie != null && movie.width() > 0 && movie.height() > 0) {
			// Elapsed time modulo the duration loops the GIF. Example: started at 5000, now 7300,
			// duration 1000 gives frame time 300. A zero duration loops over 1000 ms.
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) movieStart = now;
			int duration = movie.duration() > 0 ? movie.duration() : 1000;
			movie.setTime((int) ((now - movieStart) % duration));
			// save and restore keep the scale from affecting later drawing on this canvas.
			canvas.save();
			// Scales from the movie's own size to the display size, or to the view size when no
			// display size was set. Example: a 160 px wide GIF shown in 320 px is drawn at twice
			// its size.
			canvas.scale((float) (displayWidth > 0 ? displayWidth : getWidth()) / movie.width(),
					(float) (displayHeight > 0 ? displayHeight : getHeight()) / movie.height());
			movie.draw(canvas, 0, 0);
			canvas.restore();
			// Schedules the next frame, so an animated banner keeps redrawing.
			invalidate();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the touch reach the views underneath.
		if (!overlayEnabled) return false;
		if (event.getAction() == MotionEvent.ACTION_UP && game != null) {
			DebugLog.logTagged("adTrace", "ownAd click", label, bannerKey, url);
			// The hit's action is [a] followed by the game's app name, and its label joins the
			// placement and the app key.
			GameController.trackEventWithLabel(game.activity, "UA-00000000-0", "ownAd", "[a]" + game.config.appName,
					label + "_" + bannerKey);
			game.helper.openUrl(url);
		}
		// Returns true for every event so the view keeps the gesture and receives the ACTION_UP
		// that opens the link.
		return true;
	}
}
