// Stand-in for the IronSource ad-quality SDK's ad check callback.
package com.ironsource.adqualitysdk.sdk.i;

interface AdCheckCallback {
    void run();
}
