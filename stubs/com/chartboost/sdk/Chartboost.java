// Stand-in for the com.chartboost.sdk SDK (outside code not available here): caching works once started with an app id and signature; ads show as placeholder dialogs.
package com.chartboost.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.chartboost.sdk.Model.CBError;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class Chartboost {
	private static volatile boolean started;
	private static volatile ChartboostDelegate delegate;
	private static volatile Activity activity;
	private static final Set<String> cached = Collections.synchronizedSet(new HashSet<String>());

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Chartboost.activity = activity;
		started = appId != null && appId.length() > 0 && appSignature != null && appSignature.length() > 0;
	}

	public static void setDelegate(ChartboostDelegate delegate) {
		Chartboost.delegate = delegate;
	}

	/**
	 * These settings are ignored here. In the Chartboost SDK they choose how impressions are
	 * shown, whether interstitials load in the first session, whether More Apps shows a loading
	 * view and whether videos are prefetched.
	 */
	public static void setImpressionsUseActivities(boolean value) {
	}

	public static void setShouldRequestInterstitialsInFirstSession(boolean value) {
	}

	public static void setShouldDisplayLoadingViewForMoreApps(boolean value) {
	}

	public static void setShouldPrefetchVideoContent(boolean value) {
	}

	public static void onCreate(Activity activity) {
		Chartboost.activity = activity;
	}

	public static void onStart(Activity activity) {
		Chartboost.activity = activity;
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
		Chartboost.activity = null;
		cached.clear();
	}

	/** Answers on the main looper: cached once started, failed before. */
	public static void cacheInterstitial(final String location) {
		post(new Runnable() {
			@Override
			public void run() {
				if (started) {
					cached.add(location);
				}
				ChartboostDelegate d = delegate;
				if (d == null) {
					return;
				}
				if (started) {
					d.didCacheInterstitial(location);
				} else {
					d.didFailToLoadInterstitial(location, CBError.CBImpressionError.INVALID_LOCATION);
				}
			}
		});
	}

	public static boolean hasInterstitial(String location) {
		return cached.contains(location);
	}

	/** Shows a cached interstitial (which uses it up); without one the load failure is reported. */
	public static void showInterstitial(final String location) {
		post(new Runnable() {
			@Override
			public void run() {
				if (cached.remove(location) && activity != null) {
					show("Interstitial ad (stand-in)", 0xFFC62828);
				} else if (delegate != null) {
					delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			}
		});
	}

	public static void showMoreApps(final String location) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!started || activity == null) {
					if (delegate != null) {
						delegate.didFailToLoadMoreApps(location, CBError.CBImpressionError.INVALID_LOCATION);
					}
					return;
				}
				if (delegate != null) {
					delegate.didCacheMoreApps(location);
				}
				show("More apps (stand-in)", 0xFFAD1457);
			}
		});
	}

	private static void show(String title, int color) {
		Dialog dialog = new Dialog(activity);
		dialog.setTitle(title);
		View placeholder = new View(activity);
		placeholder.setBackgroundColor(color);
		dialog.setContentView(placeholder);
		dialog.show();
	}

	private static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
