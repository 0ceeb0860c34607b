// Stand-in for the jp.tjkapp.adfurikunsdk.moviereward SDK (outside code not available here): the shared life of a video ad; with an app id it is prepared, and it plays as a placeholder dialog.
package jp.tjkapp.adfurikunsdk.moviereward;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

abstract class MovieAd {
	static final String NETWORK = "standin";
	static final int PREPARED = 0, STARTED = 1, FINISHED = 2, FAILED = 3, CLOSED = 4;

	private final String appId;
	private final Activity activity;
	private volatile boolean prepared;
	private boolean destroyed;

	MovieAd(String appId, Activity activity) {
		this.appId = appId == null ? "" : appId;
		this.activity = activity;
		prepare();
	}

	/** Calls the listener (if one is set) for the event. */
	abstract void report(int event, MovieData data);

	abstract MovieData data();

	/** On the main looper: prepared when there is an app id; without one it never is. */
	private void prepare() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Preparing here needs only a non-empty app id, whereas the SDK readies a video by
				// loading it from its ad networks.
				if (!destroyed && appId.length() > 0) {
					prepared = true;
					report(PREPARED, null);
				}
			}
		});
	}

	public boolean isPrepared() {
		return prepared;
	}

	/** Plays a prepared video as a dialog: started on show; finished and closed when it goes, then prepared again. */
	public void play() {
		final MovieData data = data();
		if (!prepared || destroyed) {
			report(FAILED, data);
			return;
		}
		prepared = false;
		Dialog dialog = new Dialog(activity);
		dialog.setTitle("Video ad (stand-in)");
		View placeholder = new View(activity);
		placeholder.setBackgroundColor(0xFF4527A0);
		dialog.setContentView(placeholder);
		// Closing the dialog always reports finished here, while the SDK reports it only once the
		// video has played through.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				report(FINISHED, data);
				report(CLOSED, data);
				prepare();
			}
		});
		dialog.show();
		report(STARTED, data);
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		destroyed = true;
		prepared = false;
	}
}
