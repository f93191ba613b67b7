// Stand-in for the IronSource ad-quality SDK's ISAdQualityLogLevel: levels from most to least
// verbose; a level prints messages of its own level and above.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityLogLevel {
    VERBOSE, DEBUG, INFO, ERROR;

    public boolean shouldPrintLog(ISAdQualityLogLevel messageLevel) {
        return messageLevel.ordinal() >= ordinal();
    }
}
