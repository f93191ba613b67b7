package com.ironsource.adqualitysdk.sdk.i;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.ironsource.adqualitysdk.sdk.*;

import java.time.Duration;
import java.util.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 10: the ad-quality parts. */
@RunWith(RobolectricTestRunner.class)
public class AdQualityPartsTest {
    private final List<Object> heard = new ArrayList<>();

    private void rec(Object... call) {
        heard.add(Arrays.asList(call));
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void foregroundMonitorReportsBackgroundAfterAQuietPause() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(LifecycleRegistry.getInstance());
        ForegroundMonitor monitor = new ForegroundMonitor(new ForegroundListener() {
            public void onAppBackground(Activity activity) { rec("background", activity); }
            public void onAppForeground(Activity activity) { rec("foreground", activity); }
        });
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();
        controller.pause();
        idle(499);
        assertTrue(heard.isEmpty());
        idle(1);
        assertEquals(Arrays.asList(Arrays.asList("background", activity)), heard);
        controller.resume();
        assertEquals(Arrays.asList("foreground", activity), heard.get(1));
        // another lifecycle event within the 500 ms cancels the report
        controller.pause();
        idle(200);
        controller.stop();
        idle(1000);
        assertEquals(2, heard.size());
        monitor.release();
        Robolectric.buildActivity(Activity.class).setup().pause();
        idle(1000);
        assertEquals("a released monitor still reports", 2, heard.size());
    }

    @Test
    public void forwardersHandTheirEventsOn() throws Exception {
        SdkController controller = new SdkController();
        ListenerSetupTask setup = new ListenerSetupTask(controller);
        AdListenerForwarder ads = new AdListenerForwarder(setup);
        ads.adDisplayed("none", null); // no listener yet: nothing to hand on
        controller.adListener = new ISAdQualityAdListener() {
            public void adClosed(String net, ISAdQualityAdType type) { heard.add("closed " + net); }
            public void adDisplayed(String net, ISAdQualityAdType type) { heard.add("displayed " + net); }
        };
        controller.initListener = new ISAdQualityInitListener() {
            public void adQualitySdkInitFailed(ISAdQualityInitError error, String m) { heard.add("init failed " + m); }
            public void adQualitySdkInitSuccess() { heard.add("init ok"); }
        };
        controller.eventListener = event -> heard.add("event " + event.optInt("id"));
        ads.adDisplayed("admob", null);
        ads.adClosed("admob", null);
        InitListenerForwarder init = new InitListenerForwarder(setup);
        init.adQualitySdkInitSuccess();
        init.adQualitySdkInitFailed(null, "no token");
        new EventForwarder(setup).onEventReceived(new JSONObject("{\"id\":7}"));
        new OuterCallback(setup).onChanged();
        assertEquals(Arrays.asList("displayed admob", "closed admob", "init ok", "init failed no token", "event 7"), heard);
        assertEquals(1, controller.adChecks);
    }

    @Test
    public void webViewHandlersReachTheirOnMethods() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        WebView w = new WebView(a);
        JSONObject j = new JSONObject();
        Object d = "data";
        WebViewListener adapter = new WebViewCallbackAdapter() {
            public void onResult(JSONObject j, WebView w, Activity a) { rec("result", j, w, a); }
            public void onUpdate(JSONObject j, WebView w, Activity a) { rec("update", j, w, a); }
            public void onUpdate(JSONObject j, WebView w, Object d, Activity a) { rec("update", j, w, d, a); }
            public void onEvent(JSONObject j, WebView w, Activity a) { rec("event", j, w, a); }
            public void onEvent(JSONObject j, WebView w, Object d, Activity a) { rec("event", j, w, d, a); }
            public void onAction(JSONObject j, WebView w, Activity a) { rec("action", j, w, a); }
            public void onMessage(JSONObject j, WebView w, Activity a) { rec("message", j, w, a); }
            public void onMessage(JSONObject j, WebView w, Object d, Activity a) { rec("message", j, w, d, a); }
        };
        adapter.handleResult(j, w, a);
        adapter.handleUpdate(j, w, a);
        adapter.handleUpdate(j, w, d, a);
        adapter.handleEvent(j, w, a);
        adapter.handleEvent(j, w, d, a);
        adapter.handleAction(j, w, a);
        adapter.handleMessage(j, w, a);
        adapter.handleMessage(j, w, d, a);
        assertEquals(Arrays.asList(Arrays.asList("result", j, w, a), Arrays.asList("update", j, w, a),
                Arrays.asList("update", j, w, d, a), Arrays.asList("event", j, w, a), Arrays.asList("event", j, w, d, a),
                Arrays.asList("action", j, w, a), Arrays.asList("message", j, w, a), Arrays.asList("message", j, w, d, a)), heard);
    }
}
