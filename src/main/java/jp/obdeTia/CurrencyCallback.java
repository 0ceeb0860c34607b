/*
 * Implements Tapjoy's balance listener. The AdController argument is not kept, so neither callback
 * changes any game state; each only writes a tagged debug log line.
 */
package jp.obdeTia;

import com.tapjoy.TJGetCurrencyBalanceListener;

/**
 * Receives the Tapjoy balance asked for by fetchTapJoyPoints. Both answers are only logged.
 */
class CurrencyCallback implements TJGetCurrencyBalanceListener {
	CurrencyCallback(final AdController adController) {
	}

	@Override public void onGetCurrencyBalanceResponse(final String currencyName, final int balance) {
		DebugLog.logTagged("adTrace", "getCurrencyBalance returned " + currencyName + ":" + balance);
	}

	@Override public void onGetCurrencyBalanceResponseFailure(final String error) {
		DebugLog.logTagged("adTrace", "getCurrencyBalance error: " + error);
	}
}
