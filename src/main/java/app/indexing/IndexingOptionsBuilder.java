/*
 * Field defaults come from zzfw.zzd() when the builder is created; build passes them, the one
 * extras Bundle and a null last argument to b_2's constructor.
 */
package app.indexing;

import android.os.Bundle;

import com.google.android.gms.internal.icing.zzfw;

/**
 * Class used to build {@link com.google.firebase.appindexing.internal.b_2}.
 */
public final class IndexingOptionsBuilder {
    private boolean enabled = zzfw.zzd().zza();
    private int version = zzfw.zzd().zzb();
    private String contextName = zzfw.zzd().zzc();
    private final Bundle extras = new Bundle();

    public final com.google.firebase.appindexing.internal.b_2 build() {
        return new com.google.firebase.appindexing.internal.b_2(enabled, version, contextName, extras, null);
    }
}
