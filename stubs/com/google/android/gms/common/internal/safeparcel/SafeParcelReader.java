// Stand-in for Play services' SafeParcelReader: reads the tagged format SafeParcelWriter writes.
// An object header or field that claims more bytes than the parcel holds, or fields that end
// anywhere but at the object's end, fail with BadParcelableException.
package com.google.android.gms.common.internal.safeparcel;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

public final class SafeParcelReader {

    private SafeParcelReader() {
    }

    // Returns the position where the object's fields end.
    public static int validateObjectHeader(Parcel parcel) {
        if (parcel.readInt() != SafeParcelWriter.OBJECT_ID) {
            throw new BadParcelableException("Not a safe parcel object header");
        }
        return end(parcel, parcel.readInt());
    }

    // The header is the field's id; its payload length follows it in the parcel.
    public static int readHeader(Parcel parcel) {
        return parcel.readInt();
    }

    /**
     * The whole header is the id here; Play services keeps the id in the header's low 16 bits.
     */
    public static int getFieldId(int header) {
        return header;
    }

    public static void skipUnknownField(Parcel parcel, int header) {
        parcel.setDataPosition(end(parcel, parcel.readInt()));
    }

    public static void ensureAtEnd(Parcel parcel, int end) {
        if (parcel.dataPosition() != end) {
            throw new BadParcelableException("Overread allowed size end=" + end);
        }
    }

    public static int readInt(Parcel parcel, int header) {
        int end = end(parcel, parcel.readInt());
        int value = parcel.readInt();
        ensureAtEnd(parcel, end);
        return value;
    }

    public static boolean readBoolean(Parcel parcel, int header) {
        return readInt(parcel, header) != 0;
    }

    public static String createString(Parcel parcel, int header) {
        int end = end(parcel, parcel.readInt());
        String value = end == parcel.dataPosition() ? null : parcel.readString();
        ensureAtEnd(parcel, end);
        return value;
    }

    public static byte[] createByteArray(Parcel parcel, int header) {
        int end = end(parcel, parcel.readInt());
        byte[] value = end == parcel.dataPosition() ? null : parcel.createByteArray();
        ensureAtEnd(parcel, end);
        return value;
    }

    public static String[] createStringArray(Parcel parcel, int header) {
        int end = end(parcel, parcel.readInt());
        String[] value = end == parcel.dataPosition() ? null : parcel.createStringArray();
        ensureAtEnd(parcel, end);
        return value;
    }

    public static <T> T[] createTypedArray(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = end(parcel, parcel.readInt());
        T[] value = end == parcel.dataPosition() ? null : parcel.createTypedArray(creator);
        ensureAtEnd(parcel, end);
        return value;
    }

    public static <T extends Parcelable> T createParcelable(Parcel parcel, int header, Parcelable.Creator<T> creator) {
        int end = end(parcel, parcel.readInt());
        T value = end == parcel.dataPosition() ? null : creator.createFromParcel(parcel);
        ensureAtEnd(parcel, end);
        return value;
    }

    // The end of a payload of the given length starting here; it must lie within the parcel.
    private static int end(Parcel parcel, int length) {
        int start = parcel.dataPosition();
        if (length < 0 || length > parcel.dataSize() - start) {
            throw new BadParcelableException("Size read is invalid start=" + start + " length=" + length);
        }
        return start + length;
    }
}
