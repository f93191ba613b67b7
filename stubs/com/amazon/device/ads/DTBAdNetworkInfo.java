// Stand-in for Amazon APS' DTBAdNetworkInfo: the mediation network bids are for.
package com.amazon.device.ads;

public final class DTBAdNetworkInfo {
    private final DTBAdNetwork network;

    public DTBAdNetworkInfo(DTBAdNetwork network) {
        this.network = network;
    }
}
