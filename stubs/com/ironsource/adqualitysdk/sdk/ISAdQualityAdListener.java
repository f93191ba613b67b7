// Stand-in for the IronSource ad-quality SDK's ISAdQualityAdListener: hears ads shown and closed.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityAdListener {
    void adClosed(String adNetwork, ISAdQualityAdType adType);

    void adDisplayed(String adNetwork, ISAdQualityAdType adType);
}
