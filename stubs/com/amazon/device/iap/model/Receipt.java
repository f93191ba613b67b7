// Stand-in for Amazon IAP's Receipt: one SKU's purchase; a canceled one is revoked.
package com.amazon.device.iap.model;

import java.util.Date;

public final class Receipt {

    private final String sku;
    private final ProductType productType;
    private final boolean canceled;
    private final Date purchaseDate = new Date();

    public Receipt(String sku, ProductType productType, boolean canceled) {
        this.sku = sku;
        this.productType = productType;
        this.canceled = canceled;
    }

    public String getSku() {
        return sku;
    }

    public ProductType getProductType() {
        return productType;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /**
     * The id comes from the SKU alone, so all receipts for one SKU share it, unlike Amazon IAP's
     * per-receipt ids.
     */
    public String getReceiptId() {
        return "receipt." + sku;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public String toJSON() {
        return "{\"receiptId\":\"" + getReceiptId() + "\",\"sku\":\"" + sku + "\",\"canceled\":" + canceled + "}";
    }
}
