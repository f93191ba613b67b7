// Stand-in for the IronSource ad-quality SDK's base of activity lifecycle callbacks.
package com.ironsource.adqualitysdk.sdk.i;

abstract class ActivityCallbacks implements LifecycleCallbacks {
}
