// Stand-in for the com.tapjoy SDK (outside code not available here): the answer to Tapjoy.spendCurrency.
package com.tapjoy;

public interface TJSpendCurrencyListener {
	void onSpendCurrencyResponse(String currencyName, int balance);

	void onSpendCurrencyResponseFailure(String error);
}
