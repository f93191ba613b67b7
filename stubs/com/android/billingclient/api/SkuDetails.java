// Stand-in for Google Play Billing's SkuDetails: every SKU asked costs "$0.99"; a subscription
// ("subs") runs one year.
package com.android.billingclient.api;

public final class SkuDetails {

    private final String sku;
    private final String type;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.type = type;
    }

    public String getSku() {
        return sku;
    }

    public String getType() {
        return type;
    }

    /**
     * This is a fixed price for every SKU, unlike Play.
     */
    public String getPrice() {
        return "$0.99";
    }

    public String getSubscriptionPeriod() {
        return "subs".equals(type) ? "P1Y" : "";
    }
}
