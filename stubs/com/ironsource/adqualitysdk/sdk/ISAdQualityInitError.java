// Stand-in for the IronSource ad-quality SDK's ISAdQualityInitError: named only as a type.
package com.ironsource.adqualitysdk.sdk;

public enum ISAdQualityInitError {
}
