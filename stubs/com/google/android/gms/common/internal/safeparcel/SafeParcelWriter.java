// Stand-in for Play services' SafeParcelWriter. The format, shared with SafeParcelReader: an
// object is the int OBJECT_ID, then the int byte length of its fields; a field is its int id,
// then the int byte length of its payload, then the payload in Parcel's own encoding. A null
// value is written as an empty payload when writeNull is set, and not written otherwise.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelWriter {
    static final int OBJECT_ID = 0x53504f42;

    private SafeParcelWriter() {
    }

    // Returns the position of the length, which finishObjectHeader fills in.
    public static int beginObjectHeader(Parcel parcel) {
        return begin(parcel, OBJECT_ID);
    }

    public static void finishObjectHeader(Parcel parcel, int headerPosition) {
        finish(parcel, headerPosition);
    }

    public static void writeInt(Parcel parcel, int id, int value) {
        // Play services packs this length into the header instead of writing a separate length.
        int position = begin(parcel, id);
        parcel.writeInt(value);
        finish(parcel, position);
    }

    public static void writeString(Parcel parcel, int id, String value, boolean writeNull) {
        if (value != null || writeNull) {
            int position = begin(parcel, id);
            if (value != null) {
                parcel.writeString(value);
            }
            finish(parcel, position);
        }
    }

    public static void writeStringArray(Parcel parcel, int id, String[] value, boolean writeNull) {
        if (value != null || writeNull) {
            int position = begin(parcel, id);
            if (value != null) {
                parcel.writeStringArray(value);
            }
            finish(parcel, position);
        }
    }

    public static <T extends Parcelable> void writeTypedArray(Parcel parcel, int id, T[] value, int flags, boolean writeNull) {
        if (value != null || writeNull) {
            int position = begin(parcel, id);
            if (value != null) {
                parcel.writeTypedArray(value, flags);
            }
            finish(parcel, position);
        }
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable value, int flags, boolean writeNull) {
        if (value != null || writeNull) {
            int position = begin(parcel, id);
            if (value != null) {
                value.writeToParcel(parcel, flags);
            }
            finish(parcel, position);
        }
    }

    private static int begin(Parcel parcel, int id) {
        // The id is written bare; Play services sets the header's high 16 bits to 0xFFFF.
        parcel.writeInt(id);
        parcel.writeInt(0);
        return parcel.dataPosition() - 4;
    }

    private static void finish(Parcel parcel, int lengthPosition) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(lengthPosition);
        parcel.writeInt(end - lengthPosition - 4);
        parcel.setDataPosition(end);
    }
}
