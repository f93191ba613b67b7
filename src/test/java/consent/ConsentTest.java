/*
 * Checks that ConsentRequestParameters counts the device as a debug device only when one of the
 * ids added with addTestDeviceHashedId equals the value stored as ANDROID_ID. Order of the added
 * ids does not matter.
 */
package consent;

import static org.junit.Assert.*;

import android.app.Activity;
import android.provider.Settings;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Consent. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void listedDeviceIsDebugDevice() {
        // Writes ANDROID_ID into Robolectric's secure settings before either builder runs, so the
        // lookup sees a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ConsentRequestParameters listed = new ConsentRequestParameters.Builder(activity)
                .addTestDeviceHashedId("other").addTestDeviceHashedId("device-1").build();
        assertTrue(listed.isDebugDevice());
        ConsentRequestParameters unlisted = new ConsentRequestParameters.Builder(activity)
                .addTestDeviceHashedId("other").build();
        assertFalse(unlisted.isDebugDevice());
    }
}
