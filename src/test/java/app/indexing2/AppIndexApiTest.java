package app.indexing2;

import static org.junit.Assert.*;

import android.app.Activity;

import core.CoreException;
import indexing.AppIndexApiImpl;
import thing.BaseThingException;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 10: app.indexing2. */
@RunWith(RobolectricTestRunner.class)
public class AppIndexApiTest {

    @Test
    public void getInstanceKeepsOneInstanceAndIndexesBuiltThings() {
        assertThrows(NullPointerException.class, () -> AppIndexApi.getInstance(null));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppIndexApi api = AppIndexApi.getInstance(activity);
        assertSame(api, AppIndexApi.getInstance(RuntimeEnvironment.getApplication()));

        ThingSpec song = new ThingSpec.ThingException().setName("Amazing Grace").setHost("hymns")
                .setUrl("http://hymns/1").build();
        ThingSpec record = new ThingSpec.ThingException("MusicRecording").build();
        assertTrue(api.index(song, record).isSuccessful());
        assertEquals(Arrays.asList(song, record), ((AppIndexApiImpl) api).indexed);
        BaseThingException.Built built = (BaseThingException.Built) song;
        assertEquals(Arrays.asList("Thing", "Amazing Grace", "hymns", "http://hymns/1"),
                Arrays.asList(built.type, built.name, built.host, built.url));
        assertEquals("MusicRecording", ((BaseThingException.Built) record).type);
    }

    @Test
    public void exceptionsKeepTheirHierarchyAndMessages() {
        IndexingException[] thrown = {new IndexingQuotaException("quota"), new IndexingSessionException("session"),
                new IndexingTimeoutException("timeout"), new SessionTimeoutException("late")};
        for (IndexingException e : thrown) {
            try {
                throw e;
            } catch (CoreException caught) {
                assertSame(e, caught);
            }
        }
        assertEquals("late", thrown[3].getMessage());
        assertTrue(thrown[3] instanceof IndexingTimeoutException);
        assertTrue(CoreException.class.isAssignableFrom(ThingSpec.ThingException.class));
        assertEquals("Thing", new ThingSpec.ThingException().getMessage());
    }
}
