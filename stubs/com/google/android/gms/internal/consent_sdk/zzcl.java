// Stand-in for the consent SDK's device id lookup: the id a test device is listed by, here the
// device's Android ID (the one AdmobHelper lists).
package com.google.android.gms.internal.consent_sdk;

import android.content.Context;
import android.provider.Settings;

public final class zzcl {
    private zzcl() {
    }

    public static String zza(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
