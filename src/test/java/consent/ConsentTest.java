package consent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Issue 10: consent. */
@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void consentInformationAndFormLoad() {
        ConsentInformation info = ConsentSdk.getConsentInformation(activity);
        assertEquals(ConsentInformation.ConsentStatus.NOT_REQUIRED.ordinal(), info.getConsentStatus());
        assertFalse(info.isConsentFormAvailable());
        List<String> heard = new ArrayList<>();
        info.requestConsentInfoUpdate(activity, new ConsentRequest.Builder().build(),
                () -> heard.add("updated"), e -> heard.add("update failed"));
        ConsentSdk.loadConsentForm(activity, form -> heard.add("form"), e -> heard.add(e.getMessage()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("updated", "No available form can be built."), heard);
    }

    @Test
    public void buildersKeepTestDevicesGeographyAndParameters() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        ConsentRequestParameters listed = new ConsentRequestParameters.Builder(activity)
                .addTestDeviceHashedId("other").addTestDeviceHashedId("device-1")
                .setDebugGeography(ConsentRequestParameters.DEBUG_GEOGRAPHY_EEA).build();
        assertTrue(listed.isDebugDevice());
        assertEquals(ConsentRequestParameters.DEBUG_GEOGRAPHY_EEA, listed.getDebugGeography());
        ConsentRequestParameters unlisted = new ConsentRequestParameters.Builder(activity)
                .addTestDeviceHashedId("other").build();
        assertFalse(unlisted.isDebugDevice());
        assertEquals(0, unlisted.getDebugGeography());

        ConsentRequest request = new ConsentRequest.Builder().setParameters(listed).setTagForUnderAge(true).build();
        assertSame(listed, request.getParameters());
        assertTrue(request.isTagForUnderAge());
        assertNull(request.getFormId());
    }
}
