// Stand-in for Amazon APS' DTBAdCallback: hears how a bid request ended.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse dtbAdResponse);
}
