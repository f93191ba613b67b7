// Stand-in for IronSource mediation's AdInfo: named only as the ad a banner listener hears about.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
}
