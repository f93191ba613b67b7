/*
 * Checks two ad-quality parts. ForegroundMonitor reports background once an activity has stayed
 * paused for 500 ms of main-looper time, and foreground on resume. AdListenerForwarder hands ad
 * events to whatever listener SdkController holds when each event arrives. Every callback is
 * appended to heard, and assertions compare that list by equality.
 */
package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.ironsource.adqualitysdk.sdk.*;

import java.time.Duration;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The ad-quality parts. */
@RunWith(RobolectricTestRunner.class)
public class AdQualityPartsTest {
    private final List<Object> heard = new ArrayList<>();

    private void rec(Object... call) {
        // Each call is stored as a List, so recorded entries compare by content with
        // Arrays.asList.
        heard.add(Arrays.asList(call));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void foregroundMonitorReportsBackgroundAfterAQuietPause() {
        // Registers LifecycleRegistry's shared instance with the application, so activity events
        // reach the registry the monitor's reports come from in this test.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(LifecycleRegistry.getInstance());
        ForegroundMonitor monitor = new ForegroundMonitor(new ForegroundListener() {
            public void onAppBackground(Activity activity) { rec("background", activity); }
            public void onAppForeground(Activity activity) { rec("foreground", activity); }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        controller.pause();
        // 499 ms gives nothing and one more millisecond gives the report, so the report fires
        // exactly 500 ms after the pause.
        idle(499);
        assertTrue(heard.isEmpty());
        idle(1);
        assertEquals(Arrays.asList(Arrays.asList("background", activity)), heard);
        controller.resume();
        assertEquals(Arrays.asList("foreground", activity), heard.get(1));
        // going to the background stops the activity within the 500 ms; it is still reported
        controller.pause();
        idle(200);
        controller.stop().saveInstanceState(new Bundle());
        idle(300);
        assertEquals(Arrays.asList("background", activity), heard.get(2));
        // After release, a fresh activity paused for 1000 ms adds nothing, so heard stays at three
        // entries.
        monitor.release();
        Robolectric.buildActivity(Activity.class).setup().pause();
        idle(1000);
        assertEquals("a released monitor still reports", 3, heard.size());
    }

    @Test
    public void forwardersHandTheirEventsOn() {
        // The listener is set on the controller after the forwarder is built and still hears
        // events, so the forwarder looks it up through the setup task at event time.
        SdkController controller = new SdkController();
        ListenerSetupTask setup = new ListenerSetupTask(controller);
        AdListenerForwarder ads = new AdListenerForwarder(setup);
        ads.adDisplayed("none", null); // no listener yet: nothing to hand on
        controller.adListener = new ISAdQualityAdListener() {
            public void adClosed(String net, ISAdQualityAdType type) { heard.add("closed " + net); }
            public void adDisplayed(String net, ISAdQualityAdType type) { heard.add("displayed " + net); }
        };
        ads.adDisplayed("admob", null);
        ads.adClosed("admob", null);
        assertEquals(Arrays.asList("displayed admob", "closed admob"), heard);
    }
}
