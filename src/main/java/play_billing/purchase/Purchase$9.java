/*
 * Handles the reply to a purchase-validation request and turns it into a single call to
 * purchase.processValidationResult. On success it optionally consumes the purchase first, then
 * reads a result code and a check value from the server's "~"-separated result. The check value is
 * compared with one built from the client user id, the purchase fields, the payload and that code.
 * On failure it reports -5 and sends a tracking event.
 */
package play_billing.purchase;

import jp.obdeTia.ApiRequest;
import jp.obdeTia.DebugLog;

class Purchase$9
  extends ApiRequest
{
  final Purchase purchase;
  private final boolean shouldConsume;
  private final Purchase$PurchaseData purchaseData;
  private final String payload;
  
  Purchase$9(Purchase purchase, String url, boolean shouldConsume, Purchase$PurchaseData purchaseData, String payload)
  {
    super(url);
    this.purchase = purchase;
    this.shouldConsume = shouldConsume;
    this.purchaseData = purchaseData;
    this.payload = payload;
  }
  
  @Override
  public void onSuccess()
  {
    DebugLog.logTagged("billing", new Object[] { "SUCCESS", this.self.result });
    try
    {
      // Consumption runs before any parsing, so it still happens if parsing later throws.
      if (shouldConsume) {
        purchase.consume(purchaseData);
      }
      // Segment 1 is the code and segment 0 the check value; a parse error falls through to the
      // -100 branch.
      int resultCode = this.self.getIntSegment("~", 1);
      String checkValue = this.self.getSegment("~", 0);
      // Value the server's check value has to match
      String expected = purchase.client.cipher.decrypt(purchase.client.userId + purchaseData.orderId + purchaseData.productId + purchaseData.decryptSignedData() + payload + resultCode, purchase.client.settings.secretKey);
      if (expected == null) {
        purchase.processValidationResult(purchaseData, -101, "CLEINT Exception2");
      } else if (checkValue.equals("0")) {
        if (resultCode == -1) {
          purchase.processValidationResult(purchaseData, -1, null);
        } else {
          purchase.processValidationResult(purchaseData, -101, "CLIENT equals 0  errorCode:" + resultCode);
        }
      } else if (!expected.equals(checkValue)) {
        purchase.processValidationResult(purchaseData, -101, "CLEINT validate2");
      } else {
        // Only a matching check value lets the server's own code through unchanged.
        purchase.processValidationResult(purchaseData, resultCode, null);
      }
    }
    catch (Exception localException)
    {
      purchase.processValidationResult(purchaseData, -100, "CLEINT Exception");
    }
  }
  
  @Override
  public void onFailure()
  {
    if (shouldConsume) {
      purchase.consume(purchaseData);
    }
    // Here -5 is always reported, whatever the server would have said.
    purchase.processValidationResult(purchaseData, -5, "CLEINT server down");
    purchase.client.reporter.trackEventWithLabel("purchaseServerFail", purchaseData.productId, purchase.client.userId);
  }
}
