// Stand-in for Amazon APS' DTBAdNetwork: the mediation network the app names.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    IRON_SOURCE
}
