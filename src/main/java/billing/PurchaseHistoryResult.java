/*
 * Holds a Play Billing BillingResult and the purchase list that comes with it; both are set once
 * in the constructor, and the getters return the same references.
 */
package billing;

import java.util.List;

public final class PurchaseHistoryResult
{
  private final List purchases;
  @SuppressWarnings("FieldCanBeLocal")
  private final com.android.billingclient.api.BillingResult billingResult;

  public PurchaseHistoryResult(com.android.billingclient.api.BillingResult billingResult, List purchases)
  {
    this.purchases = purchases;
    this.billingResult = billingResult;
  }

  public final com.android.billingclient.api.BillingResult getBillingResult()
  {
    return this.billingResult;
  }

  public final List getPurchases()
  {
    return this.purchases;
  }
}
