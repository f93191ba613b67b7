// Stand-in for the IronSource ad-quality SDK's foreground listener: hears the app go to the background and come back.
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

public interface ForegroundListener {
    void onAppBackground(Activity activity);

    void onAppForeground(Activity activity);
}
