// Stand-in for Amazon IAP's Product: a SKU's price; its title is the SKU.
package com.amazon.device.iap.model;

public final class Product {

    private final String sku;
    private final String price;

    public Product(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The title is the SKU, not Amazon's title.
     */
    public String getTitle() {
        return sku;
    }

    public String getDescription() {
        return "";
    }

    public ProductType getProductType() {
        return ProductType.ENTITLED;
    }
}
