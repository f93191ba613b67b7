// Stand-in for the IronSource ad-quality SDK's activity lifecycle callbacks.
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Application;

interface LifecycleCallbacks extends Application.ActivityLifecycleCallbacks {
}
