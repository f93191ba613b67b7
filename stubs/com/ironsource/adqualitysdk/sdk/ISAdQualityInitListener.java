// Stand-in for the IronSource ad-quality SDK's ISAdQualityInitListener: hears how initialisation ended.
package com.ironsource.adqualitysdk.sdk;

public interface ISAdQualityInitListener {
    void adQualitySdkInitFailed(ISAdQualityInitError errorType, String message);

    void adQualitySdkInitSuccess();
}
