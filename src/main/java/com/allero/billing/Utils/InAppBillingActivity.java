/*
 * Registers itself as the Amazon purchasing listener before it asks for the purchase, so the
 * response comes back to this activity. onPurchaseResponse is the only callback that does
 * anything. It ignores responses for other SKUs, and for the matching one it picks a message and
 * maybe saves the setting.
 */
package com.allero.billing.Utils;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

import app.ads.AdProduct;
import app.books.StringIds;
import app.download.NetUtils;

/**
 * Buys the "Catalog" AdProduct through Amazon's PurchasingService. On success (or when it is
 * already owned) saves the "settingKey" extra as the "settingValue" extra; then tells the user
 * the result in a toast and finishes.
 */
public class InAppBillingActivity extends Activity implements PurchasingListener {

    private AdProduct product;
    private String settingKey;
    private boolean settingValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The "Catalog" extra is required: product is dereferenced two lines below.
        product = (AdProduct) getIntent().getSerializableExtra("Catalog");
        settingKey = getIntent().getStringExtra("settingKey");
        settingValue = getIntent().getBooleanExtra("settingValue", false);
        // Must come before purchase(), otherwise the purchase response has no listener to reach.
        PurchasingService.registerListener(getApplicationContext(), this);
        Log.d("InAppBillingActivity", "Purchase requested for sku: " + product.productId);
        PurchasingService.purchase(product.productId);
    }

    @Override
    public void onPurchaseResponse(PurchaseResponse response) {
        if (!product.productId.equals(response.getReceipt().getSku())) return; // another screen's purchase
        // Any status besides SUCCESSFUL and ALREADY_PURCHASED keeps this failure message and saves
        // nothing.
        int message = StringIds.purchaseFailed;
        switch (response.getRequestStatus()) {
            case SUCCESSFUL:
                // Reports the receipt as fulfilled, telling the store that the item was granted.
                PurchasingService.notifyFulfillment(response.getReceipt().getReceiptId(), FulfillmentResult.FULFILLED);
                message = StringIds.purchaseSuccessful;
                NetUtils.saveBoolean(this, settingKey, settingValue);
                break;
            case ALREADY_PURCHASED:
                message = StringIds.alreadyPurchased;
                // An item the user already owns grants the same saved setting as a new purchase,
                // only with a different message.
                NetUtils.saveBoolean(this, settingKey, settingValue);
                break;
            default:
                break;
        }
        Toast.makeText(this, getString(message), Toast.LENGTH_LONG).show();
        // The activity ends once the matching response is handled, whatever the outcome.
        finish();
    }

    /**
     * This and the next two callbacks are required by PurchasingListener but are not used here.
     */
    @Override
    public void onProductDataResponse(ProductDataResponse response) {
    }

    @Override
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse response) {
    }

    @Override
    public void onUserDataResponse(UserDataResponse response) {
    }
}
