// Stand-in for Amazon APS' ApsAd: named only as the ad an ApsAdListener hears about.
package com.amazon.aps.ads;

public class ApsAd {
}
