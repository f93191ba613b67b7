// Stand-in for the consent SDK's own test-device check: no device counts as a test device on its
// own, whatever the flag; only the ids the app lists make one.
package com.google.android.gms.internal.consent_sdk;

public final class zzct {
    private zzct() {
    }

    public static boolean zza(boolean flag) {
        return false;
    }
}
