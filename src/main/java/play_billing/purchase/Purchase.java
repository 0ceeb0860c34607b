/*
 * Sends one validation request per owned purchase and records each outcome by order id. Each
 * request gets its own handler, Purchase$9, which carries the shouldConsume flag and that
 * purchase's PurchaseData. Client groups what the check needs, and validatePurchases refreshes its
 * userId before every round.
 */
package play_billing.purchase;

import android.util.Base64;

import com.android.vending.billing.BillingService;

import java.util.HashMap;
import java.util.Map;

import jp.co.a.a.a.crypto.AesCipher;
import jp.obdeTia.BaseScene;
import jp.obdeTia.DebugLog;

/**
 * Validates the purchases the billing service holds with the game server
 * (purchaseValidation.php, answered in Purchase$9). The server's check value must match what the
 * check computes with the secret key of the settings; the app sets no key, so nothing passes. Every
 * result, with its code, reaches processValidationResult.
 */
public class Purchase
{
  /** The secret key shared with the game server; the app sets none. */
  public static class Settings
  {
    public String secretKey;
  }
  
  /** AES (AesCipher) under the secret key, whose first 16 characters are the IV; null on failure. */
  public static class Cipher
  {
    public String encrypt(String message, String key)
    {
      // A null key, or one shorter than 16 characters, cannot supply the IV, so it yields null
      // instead of a substring exception.
      if (key == null || key.length() < 16) {
        return null;
      }
      // The key's own first 16 characters serve as the IV.
      byte[] data = AesCipher.encrypt(message, key, key.substring(0, 16));
      // NO_WRAP keeps the Base64 text on a single line with no line breaks.
      return data == null ? null : Base64.encodeToString(data, Base64.NO_WRAP);
    }
    
    public String decrypt(String message, String key)
    {
      if (message == null || key == null || key.length() < 16) {
        return null;
      }
      try
      {
        // Malformed input that makes decryption throw IllegalArgumentException comes back as null,
        // the same as a missing key.
        return AesCipher.decryptBase64(message, key, key.substring(0, 16));
      }
      catch (IllegalArgumentException e)
      {
        return null;
      }
    }
  }
  
  /** What the check works with: the cipher, the player's id, the settings and the scene that sends analytics events. */
  public static class Client
  {
    public final Cipher cipher = new Cipher();
    public final Settings settings = new Settings();
    public String userId;
    public BaseScene reporter;
  }
  
  final BaseScene scene;
  public final Client client = new Client();
  /** The last result code by order id. */
  public final Map<String, Integer> results = new HashMap<String, Integer>();
  
  public Purchase(BaseScene scene)
  {
    this.scene = scene;
    // The same scene sends the requests and reports analytics, so it is kept both as scene and as
    // client.reporter.
    this.client.reporter = scene;
  }
  
  /** Sends each purchase the billing service holds to the server's check; shouldConsume uses it up afterwards. */
  public void validatePurchases(boolean shouldConsume)
  {
    // Read from the game on every call, so a store id set after construction is still used.
    this.client.userId = this.scene.game.storeId;
    for (BillingService.OwnedPurchase owned : BillingService.getPurchases())
    {
      Purchase$PurchaseData purchaseData = new Purchase$PurchaseData(this);
      purchaseData.productId = owned.productId;
      purchaseData.orderId = owned.orderId;
      purchaseData.signature = owned.signature;
      purchaseData.developerPayload = owned.developerPayload;
      // Kept encrypted until the check decrypts it.
      purchaseData.encryptedData = this.client.cipher.encrypt(owned.signedData, this.client.settings.secretKey);
      // The request body carries the raw signed data and signature, while the handler gets the
      // encrypted copy.
      BaseScene.attachPanelTo(this.scene.game, new Purchase$9(this, "purchaseValidation.php", shouldConsume, purchaseData, owned.developerPayload))
        .put("productId", owned.productId)
        .put("orderId", owned.orderId)
        .put("signedData", owned.signedData)
        .put("signature", owned.signature)
        .put("payload", owned.developerPayload)
        .send();
    }
  }
  
  void consume(Purchase$PurchaseData purchaseData)
  {
    BillingService.consume(purchaseData.orderId);
  }
  
  void processValidationResult(Purchase$PurchaseData purchaseData, int resultCode, String message)
  {
    DebugLog.logTagged("billing", new Object[] { "RESULT", purchaseData.productId, resultCode, message });
    // A later result for the same order id replaces the earlier one.
    this.results.put(purchaseData.orderId, resultCode);
  }
}
