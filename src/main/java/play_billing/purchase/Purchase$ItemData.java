/*
 * Plain holder for one item's purchase fields, tied to its owning Purchase, with every string
 * field starting as null.
 */
package play_billing.purchase;

class Purchase$ItemData
{
  boolean acknowledged;
  String developerPayload;
  String message;
  String orderId;
  String productId;
  String purchaseToken;
  int responseCode;
  String signature;
  long timestamp;
  final Purchase purchase;
  
  Purchase$ItemData(Purchase purchase)
  {
    this.purchase = purchase;
    this.productId = null;
    this.orderId = null;
    this.purchaseToken = null;
    this.signature = null;
    this.message = null;
    this.acknowledged = false;
    // Starts at -1 until it is set; timestamp is left at 0.
    this.responseCode = -1;
  }
}
