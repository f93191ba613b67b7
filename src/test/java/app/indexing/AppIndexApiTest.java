/*
 * Checks that AppIndexApi.getInstance throws NullPointerException on a null context, and that it
 * returns the same instance whether given an activity or the application, so the instance is not
 * tied to the context passed in.
 */
package app.indexing;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** app.indexing's AppIndexApi. */
@RunWith(RobolectricTestRunner.class)
public class AppIndexApiTest {

    @Test
    public void getInstanceRejectsNullAndKeepsOneInstance() {
        assertThrows(NullPointerException.class, () -> AppIndexApi.getInstance(null));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        AppIndexApi api = AppIndexApi.getInstance(activity);
        assertSame(api, AppIndexApi.getInstance(RuntimeEnvironment.getApplication()));
    }
}
