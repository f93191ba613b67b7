/*
 * Round-trips the indexing safe parcels through a real Parcel. AppIndexingParcel is written and
 * read back through its CREATOR with full and with null values, and a type it does not keep is
 * stored as 0. SettingsDataCreator is fed hand-built parcels from SafeParcelWriter, one with an
 * extra field id it does not know and one with a header whose length is too short.
 */
package app.indexing;

import static org.junit.Assert.*;
import static com.google.android.gms.common.internal.safeparcel.SafeParcelWriter.*;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.appindexing.internal.Thing;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** app.indexing's safe parcels. */
@RunWith(RobolectricTestRunner.class)
public class IndexingParcelTest {

    /**
     * Rewinds to position 0 after writing, so createFromParcel reads from the start; without that
     * it would read past the written data.
     */
    private static Parcel written(Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void appIndexingParcelReadsBackAndZeroesUnknownTypes() {
        // As the assertions show, the Thing array comes back as label and the ThingMetadata as
        // things, next to metadata, aliases, names and url.
        AppIndexingParcel in = new AppIndexingParcel(7, new Thing[]{new Thing("a"), new Thing("b")},
                new String[]{"m"}, new String[]{"x", "y"}, new ThingMetadata(42), "names", "http://u");
        AppIndexingParcel out = AppIndexingParcel.CREATOR.createFromParcel(written(in));
        assertEquals(7, out.type);
        assertEquals("b", out.label[1].id);
        assertArrayEquals(new String[]{"m"}, out.metadata);
        assertArrayEquals(new String[]{"x", "y"}, out.aliases);
        assertEquals(42, out.things.score);
        assertEquals("names", out.names);
        assertEquals("http://u", out.url);
        // absent values are not written and come back absent
        AppIndexingParcel empty = AppIndexingParcel.CREATOR.createFromParcel(
                written(new AppIndexingParcel(6, null, null, null, null, null, null)));
        assertEquals(6, empty.type);
        assertNull(empty.label);
        assertNull(empty.url);
        // Types 7 and 6 are kept, but the constructor stores 0 for type 5.
        assertEquals(0, new AppIndexingParcel(5, null, null, null, null, null, null).type);
    }

    @Test
    public void settingsDataSkipsUnknownAndFailsOnOverrun() {
        // a newer writer's field 9 is skipped; the fields around it still read
        Parcel newer = Parcel.obtain();
        // A SettingsData parcel is built by hand: int field 1 is 9, an unknown string field 9
        // follows, then string field 4.
        int header = beginObjectHeader(newer);
        writeInt(newer, 1, 9);
        writeString(newer, 9, "future", false);
        writeString(newer, 4, "s4", false);
        finishObjectHeader(newer, header);
        newer.setDataPosition(0);
        // The creator skips field 9 by its written length and still reads fields 1 and 4 on either
        // side of it.
        SettingsData read = (SettingsData) new SettingsDataCreator().createFromParcel(newer);
        assertEquals(9, read.intField1);
        assertEquals("s4", read.stringField4);

        // a header claiming 6 bytes before a 12-byte field: reading runs past its end
        Parcel overrun = Parcel.obtain();
        header = beginObjectHeader(overrun);
        writeInt(overrun, 1, 9);
        // Instead of finishObjectHeader, a raw 6 is written at the header position, so the
        // reader's bounds come from this value rather than from the bytes actually written.
        overrun.setDataPosition(header);
        overrun.writeInt(6);
        overrun.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> new SettingsDataCreator().createFromParcel(overrun));
    }
}
