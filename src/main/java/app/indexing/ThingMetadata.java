/*
 * Carries one int score through a Parcel. writeToParcel writes it and CREATOR reads it back, so
 * both must keep the same single field in the same order.
 */
package app.indexing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Metadata of an indexed thing, here its score, carried inside AppIndexingParcel.
 */
public final class ThingMetadata implements Parcelable {
    public static final Parcelable.Creator<ThingMetadata> CREATOR = new Parcelable.Creator<ThingMetadata>() {
        @Override
        public ThingMetadata createFromParcel(Parcel parcel) {
            // Reads the one int that writeToParcel wrote; adding a field would mean changing both
            // sides together.
            return new ThingMetadata(parcel.readInt());
        }

        @Override
        public ThingMetadata[] newArray(int size) {
            return new ThingMetadata[size];
        }
    };
    public final int score;

    public ThingMetadata(int score) {
        this.score = score;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(score);
    }
}
