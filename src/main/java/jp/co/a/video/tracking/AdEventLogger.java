/*
 * Holds two static registries keyed by the ad id string: app event listeners and landing page
 * delegates. It passes each logged event on to the entries for that id. The setters and
 * clearListeners lock on the class, and logEvent reads both maps under the same lock before it
 * calls out. A later set for the same id replaces the earlier entry, and clearListeners drops
 * every registration at once.
 */
package jp.co.a.video.tracking;

import java.util.HashMap;
import java.util.Map;

import jp.co.vendor.sdk.core.log.Logger;
import jp.co.a.video.ui.AdEventListener;
import jp.co.a.video.ui.LandingPageDelegate;
import jp.co.a.video.ui.VideoAd;

/**
 * Keeps the listeners and landing page delegates set through AdLauncher, by ad id, and tells them
 * the events logged for their ad.
 */
public class AdEventLogger {

	/**
	 * These are plain HashMaps, so every access must hold the class lock, as the synchronized
	 * methods and the block in logEvent do.
	 */
	private static final Map<String, AdEventListener>		eventListeners	= new HashMap<String, AdEventListener>();
	private static final Map<String, LandingPageDelegate>	landingDelegates	= new HashMap<String, LandingPageDelegate>();

	public static synchronized void setEventListener(final String adInstanceId, final AdEventListener listener) {
		eventListeners.put(adInstanceId, listener);
	}

	public static synchronized AdEventListener getEventListener(final String adInstanceId) {
		return eventListeners.get(adInstanceId);
	}

	public static synchronized void setLandingPageDelegate(final String adInstanceId, final LandingPageDelegate delegate) {
		landingDelegates.put(adInstanceId, delegate);
	}

	public static synchronized void clearListeners() {
		eventListeners.clear();
		landingDelegates.clear();
	}

	/**
	 * Logs the event; "EVENT_TYPE_ON_FAIL_START" reaches onFailStart and the delegate's onFail,
	 * "EVENT_TYPE_ON_CLOSE" reaches onClose of both.
	 */
	public static void logEvent(final String eventType, final String videoAdId) {
		Logger.log(eventType + " " + videoAdId);
		final AdEventListener listener;
		final LandingPageDelegate delegate;
		// Both lookups take the class lock so they read a consistent pair. The callbacks below run
		// after the lock is released, so app code never runs while the lock is held.
		synchronized (AdEventLogger.class) {
			listener = eventListeners.get(videoAdId);
			delegate = landingDelegates.get(videoAdId);
		}
		// A new VideoAd wraps the id for each event, so listeners receive the id, not a shared
		// object.
		final VideoAd videoAd = new VideoAd(videoAdId);
		// Any other event type is only logged, and so is an id with nothing registered.
		if ("EVENT_TYPE_ON_FAIL_START".equals(eventType)) {
			if (listener != null) {
				listener.onFailStart(videoAd);
			}
			if (delegate != null) {
				delegate.onFail();
			}
		} else if ("EVENT_TYPE_ON_CLOSE".equals(eventType)) {
			if (listener != null) {
				listener.onClose(videoAd);
			}
			if (delegate != null) {
				delegate.onClose();
			}
		}
	}
}
