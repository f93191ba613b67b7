/*
 * Receives a BillingResult with the raw list of purchase history records.
 */
package billing;

import java.util.List;

public interface PurchaseHistoryListener
{
  void onPurchaseHistoryResponse(com.android.billingclient.api.BillingResult billingResult, List purchaseHistoryRecordList);
}
