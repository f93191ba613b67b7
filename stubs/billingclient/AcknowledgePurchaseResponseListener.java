// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener: hears an acknowledge's answer.
package billingclient;

import com.android.billingclient.api.BillingResult;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
