// Stand-in for Google Mobile Ads' AdRequest: a request with no content; no ad ever fills it.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {

    public static class Builder {
        /**
         * The extras are dropped here, unlike the SDK, which keeps them for the adapter.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
