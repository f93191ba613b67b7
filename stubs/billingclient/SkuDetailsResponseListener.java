// Stand-in for Google Play Billing's SkuDetailsResponseListener: hears a SKU details query's answer.
package billingclient;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List skuDetailsList);
}
