// Stand-in for the jp.co.imobile.sdkads.android SDK (outside code not available here): spots show solid placeholder views or a placeholder dialog; an empty spot id fails.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ImobileSdkAd {
	private static final Map<String, ImobileSdkAdListener> listeners = new HashMap<String, ImobileSdkAdListener>();
	static final Set<String> registered = new HashSet<String>();
	static final Set<String> started = new HashSet<String>();

	/**
	 * In this stub, the publisher and media ids are ignored and registering only records the spot
	 * id, which startAll later copies into started; the i-mobile SDK uses these ids to request ads
	 * for the spot from its server.
	 */
	public static synchronized void registerSpotInline(Activity activity, String publisherId, String mediaId, String spotId) {
		registered.add(spotId);
	}

	public static synchronized void registerSpotFullScreen(Activity activity, String publisherId, String mediaId, String spotId) {
		registered.add(spotId);
	}

	public static synchronized void start(String spotId) {
		started.add(spotId);
	}

	public static synchronized void stop(String spotId) {
		started.remove(spotId);
	}

	public static synchronized void startAll() {
		started.addAll(registered);
	}

	public static synchronized void stopAll() {
		started.clear();
	}

	public static synchronized void activityDestory() {
		started.clear();
		listeners.clear();
	}

	public static synchronized void setImobileSdkAdListener(String spotId, ImobileSdkAdListener listener) {
		listeners.put(spotId, listener);
	}

	/** Full-screen ad: a placeholder dialog; show and close are reported to the spot's listener. */
	public static void showAd(final Activity activity, final String spotId) {
		post(new Runnable() {
			@Override
			public void run() {
				final ImobileSdkAdListener listener = listener(spotId);
				if (spotId == null || spotId.length() == 0 || activity == null) {
					if (listener != null) {
						listener.onFailed(activity == null ? FailNotificationReason.AD_NOT_READY : FailNotificationReason.PARAM);
					}
					return;
				}
				Dialog dialog = new Dialog(activity);
				dialog.setTitle("Full-screen ad (stand-in)");
				View placeholder = new View(activity);
				placeholder.setBackgroundColor(0xFF6A1B9A);
				dialog.setContentView(placeholder);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						if (listener != null) {
							listener.onAdCloseCompleted();
						}
					}
				});
				dialog.show();
				if (listener != null) {
					listener.onAdReadyCompleted();
					listener.onAdShowCompleted();
				}
			}
		});
	}

	/** Inline banner: a 320x50 dp placeholder view in the container. */
	public static void showAd(Activity activity, String spotId, FrameLayout container) {
		float density = activity.getResources().getDisplayMetrics().density;
		showInline(activity, spotId, container, 1, (int) (320 * density), (int) (50 * density));
	}

	/** Icon spot: iconNumber square placeholder views of iconSize pixels in a row. */
	public static void showAd(Activity activity, String spotId, FrameLayout container, ImobileIconParams params) {
		showInline(activity, spotId, container, params.iconNumber, params.iconSize, params.iconSize);
	}

	private static void showInline(final Activity activity, final String spotId, final FrameLayout container, final int count, final int width, final int height) {
		post(new Runnable() {
			@Override
			public void run() {
				ImobileSdkAdListener listener = listener(spotId);
				if (spotId == null || spotId.length() == 0) {
					if (listener != null) {
						listener.onFailed(FailNotificationReason.PARAM);
					}
					return;
				}
				LinearLayout row = new LinearLayout(activity);
				for (int i = 0; i < count; i++) {
					View placeholder = new View(activity);
					placeholder.setBackgroundColor(0xFF8E24AA);
					row.addView(placeholder, new LinearLayout.LayoutParams(width, height));
				}
				container.addView(row);
				if (listener != null) {
					listener.onAdReadyCompleted();
					listener.onAdShowCompleted();
				}
			}
		});
	}

	private static synchronized ImobileSdkAdListener listener(String spotId) {
		return listeners.get(spotId);
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
