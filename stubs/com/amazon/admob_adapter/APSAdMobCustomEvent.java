// Stand-in for Amazon APS' AdMob adapter: named only as the key of an AdMob request's extras.
package com.amazon.admob_adapter;

public class APSAdMobCustomEvent {
}
