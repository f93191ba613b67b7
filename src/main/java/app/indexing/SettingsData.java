package app.indexing;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Settings carried as a safe parcel; field ids 1 to 6 are the ones SettingsDataCreator reads.
 */
public final class SettingsData extends AbstractSafeParcelable {
    public static final Parcelable.Creator<SettingsData> CREATOR = new SettingsDataCreator();
    public final int intField1;
    public final boolean boolField2;
    public final String stringField3;
    public final String stringField4;
    public final byte[] bytesField5;
    public final boolean boolField6;

    SettingsData(int intField1, boolean boolField2, String stringField3, String stringField4, byte[] bytesField5, boolean boolField6) {
        this.intField1 = intField1;
        this.boolField2 = boolField2;
        this.stringField3 = stringField3;
        this.stringField4 = stringField4;
        this.bytesField5 = bytesField5;
        this.boolField6 = boolField6;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int headerPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1, this.intField1);
        SafeParcelWriter.writeBoolean(parcel, 2, this.boolField2);
        SafeParcelWriter.writeString(parcel, 3, this.stringField3, false);
        SafeParcelWriter.writeString(parcel, 4, this.stringField4, false);
        SafeParcelWriter.writeByteArray(parcel, 5, this.bytesField5, false);
        SafeParcelWriter.writeBoolean(parcel, 6, this.boolField6);
        SafeParcelWriter.finishObjectHeader(parcel, headerPosition);
    }
}
