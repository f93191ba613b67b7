/*
 * Runs AboutActivity and InAppBillingActivity as the Amazon build, with WpUtil flags set and
 * PurchasingService answers set through reset and setOwned. Results are read from default
 * preferences, WpUtil flags, alert dialogs and toasts. Setup and teardown reset this static state
 * around every test, because it outlives a single activity.
 */
package iap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.allero.billing.Utils.InAppBillingActivity;
import com.allero.hymnapps.AboutActivity;
import com.amazon.device.iap.PurchasingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.WpUtil;
import app.books.ViewIds;

/** Amazon builds: About's PurchasingObserver listener and InAppBillingActivity. */
@RunWith(RobolectricTestRunner.class)
public class AmazonPurchasesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void amazon() {
        // Starts each test with nothing owned and with ads neither owned nor disabled.
        PurchasingService.reset();
        WpUtil.adFreeOwned = WpUtil.adsDisabled = false;
        WpUtil.isAmazonApp = true;
    }

    @After
    public void restore() {
        PurchasingService.reset();
        // Clears all three WpUtil flags, so later test classes do not run as the Amazon build.
        WpUtil.isAmazonApp = WpUtil.adFreeOwned = WpUtil.adsDisabled = false;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<AboutActivity> about() {
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        // Runs the tasks About posted while setting up, so its answers are in before the test
        // clicks anything.
        idle();
        return about;
    }

    @Test
    public void aboutSavesPricesAppliesPurchaseAndRevocation() {
        ActivityController<AboutActivity> about = about();
        AboutActivity a = about.get();

        a.findViewById(ViewIds.removeAdsButton).performClick();
        // The remove-ads button opens a popup window, which is read from the application's latest
        // one.
        View popup = shadowOf(app).getLatestPopupWindow().getContentView();
        assertEquals(View.GONE, popup.findViewById(ViewIds.amazonAdsLayout).getVisibility());
        Button subscribe = popup.findViewById(ViewIds.adsSubscriptionButton);
        // The pattern needs at least one character before " Buy", as in "$1.99 Buy".
        assertTrue("a price before the buy label", subscribe.getText().toString().matches(".+ Buy"));
        // Ownership is set before the click, so the purchase answers as successful.
        PurchasingService.setOwned("wp_ads_subscription", true);
        subscribe.performClick();
        idle();
        assertEquals("Thank you! Your purchase was successful.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertTrue(prefs.getBoolean("islicensed", false));
        assertTrue(prefs.getBoolean("adsSubscription", false));
        assertTrue(WpUtil.adFreeOwned);
        assertEquals(View.GONE, a.findViewById(ViewIds.adContainer).getVisibility());

        // Amazon lists the subscription as canceled when About asks again on resume.
        PurchasingService.setOwned("wp_ads_subscription", false);
        // Pausing and resuming makes About ask again. A revocation sets islicensed to false and
        // removes adsSubscription altogether.
        about.pause().resume();
        idle();
        assertEquals("A purchase was revoked.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("islicensed", true));
        assertFalse(prefs.contains("adsSubscription"));
        assertFalse(WpUtil.adFreeOwned);
    }

    @Test
    public void musicButtonOpensInAppBillingWhichSavesItsSettingOnlyWhenBought() {
        AboutActivity a = about().get();
        a.findViewById(ViewIds.musicButton).performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(InAppBillingActivity.class.getName(), sent.getComponent().getClassName());

        // The same intent is used for both launches. With nothing owned the first launch shows a
        // failure toast, writes no key and finishes.
        InAppBillingActivity failed = Robolectric.buildActivity(InAppBillingActivity.class, sent).setup().get();
        idle();
        assertEquals("The purchase did not go through.", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("validMusicLicense"));
        assertTrue(failed.isFinishing());

        PurchasingService.setOwned("wp_music_license", true);
        InAppBillingActivity bought = Robolectric.buildActivity(InAppBillingActivity.class, sent).setup().get();
        idle();
        assertEquals("Thank you! Your purchase was successful.", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs.getBoolean("validMusicLicense", false));
        assertTrue(bought.isFinishing());
    }

    @Test
    public void aboutAnswersItsOwnPurchasesAfterInAppBillingRan() {
        // The music license is never owned here. Only adsSubscription may be written, showing that
        // About still handles its own purchase answer after InAppBillingActivity ran.
        ActivityController<AboutActivity> about = about();
        about.get().findViewById(ViewIds.musicButton).performClick();
        Robolectric.buildActivity(InAppBillingActivity.class, shadowOf(about.get()).getNextStartedActivity()).setup();
        idle();
        about.pause().resume();
        about.get().findViewById(ViewIds.removeAdsButton).performClick();
        PurchasingService.setOwned("wp_ads_subscription", true);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(ViewIds.adsSubscriptionButton).performClick();
        idle();
        assertTrue(prefs.getBoolean("adsSubscription", false));
        assertFalse(prefs.contains("validMusicLicense"));
    }

    @Test
    public void resumeRestoresAnOwnedPurchase() {
        ActivityController<AboutActivity> about = about();
        assertFalse(prefs.getBoolean("islicensed", false));
        // Ownership is set while About is running, and it is restored only by the next resume.
        PurchasingService.setOwned("wp_ads_subscription", true);
        about.pause().resume();
        idle();
        assertTrue(prefs.getBoolean("islicensed", false));
        assertTrue(prefs.getBoolean("adsSubscription", false));
        assertTrue(WpUtil.adFreeOwned);
    }
}
