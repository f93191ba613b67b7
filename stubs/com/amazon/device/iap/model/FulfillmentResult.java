// Stand-in for Amazon IAP's FulfillmentResult: whether the app delivered a purchased item.
package com.amazon.device.iap.model;

public enum FulfillmentResult {
    FULFILLED,
    UNAVAILABLE
}
