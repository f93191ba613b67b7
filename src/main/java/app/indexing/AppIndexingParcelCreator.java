/*
 * Rebuilds an AppIndexingParcel from a safe parcel. It reads the object header to learn where the
 * object's data ends, then reads one field header per pass and routes the field id to one local.
 * Any field missing from the parcel keeps its default of 0 or null. Field id 4 has no case, so it
 * is skipped like any other unknown id.
 */
package app.indexing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.appindexing.internal.Thing;

/**
 * Rebuilds an AppIndexingParcel from the field ids its writeToParcel writes; unknown ids are
 * skipped, and a parcel that overruns its header fails.
 */
public final class AppIndexingParcelCreator implements Parcelable.Creator<AppIndexingParcel> {

    @Override
    public final AppIndexingParcel createFromParcel(Parcel parcel) {
        // The returned position is where this object's data stops, so the loop cannot read into
        // whatever follows in the same Parcel.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        // These defaults reach the constructor unchanged for any field the writer left out: type
        // stays 0 and every other value stays null.
        int type = 0;
        Thing[] label = null;
        String[] metadata = null;
        String[] aliases = null;
        ThingMetadata things = null;
        String names = null;
        String url = null;
        // Each read moves dataPosition past its field, using the size packed into that field's
        // header, so the loop moves forward on every pass.
        while (parcel.dataPosition() < end) {
            // A header holds both the field id and the payload size; the reads below need it to
            // know how many bytes to consume.
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    type = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    // Each element is rebuilt with Thing.CREATOR, so the array keeps the order in
                    // which it was written.
                    label = SafeParcelReader.createTypedArray(parcel, header, Thing.CREATOR);
                    break;
                case 3:
                    metadata = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 5:
                    aliases = SafeParcelReader.createStringArray(parcel, header);
                    break;
                case 6:
                    // The nested object is read through ThingMetadata.CREATOR, which reads a
                    // single int score.
                    things = SafeParcelReader.createParcelable(parcel, header, ThingMetadata.CREATOR);
                    break;
                case 7:
                    names = SafeParcelReader.createString(parcel, header);
                    break;
                case 8:
                    url = SafeParcelReader.createString(parcel, header);
                    break;
                // Uses the size in the header to jump over the payload, which lets a newer writer
                // add fields without breaking this reader.
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks that the position landed exactly on the end reported by the object header before
        // the object is built.
        SafeParcelReader.ensureAtEnd(parcel, end);
        // The arguments follow the constructor's parameter order, not the field ids. Ids 5 and 3
        // both hold string arrays, so swapping them would still compile.
        return new AppIndexingParcel(type, label, metadata, aliases, things, names, url);
    }

    @Override
    public final AppIndexingParcel[] newArray(int size) {
        // Required by Parcelable.Creator; every slot of the new array starts as null.
        return new AppIndexingParcel[size];
    }
}
