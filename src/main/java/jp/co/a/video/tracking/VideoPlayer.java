/*
 * Builds the ad view tree in code and routes its two inputs, video preparation and taps, to the
 * VideoTrackerBase assigned to it. A tracker sets itself as tracker and then calls loadVideo with
 * a handler. onPrepared then binds the MediaPlayer to the tracker before it runs that handler.
 * showEndCard swaps the video for the end card, and from then on resume no longer restarts
 * playback. Taps on the skip button, end card and close button go to skip, openLandingPage and
 * close on the tracker.
 */
package jp.co.a.video.tracking;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import jp.co.vendor.sdk.core.callback.CompletionHandler;

/**
 * The full-screen ad's view: the video, the overlay over it (skip button, icon text) and the end
 * card with its close button. Overlay, buttons and end card stay hidden until the tracker shows
 * them; the tracker that plays the ad answers the taps.
 */
public class VideoPlayer extends FrameLayout implements MediaPlayer.OnPreparedListener, View.OnClickListener {

	/**
	 * The video view; it tells its terminate listener when it leaves the window (its activity is
	 * closing).
	 */
	public static class AdVideoView extends VideoView {

		/**
		 * This listener is optional; without one, detaching from the window runs only VideoView's
		 * own teardown.
		 */
		private TerminateListener	terminateListener;

		public AdVideoView(final Context context) {
			super(context);
		}

		public void setOnTerminateListener(final TerminateListener listener) {
			this.terminateListener = listener;
		}

		@Override
		protected void onDetachedFromWindow() {
			// The superclass runs first, so VideoView finishes its own detach before the tracker
			// is released.
			super.onDetachedFromWindow();
			if (terminateListener != null) {
				terminateListener.onTerminate();
			}
		}
	}

	public final AdVideoView			videoView;
	public final FrameLayout			overlayView;
	public final TextView				iconTextView;
	/**
	 * The buttons and end card are package-private, so only this package's trackers and callbacks
	 * reach them; the public fields are open to callers outside it.
	 */
	final Button						skipButton;
	final ImageView						endCardView;
	final Button						closeButton;
	/** The tracker playing the ad on this player; null until one starts. */
	VideoTrackerBase					tracker;
	/**
	 * Set by loadVideo and never cleared, so every onPrepared call runs it.
	 */
	private CompletionHandler<Object>	onPrepared;

	public VideoPlayer(final Context context) {
		super(context);

		videoView = new AdVideoView(context);
		// The player itself listens, so preparation always passes through onPrepared below.
		videoView.setOnPreparedListener(this);
		// FrameLayout draws children in the order they are added, so the video is at the bottom
		// and the overlay, end card and close button lie on top of it.
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

		overlayView = new FrameLayout(context);
		// The overlay starts GONE, and showEndCard hides it again.
		overlayView.setVisibility(View.GONE);
		addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		skipButton = new Button(context);
		skipButton.setText("SKIP");
		skipButton.setVisibility(View.GONE);
		skipButton.setOnClickListener(this);
		overlayView.addView(skipButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

		iconTextView = new TextView(context);
		iconTextView.setTextColor(Color.WHITE);
		iconTextView.setGravity(Gravity.CENTER_VERTICAL);
		iconTextView.setVisibility(View.GONE);
		overlayView.addView(iconTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));

		endCardView = new ImageView(context);
		endCardView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		endCardView.setVisibility(View.GONE);
		// The whole end card image is clickable, so a tap anywhere on it opens the landing page.
		endCardView.setOnClickListener(this);
		addView(endCardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		closeButton = new Button(context);
		// The multiplication sign serves as the close glyph.
		closeButton.setText("\u00d7");
		closeButton.setVisibility(View.GONE);
		closeButton.setOnClickListener(this);
		// Added last, so it stays above the end card, which fills the same top-right corner.
		addView(closeButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
	}

	/** Loads the video file; once it is prepared the handler runs with this player. */
	void loadVideo(final String path, final CompletionHandler<Object> onPrepared) {
		// Stored before setVideoPath because preparation finishes later, asynchronously, and reads
		// this field.
		this.onPrepared = onPrepared;
		videoView.setVideoPath(path);
	}

	@Override
	public void onPrepared(final MediaPlayer mediaPlayer) {
		// The tracker is bound first, so its setup of the MediaPlayer is done before the handler
		// runs.
		if (tracker != null) {
			tracker.bindPlayer(mediaPlayer);
		}
		if (onPrepared != null) {
			onPrepared.completionBlock(this);
		}
	}

	/** Hides the video and its overlay and shows the end card image (black without one). */
	public void showEndCard(final Drawable endCard) {
		// Hiding videoView here is what later makes resume a no-op.
		videoView.setVisibility(View.GONE);
		overlayView.setVisibility(View.GONE);
		endCardView.setImageDrawable(endCard);
		endCardView.setVisibility(View.VISIBLE);
		closeButton.setVisibility(View.VISIBLE);
	}

	/** Whether a tracker has started an ad on this player. */
	public boolean isLoaded() {
		// Set by VideoTrackerBase.play, so this is true once an ad has started, even if no video
		// was loaded.
		return tracker != null;
	}

	public void pause() {
		videoView.pause();
	}

	/** Plays on after a pause, unless the end card shows. */
	public void resume() {
		// Plays only while the end card is hidden; after showEndCard the video view is GONE and
		// playback stays stopped.
		if (videoView.getVisibility() == View.VISIBLE) {
			videoView.start();
		}
	}

	@Override
	public void onClick(final View v) {
		// Taps that come before a tracker is set are ignored.
		if (tracker == null) {
			return;
		}
		if (v == skipButton) {
			tracker.skip();
		} else if (v == endCardView) {
			tracker.openLandingPage();
		} else if (v == closeButton) {
			tracker.close();
		}
	}
}
