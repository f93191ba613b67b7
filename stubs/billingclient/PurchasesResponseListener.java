// Stand-in for Google Play Billing's PurchasesResponseListener: hears a purchase query's answer.
package billingclient;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List purchaseList);
}
