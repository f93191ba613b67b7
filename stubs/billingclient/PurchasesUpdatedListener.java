// Stand-in for Google Play Billing's PurchasesUpdatedListener: hears how a purchase flow ended.
package billingclient;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List purchases);
}
