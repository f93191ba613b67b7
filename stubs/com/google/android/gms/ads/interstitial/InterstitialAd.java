// Stand-in for Google Mobile Ads' InterstitialAd: named only as a field's type.
package com.google.android.gms.ads.interstitial;

public class InterstitialAd {
}
