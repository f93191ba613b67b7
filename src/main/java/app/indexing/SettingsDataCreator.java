/*
 * Rebuilds a SettingsData from a safe parcel. It reads the object header to learn where the object
 * ends, then reads field headers up to that point and stores each value by its id, 1 to 6, into a
 * local. Fields that never appear keep their defaults of 0, false or null, and the locals are
 * passed to the SettingsData constructor in id order.
 */
package app.indexing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SettingsDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String stringField3 = null;
        String stringField4 = null;
        byte[] bytesField5 = null;
        boolean boolField2 = false;
        boolean boolField6 = false;
        int intField1 = 0;
        // If an id repeats, the later value overwrites the earlier one, so the last one wins.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    intField1 = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    boolField2 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                case 3:
                    stringField3 = SafeParcelReader.createString(parcel, header);
                    break;
                case 4:
                    stringField4 = SafeParcelReader.createString(parcel, header);
                    break;
                case 5:
                    bytesField5 = SafeParcelReader.createByteArray(parcel, header);
                    break;
                case 6:
                    boolField6 = SafeParcelReader.readBoolean(parcel, header);
                    break;
                default:
                    // Unknown ids are skipped by their recorded length, so a parcel with extra
                    // fields can still be read.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws if reading did not stop exactly at the end recorded in the header.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new SettingsData(intField1, boolField2, stringField3, stringField4, bytesField5, boolField6);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SettingsData[size];
    }
}
