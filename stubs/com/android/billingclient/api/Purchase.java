// Stand-in for Google Play Billing's Purchase: a purchased SKU that a test made owned. Its order id
// is "order.<sku>", its token "token.<sku>", and its original JSON
// {"orderId":"order.<sku>","productId":"<sku>","purchaseToken":"token.<sku>"}.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {

    final String type;
    private final String sku;
    private final String signature;
    boolean acknowledged;

    Purchase(String type, String sku, String signature) {
        this.type = type;
        this.sku = sku;
        this.signature = signature;
    }

    /** 1 = purchased. */
    public int getPurchaseState() {
        return 1;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    /**
     * The token comes from the SKU; Play issues each purchase its own.
     */
    public String getPurchaseToken() {
        return "token." + sku;
    }

    public String getOrderId() {
        return "order." + sku;
    }

    public List<String> getSkus() {
        return Collections.singletonList(sku);
    }

    public String getOriginalJson() {
        return "{\"orderId\":\"" + getOrderId() + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"" + getPurchaseToken() + "\"}";
    }

    public String getSignature() {
        return signature;
    }
}
