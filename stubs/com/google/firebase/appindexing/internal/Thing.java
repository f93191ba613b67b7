// Stand-in for Firebase App Indexing's internal Thing: an indexed item, here only its id, as a
// Parcelable.
package com.google.firebase.appindexing.internal;

import android.os.Parcel;
import android.os.Parcelable;

public class Thing implements Parcelable {
    public static final Parcelable.Creator<Thing> CREATOR = new Parcelable.Creator<Thing>() {
        @Override
        public Thing createFromParcel(Parcel parcel) {
            return new Thing(parcel.readString());
        }

        @Override
        public Thing[] newArray(int size) {
            return new Thing[size];
        }
    };
    public final String id;

    public Thing(String id) {
        this.id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(id);
    }
}
