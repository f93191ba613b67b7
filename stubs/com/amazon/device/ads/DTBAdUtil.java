// Stand-in for Amazon APS' DTBAdUtil: the extras of an AdMob request for an APS slot.
package com.amazon.device.ads;

import android.os.Bundle;

public final class DTBAdUtil {
    private DTBAdUtil() {
    }

    public static Bundle createAdMobBannerRequestBundle(String slotUuid, int width, int height) {
        Bundle extras = new Bundle();
        extras.putString("slotUuid", slotUuid);
        extras.putInt("width", width);
        extras.putInt("height", height);
        return extras;
    }
}
