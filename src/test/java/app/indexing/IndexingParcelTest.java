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

/** Issue 10: app.indexing's safe parcels. */
@RunWith(RobolectricTestRunner.class)
public class IndexingParcelTest {

    private static Parcel written(Parcelable p) {
        Parcel parcel = Parcel.obtain();
        p.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return parcel;
    }

    @Test
    public void appIndexingParcelReadsBackAndZeroesUnknownTypes() {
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
        for (int t : new int[]{-1, 5, 8}) {
            assertEquals(0, new AppIndexingParcel(t, null, null, null, null, null, null).type);
        }
    }

    @Test
    public void settingsDataReadsBackSkipsUnknownAndFailsOnOverrun() {
        SettingsData out = (SettingsData) SettingsData.CREATOR.createFromParcel(
                written(new SettingsData(3, true, "s3", null, new byte[]{1, 2}, true)));
        assertEquals(3, out.intField1);
        assertTrue(out.boolField2);
        assertEquals("s3", out.stringField3);
        assertNull(out.stringField4);
        assertArrayEquals(new byte[]{1, 2}, out.bytesField5);
        assertTrue(out.boolField6);

        // a newer writer's field 9 is skipped; the fields around it still read
        Parcel newer = Parcel.obtain();
        int header = beginObjectHeader(newer);
        writeInt(newer, 1, 9);
        writeString(newer, 9, "future", false);
        writeString(newer, 4, "s4", false);
        finishObjectHeader(newer, header);
        newer.setDataPosition(0);
        SettingsData read = (SettingsData) SettingsData.CREATOR.createFromParcel(newer);
        assertEquals(9, read.intField1);
        assertEquals("s4", read.stringField4);

        // a header claiming 6 bytes before a 12-byte field: reading runs past its end
        Parcel overrun = Parcel.obtain();
        header = beginObjectHeader(overrun);
        writeInt(overrun, 1, 9);
        overrun.setDataPosition(header);
        overrun.writeInt(6);
        overrun.setDataPosition(0);
        assertThrows(BadParcelableException.class, () -> SettingsData.CREATOR.createFromParcel(overrun));
    }
}
