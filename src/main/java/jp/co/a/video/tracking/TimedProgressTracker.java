/*
 * Adds timer-driven progress and event scheduling to the progress tracker. A Timer runs a
 * ProgressTimerTask every 300 ms from the start; checkCallbacks walks the pending callbacks, keyed
 * by their trigger time as text, and runs and removes each one whose time has been reached. A
 * receiver for a local stop-all broadcast and the video view's terminate and completion listeners
 * are registered against the shared player, and stopAll unregisters this tracker's receiver before
 * sending that broadcast with its own hash code.
 */
package jp.co.a.video.tracking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import jp.co.vendor.sdk.core.callback.CompletionHandler;
import jp.co.a.video.ui.VideoAd;

public abstract class TimedProgressTracker extends VideoProgressTracker {

	BroadcastReceiver	stopReceiver	= new StopBroadcastReceiver(this);

	public TimedProgressTracker(final VideoAd videoAd, final VideoPlayer videoPlayer, final Activity activity) {
		super(videoAd, videoPlayer, activity);
	}

	@Override
	protected void registerReceivers(final Context context) {

		final IntentFilter filter = new IntentFilter("SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL");
		final LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(context);

		localBroadcastManager.registerReceiver(stopReceiver, filter);
		
		playerRef.get().videoView.setOnTerminateListener(new TerminateListener(this));
		playerRef.get().videoView.setOnCompletionListener(new CompletionListener(this));
		
	}

	@Override
	protected void startTimer() {
		try {
			if (timer == null) {
				// Timer(true) runs on a daemon thread, so it does not keep the process alive.
				timer = new Timer(true);
			}
			timer.schedule(new ProgressTimerTask(this), 0L, 300L);
		} catch (final Exception e) {
			// ignored
		}
	}

	@Override
	protected void scheduleCallback(final double time, final CompletionHandler<Object> callback) {
		// Keys are the time as text, so two callbacks with the same time share one key and the
		// later one replaces the earlier.
		callbacks.put(String.valueOf(time), callback);
	}

	final void checkCallbacks(final int duration, final int position) {

		final Iterator<Map.Entry<String, CompletionHandler<Object>>> it = callbacks.entrySet().iterator();
		while (it.hasNext()) {
			final Map.Entry<String, CompletionHandler<Object>> el = it.next();
			// Keys are parsed back to floats here; removing through the iterator keeps the walk
			// valid while entries are dropped.
			if (isInRange(duration, position, Float.valueOf(el.getKey()))) {
				final CompletionHandler<Object> callback = el.getValue();
				callback.completionBlock();
				it.remove();
			}
		}
	}

	private boolean isInRange(final int duration, final int position, final float time) {
		// A callback fires once playback reaches its time or when its time is at or beyond the
		// duration; with duration 30000 a time of 5000.0 fires on the first tick at position 5000
		// or more, and a time of 30000.0 fires on any tick.
		return time <= position || duration <= time;
	}

	protected abstract void bindPlayer(final MediaPlayer mediaPlayer);

	protected abstract void onProgress(final int duration, final int position);

	@Override
	protected void stopAll() {
		final Intent intent = new Intent("SDK_LOCAL_BROADCAST_STOP_VIDEO_ALL");
		intent.putExtra("SDK_LOCAL_BROADCAST_SENDER_HASH_CODE", this.hashCode());
		// The receiver is removed before sending, so this tracker does not receive its own stop
		// broadcast; the sender's hash code travels in the extra.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(stopReceiver);
		LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
	}

}
