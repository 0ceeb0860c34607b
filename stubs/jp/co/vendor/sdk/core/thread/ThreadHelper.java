// Stand-in for the video-ad vendor's core (outside code not available here): runs tasks on the main looper or on a background thread.
package jp.co.vendor.sdk.core.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadHelper {

	private static Handler	mainHandler;

	/** Posts the task to the main looper; it runs after what the main thread is doing now. */
	public static synchronized void runOnMainThread(final Runnable task) {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		mainHandler.post(task);
	}

	/** Runs the task on a new background thread. */
	public static void runInBackground(final Runnable task) {
		final Thread thread = new Thread(task, "VendorSdkBackground");
		thread.setDaemon(true);
		thread.start();
	}
}
