// Stand-in for Amazon APS' DTBAdResponse: a bid; none ever comes.
package com.amazon.device.ads;

import java.util.List;

public interface DTBAdResponse {
    String getBidId();

    List<DTBAdSize> getDTBAds();
}
