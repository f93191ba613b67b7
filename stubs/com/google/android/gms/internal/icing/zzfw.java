// Stand-in for Play services' icing defaults (zzd()): indexing options start disabled, version 0,
// with no context name.
package com.google.android.gms.internal.icing;

public final class zzfw {
    private static final zzfw DEFAULTS = new zzfw();

    public static zzfw zzd() {
        return DEFAULTS;
    }

    public boolean zza() {
        return false;
    }

    public int zzb() {
        return 0;
    }

    public String zzc() {
        return null;
    }
}
