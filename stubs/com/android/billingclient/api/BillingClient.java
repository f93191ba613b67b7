// Stand-in for Google Play Billing's BillingClient. Setup finishes OK; a purchase query lists only
// what a test made owned (setOwned); SKU details answer every SKU asked, with a price; a purchase
// flow returns OK and then ends with USER_CANCELED, unless a test made the SKU owned, when Play
// reports it as purchased; acknowledge answers OK. Every answer is posted to the main looper.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import billing.BillingSetupListener;
import billingclient.AcknowledgePurchaseParams;
import billingclient.AcknowledgePurchaseResponseListener;
import billingclient.PurchasesResponseListener;
import billingclient.PurchasesUpdatedListener;
import billingclient.SkuDetailsResponseListener;

public class BillingClient {

    private static final int OK = 0, USER_CANCELED = 1;
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test hook: Play reports sku, of type "inapp" or "subs", as purchased with this signature. */
    public static void setOwned(String type, String sku, String signature) {
        owned.put(sku, new Purchase(type, sku, signature));
    }

    /** Test hook: as above, with an empty signature. */
    public static void setOwned(String type, String sku) {
        setOwned(type, sku, "");
    }

    /** Test hook: nothing is owned any more. */
    public static void reset() {
        owned.clear();
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(final BillingSetupListener setupListener) {
        // This is ready at once, before the setup answer arrives; Play's client is ready only once
        // setup succeeds.
        ready = true;
        post(() -> setupListener.onBillingSetupFinished(new BillingResult(OK)));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void queryPurchasesAsync(String type, final PurchasesResponseListener responseListener) {
        final List<Purchase> purchases = new ArrayList<>();
        for (Purchase purchase : owned.values()) {
            if (purchase.type.equals(type)) purchases.add(purchase);
        }
        post(() -> responseListener.onQueryPurchasesResponse(new BillingResult(OK), purchases));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku, params.type));
        post(() -> responseListener.onSkuDetailsResponse(new BillingResult(OK), details));
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike Play.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final Purchase purchase = owned.get(params.skuDetails.getSku());
        if (listener != null) post(() -> {
            if (purchase != null) listener.onPurchasesUpdated(new BillingResult(OK), Collections.singletonList(purchase));
            else listener.onPurchasesUpdated(new BillingResult(USER_CANCELED), null);
        });
        return new BillingResult(OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
        for (Purchase purchase : owned.values()) {
            if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) purchase.acknowledged = true;
        }
        post(() -> responseListener.onAcknowledgePurchaseResponse(new BillingResult(OK)));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This accepts a missing listener or pending-purchase support; Play Billing's build throws
         * instead.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
