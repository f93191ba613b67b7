// Stand-in for the IronSource ad-quality SDK's ISAdQualityAdType: named only as a type.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityAdType {
}
