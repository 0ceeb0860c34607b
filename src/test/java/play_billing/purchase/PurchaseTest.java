/*
 * Tests Purchase.validatePurchases against the local GameServer. A purchase added to
 * BillingService is sent to purchaseValidation.php with its fields and the player's storeId, and a
 * result code is stored in purchase.results under its order id. The test covers an answer the
 * signature check refuses and a server failure; the failure also records an event in Tracker.HITS,
 * which hits() reads back.
 */
package play_billing.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.BillingService;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;
import selvevik.app.KonohoshiwokesuSP.AppDriver;

/** Purchase validation with the game server, from the started app's scene. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Builds an owned purchase whose signedData is JSON holding the same order and product ids as
	 * its fields.
	 */
	static BillingService.OwnedPurchase purchase(String orderId) {
		BillingService.OwnedPurchase owned = new BillingService.OwnedPurchase();
		owned.productId = "gem100";
		owned.orderId = orderId;
		owned.signedData = "{\"orderId\":\"" + orderId + "\",\"productId\":\"gem100\"}";
		owned.signature = "c2lnbmF0dXJl";
		owned.developerPayload = "payload-1";
		return owned;
	}

	/**
	 * Returns the tracker hits whose event category (&ec) matches. They are copied while holding
	 * HITS's lock, so the list is not read while another thread adds to it.
	 */
	static List<Map<String, String>> hits(String category) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		synchronized (Tracker.HITS) {
			for (Map<String, String> hit : Tracker.HITS) if (category.equals(hit.get("&ec"))) list.add(hit);
		}
		return list;
	}

	@Test
	public void validationAsksTheServerAndEachAnswerReachesTheResult() throws Exception {
		AppDriver app = new AppDriver();
		GameServer server = AppDriver.server();
		Purchase purchase = new Purchase(app.game.scene);
		BillingService.addPurchase(purchase("order-1"));
		purchase.validatePurchases(true);
		assertTrue(app.waitFor(() -> purchase.results.containsKey("order-1")));
		List<GameServer.Received> asked = server.received("purchaseValidation.php");
		// The last request is taken, since earlier tests may also have sent validations.
		Map<String, String> fields = asked.get(asked.size() - 1).fields();
		assertEquals("order-1", fields.get("orderId"));
		assertEquals("gem100", fields.get("productId"));
		assertEquals(purchase("order-1").signedData, fields.get("signedData"));
		assertEquals("c2lnbmF0dXJl", fields.get("signature"));
		assertEquals("payload-1", fields.get("payload"));
		assertEquals(app.game.storeId, fields.get("UUID"));
		// the stand-in's answer (0~-1) cannot be checked without the real secret: the check refuses it
		assertEquals(Integer.valueOf(-101), purchase.results.get("order-1"));
		// Once the server has answered, the purchase is no longer pending.
		assertTrue(BillingService.getPurchases().isEmpty());

		// the server fails (404): -5, and the failure's event goes to the game's tracker
		app.game.config.trackingId = "UA-TEST-1";
		// Counted beforehand, so only the event caused by this failure is compared.
		int events = hits("purchaseServerFail").size();
		String paths = server.settings().getProperty("purchase.paths");
		// With no purchase paths the server answers 404. The setting is restored in finally, so
		// other tests still get answers.
		server.settings().setProperty("purchase.paths", "");
		try {
			BillingService.addPurchase(purchase("order-2"));
			purchase.validatePurchases(true);
			assertTrue(app.waitFor(() -> purchase.results.containsKey("order-2")));
		} finally {
			server.settings().setProperty("purchase.paths", paths);
		}
		assertEquals(Integer.valueOf(-5), purchase.results.get("order-2"));
		List<Map<String, String>> failed = hits("purchaseServerFail");
		assertEquals(events + 1, failed.size());
		// The event's action (&ea) holds the product id and its label (&el) holds the player's
		// storeId.
		assertEquals("gem100", failed.get(failed.size() - 1).get("&ea"));
		assertEquals(app.game.storeId, failed.get(failed.size() - 1).get("&el"));
		assertTrue(BillingService.getPurchases().isEmpty());
	}
}
