// Stand-in for Amazon IAP's ProductType: the kind of item a receipt is for.
package com.amazon.device.iap.model;

public enum ProductType {
    CONSUMABLE,
    ENTITLED,
    SUBSCRIPTION
}
