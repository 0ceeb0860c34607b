/*
 * Receives Tapjoy spend-currency results for the ad controller and only logs them under the
 * "adTrace" tag. The failure log puts the "Tapjoy" string in front as its first field.
 */
package jp.obdeTia;

import com.tapjoy.TJSpendCurrencyListener;

class SpendCurrencyListener implements TJSpendCurrencyListener {
	final AdController owner;
	SpendCurrencyListener(final AdController adController) {
		owner = adController;
	}
	@Override public void onSpendCurrencyResponseFailure(final String error) {
		DebugLog.logTagged("adTrace", TAG, "spendCurrency error: " + error);
	}
	@Override public void onSpendCurrencyResponse(final String currencyName, final int currencyAmount) {
		DebugLog.logTagged("adTrace", "spendCurrency returned :"+currencyAmount);
	}
	private static final String TAG = "Tapjoy";
}
