// Stand-in for the store's billing service (outside code not available here): it answers "unpaid". It holds no purchase unless a test's own call adds one.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;

public class BillingService {

	/** A purchase as the service reports it. */
	public static class OwnedPurchase {
		public String	productId;
		public String	orderId;
		/** The signed purchase data (JSON) and its signature. */
		public String	signedData;
		public String	signature;
		public String	developerPayload;
	}

	private static final List<OwnedPurchase>	owned	= new ArrayList<OwnedPurchase>();

	/** Adds a purchase; only a test's own call does this. */
	public static synchronized void addPurchase(final OwnedPurchase purchase) {
		owned.add(purchase);
	}

	/** The purchases held; none unless a test added one. */
	public static synchronized List<OwnedPurchase> getPurchases() {
		return new ArrayList<OwnedPurchase>(owned);
	}

	/** Uses up the purchase with that order id; false when there is none. */
	public static synchronized boolean consume(final String orderId) {
		for (int i = 0; i < owned.size(); i++) {
			final OwnedPurchase purchase = owned.get(i);
			if (purchase.orderId != null && purchase.orderId.equals(orderId)) {
				owned.remove(i);
				return true;
			}
		}
		return false;
	}
}
