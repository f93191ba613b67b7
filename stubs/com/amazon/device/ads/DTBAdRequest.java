// Stand-in for Amazon APS' DTBAdRequest: no bid ever comes, so every load reports a failure to
// its callback, posted on the main looper.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

public final class DTBAdRequest {
    private static final int NO_FILL = 1;
    private DTBAdSize[] sizes;

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(final DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(new AdError(NO_FILL, "No bid."));
            }
        });
    }
}
