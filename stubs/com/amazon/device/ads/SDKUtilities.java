// Stand-in for Amazon APS' SDKUtilities: the bid data of a response; no bid ever comes, so there is none.
package com.amazon.device.ads;

public final class SDKUtilities {
    private SDKUtilities() {
    }

    public static String getBidInfo(DTBAdResponse response) {
        return null;
    }

    public static String getPricePoint(DTBAdResponse response) {
        return null;
    }
}
