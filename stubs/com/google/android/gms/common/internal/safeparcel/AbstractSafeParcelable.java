// Stand-in for Play services' AbstractSafeParcelable: a Parcelable whose fields are written
// through SafeParcelWriter; it has no file descriptors to describe.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
