// Stand-in for the IronSource ad-quality SDK's ad events hub: named only for its Listener.
package com.ironsource.adqualitysdk.sdk.i;

final class AdEventsHub {
    interface Listener {
        void onChanged();
    }
}
