/*
 * Immutable value holding a type code, Thing labels, two string arrays, a string, a ThingMetadata
 * and a url, written to a Parcel in the safe-parcel format. writeToParcel tags each field with a
 * fixed id inside a length-prefixed header, so a reader using the same ids can rebuild the object.
 * Reading back goes through CREATOR.
 */
package app.indexing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;
import com.google.firebase.appindexing.internal.Thing;

public final class AppIndexingParcel extends AbstractSafeParcelable {
    public static final Parcelable.Creator<AppIndexingParcel> CREATOR = new AppIndexingParcelCreator();
    public final int type;
    public final Thing[] label;
    public final String[] metadata;
    public final String[] aliases;
    public final ThingMetadata things;
    public final String names;
    public final String url;

    AppIndexingParcel(int type, Thing[] label, String[] metadata, String[] aliases, ThingMetadata things, String names, String url) {
        // unsupported type values fall back to 0
        boolean known = type == 0 || type == 1 || type == 2 || type == 3 || type == 4 || type == 6 || type == 7;
        this.type = known ? type : 0;
        this.label = label;
        this.metadata = metadata;
        this.aliases = aliases;
        this.things = things;
        this.names = names;
        this.url = url;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The header position is kept so finishObjectHeader can fill in the total length once
        // every field is written. Ids 1 to 3 and 5 to 8 are used, and 4 is not. Each false flag
        // leaves a null value's field out entirely, so a reader keeps its default for it.
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.type);
        SafeParcelWriter.writeTypedArray(parcel, 2, this.label, flags, false);
        SafeParcelWriter.writeStringArray(parcel, 3, this.metadata, false);
        SafeParcelWriter.writeStringArray(parcel, 5, this.aliases, false);
        SafeParcelWriter.writeParcelable(parcel, 6, this.things, flags, false);
        SafeParcelWriter.writeString(parcel, 7, this.names, false);
        SafeParcelWriter.writeString(parcel, 8, this.url, false);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
