/*
 * Checks that each AdListenerNotifier notify method calls the matching ApsAdListener method with
 * the same ad object. A dynamic proxy stands in for the listener and records each method name in
 * the order it was called.
 */
package ads.callbacks;

import static org.junit.Assert.*;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.*;

/** Ads.callbacks. */
public class AdListenerNotifierTest {

    @Test
    public void eachNotifyHandsItsEventToTheListener() {
        ApsAd ad = new ApsAd();
        List<String> heard = new ArrayList<>();
        // A proxy saves writing out every listener method. Returning null is fine because the
        // called methods are void.
        ApsAdListener listener = (ApsAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ApsAdListener.class}, (proxy, method, args) -> {
                    assertSame(ad, args[0]);
                    heard.add(method.getName());
                    return null;
                });
        AdListenerNotifier.notifyAdLoaded(listener, ad);
        AdListenerNotifier.notifyAdFailed(listener, ad);
        AdListenerNotifier.notifyAdExpanded(listener, ad);
        AdListenerNotifier.notifyAdCollapsed(listener, ad);
        // Comparing lists checks both that each event arrived and that they arrived in the order
        // they were sent.
        assertEquals(Arrays.asList("onAdLoaded", "onAdFailed", "onAdExpanded", "onAdCollapsed"), heard);
    }
}
