// Stand-in for Facebook Audience Network's InterstitialAd: named only as a field's type.
package com.facebook.ads;

public class InterstitialAd {
}
