// Stand-in for Firebase App Indexing's internal indexing options: keeps the values it is built
// with.
package com.google.firebase.appindexing.internal;

import android.os.Bundle;

public class b_2 {
    public final boolean enabled;
    public final int version;
    public final String contextName;
    public final Bundle extras;
    public final String label;

    public b_2(boolean enabled, int version, String contextName, Bundle extras, String label) {
        this.enabled = enabled;
        this.version = version;
        this.contextName = contextName;
        this.extras = extras;
        this.label = label;
    }
}
