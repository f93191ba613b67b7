// Stand-in for Amazon APS' ApsAdListener: the events ads.callbacks.AdListenerNotifier hands on.
package com.amazon.aps.ads.listeners;

import com.amazon.aps.ads.ApsAd;

public interface ApsAdListener {
    void onAdLoaded(ApsAd ad);

    void onAdFailed(ApsAd ad);

    void onAdExpanded(ApsAd ad);

    void onAdCollapsed(ApsAd ad);
}
