// Stand-in for the com.tapjoy SDK (outside code not available here): connecting needs a key; the currency balance is a counter kept here (tests may set it).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Hashtable;

public class Tapjoy {
	static final String CURRENCY = "points";
	static volatile boolean connected;
	/** The user's currency balance. */
	public static volatile int balance;

	/** Answers on the main looper: success with a key, failure without one. */
	public static void connect(Context context, final String sdkKey, Hashtable<String, ?> flags, final TJConnectListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				// Any non-empty key connects here, while Tapjoy's SDK checks the key with its
				// servers.
				connected = sdkKey != null && sdkKey.length() > 0;
				if (listener == null) {
					return;
				}
				if (connected) {
					listener.onConnectSuccess();
				} else {
					listener.onConnectFailure();
				}
			}
		});
	}

	/**
	 * Ignored here; Tapjoy's SDK turns on its debug logging.
	 */
	public static void setDebugEnabled(boolean enable) {
	}

	public static void setUserID(String id) {
	}

	public static void setAppDataVersion(String version) {
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}

	public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					listener.onGetCurrencyBalanceResponseFailure("not connected");
				} else {
					listener.onGetCurrencyBalanceResponse(CURRENCY, balance);
				}
			}
		});
	}

	/** Takes amount off the balance; fails when not connected or the balance is too low. */
	public static void spendCurrency(final int amount, final TJSpendCurrencyListener listener) {
		post(new Runnable() {
			@Override
			public void run() {
				if (!connected) {
					listener.onSpendCurrencyResponseFailure("not connected");
				} else if (amount > balance) {
					listener.onSpendCurrencyResponseFailure("balance too low");
				} else {
					balance -= amount;
					listener.onSpendCurrencyResponse(CURRENCY, balance);
				}
			}
		});
	}

	static void post(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
