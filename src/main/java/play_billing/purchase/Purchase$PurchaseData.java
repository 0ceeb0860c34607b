/*
 * Holds one purchase's fields, with the signed data kept in encryptedData until it is read through
 * decryptSignedData.
 */
package play_billing.purchase;

class Purchase$PurchaseData
{
  String developerPayload;
  String encryptedData;
  String orderId;
  String productId;
  String productType;
  int purchaseState;
  long purchaseTime;
  String signature;
  final Purchase purchase;
  
  Purchase$PurchaseData(Purchase purchase)
  {
    this.purchase = purchase;
    this.productId = null;
  }
  
  String decryptSignedData()
  {
    // Works this out again on each call with the client's cipher and secret key; Purchase$9 puts
    // the result into its expected check value.
    return purchase.client.cipher.decrypt(this.encryptedData, purchase.client.settings.secretKey);
  }
}
