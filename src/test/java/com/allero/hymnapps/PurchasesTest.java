/*
 * Drives the About screen under Robolectric and judges it by what it leaves behind: saved
 * preferences, started intents, toasts, popups and view visibility. Each test opens the screen
 * with launch() and clicks through click(), and both drain the main looper so posted work has run
 * before the asserts. Owned products are staged with BillingClient.setOwned before the click, or
 * before the pause and resume that queries purchases. reset() clears that state and the WpUtil
 * flags around every test. Ad rotation is observed through a listener on the AdSwitchCountForAbout
 * preference.
 */
package com.allero.hymnapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.billingclient.api.BillingClient;
import com.ironsource.mediationsdk.IronSourceBannerLayout;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.ads.WpUtil;
import app.books.StringIds;
import app.books.ViewIds;
import app.download.DownloadRequest;

/** The About screen's lists, buttons and ad rotation, and Google Play purchases. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The default preferences hold the licence flags, tokens and order ids the tests assert on,
     * and the flags some tests seed before launching.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Kept so a test can pause, resume or destroy the screen that launch() built; it stays null
     * until launch() runs.
     */
    private ActivityController<AboutActivity> about;

    /**
     * Runs both before and after every test, so owned products and the static WpUtil flags from
     * one test never reach the next.
     */
    @Before
    @After
    public void reset() {
        BillingClient.reset();
        // A chained assignment: all four static flags end up false.
        WpUtil.isAmazonApp = WpUtil.adFreeOwned = WpUtil.adsDisabled = WpUtil.isFromGooglePlay = false;
    }

    /**
     * Advances the paused main looper's clock by ms and runs everything due by then, so delayed
     * posts such as ad retries fire; 0 runs only what is already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens About with the intent the main screen's about button sends. */
    private AboutActivity launch() {
        // setup() takes the activity through create, start and resume and makes it visible, as a
        // real launch would.
        about = Robolectric.buildActivity(AboutActivity.class, new Intent(app, AboutActivity.class)).setup();
        idle(0);
        return about.get();
    }

    private static void click(View v) {
        v.performClick();
        idle(0);
    }

    private String opened(AboutActivity a) {
        // Takes the intent off the started-activities queue, so each call sees the next one; with
        // nothing started, sent is null and the next line throws.
        Intent sent = shadowOf(a).getNextStartedActivity();
        return sent.getAction() + " " + sent.getDataString();
    }

    private View popup() {
        // The most recently shown popup, which is still the earlier one if a click showed none;
        // the licensed check at the end of the purchase test relies on this.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    @Test
    public void aboutListsPromotedAppsAndStoreButtons() {
        AboutActivity a = launch();
        ListView list = a.findViewById(ViewIds.appList);
        List<String> packages = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            packages.add(((DownloadRequest) list.getAdapter().getItem(i)).packageName);
        assertEquals(List.of("org.example.psalmreader", "org.example.bibleverses"), packages);
        // Position 1 is the second row, so the expected link is the one for
        // org.example.bibleverses.
        list.performItemClick(list, 1, 1);
        assertEquals("android.intent.action.VIEW market://details?id=org.example.bibleverses", opened(a));

        click(a.findViewById(ViewIds.rateButton));
        assertEquals("android.intent.action.VIEW market://details?id=com.allero.hymnapps", opened(a));
        click(a.findViewById(ViewIds.moreAppsButton));
        // Only the prefix is checked; the publisher name after "pub:" is not asserted.
        assertTrue(opened(a).startsWith("android.intent.action.VIEW market://search?q=pub:"));
        assertEquals(View.GONE, a.findViewById(ViewIds.privacyImage).getVisibility());
        assertEquals(View.GONE, a.findViewById(ViewIds.privacyLabel).getVisibility());

        // No store to open the link: each button tells the user to install Google Play.
        shadowOf(app).checkActivities(true);
        for (int id : new int[] {ViewIds.rateButton, ViewIds.moreAppsButton}) {
            // Cleared so that the toast read below can only come from this click.
            ShadowToast.reset();
            click(a.findViewById(id));
            assertEquals("Please install Google Play.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void playPurchaseFromRemoveAdsPopupSavesLicenceAndHidesAds() {
        AboutActivity a = launch();
        View ads = a.findViewById(ViewIds.adContainer);
        assertEquals(View.VISIBLE, ads.getVisibility());
        // Staged before the click so the purchase flow the popup starts finds the product owned.
        BillingClient.setOwned("inapp", "wp_remove_ads");
        click(a.findViewById(ViewIds.removeAdsButton));
        Button adFree = popup().findViewById(ViewIds.adFreeButton);
        // ".+ Buy" needs at least one character before " Buy", so a text such as "$1.99 Buy"
        // passes and a bare "Buy" fails.
        assertTrue("a price before the buy label", adFree.getText().toString().matches(".+ Buy"));
        click(adFree);
        assertTrue(prefs.getBoolean("islicensed", false));
        assertEquals("order.wp_remove_ads", prefs.getString("wp_remove_ads:orderId", null));
        assertEquals("token.wp_remove_ads", prefs.getString("wp_remove_ads-token", null));
        assertEquals(View.GONE, ads.getVisibility());
        // Licensed now: remove ads opens no popup again.
        View shown = popup();
        click(a.findViewById(ViewIds.removeAdsButton));
        // The same content view means clicking again showed no new popup.
        assertSame(shown, popup());
    }

    @Test
    public void unpaidFlowsSaveNothing() {
        AboutActivity a = launch();
        // Nothing is owned here, so each of the four flows runs to its end unpaid.
        click(a.findViewById(ViewIds.removeAdsButton));
        click(popup().findViewById(ViewIds.adFreeButton));
        click(popup().findViewById(ViewIds.adsSubscriptionButton));
        click(a.findViewById(ViewIds.musicButton));
        for (String key : new String[] {"islicensed", "adsSubscription", "validMusicLicense", "MusicSubscription"})
            assertFalse(key, prefs.getBoolean(key, false));
        // Scans every saved key, so no token or order id may have been stored under any product
        // name.
        for (String key : prefs.getAll().keySet())
            assertFalse(key, key.endsWith("-token") || key.endsWith(":orderId"));
        assertFalse(WpUtil.adFreeOwned);
        assertEquals(View.VISIBLE, a.findViewById(ViewIds.adContainer).getVisibility());
    }

    @Test
    public void musicButtonBuysSubscriptionThenSaysAlreadyLicensed() {
        AboutActivity a = launch();
        BillingClient.setOwned("subs", "wp_music_subscription");
        Button music = a.findViewById(ViewIds.musicButton);
        click(music);
        assertTrue(prefs.getBoolean("MusicSubscription", false));
        assertEquals("token.wp_music_subscription", prefs.getString("wp_music_subscription-token", null));
        assertTrue(music.isEnabled());
        click(music);
        assertEquals("Music is already licensed.", ShadowToast.getTextOfLatestToast());
        assertFalse(music.isEnabled());
    }

    @Test
    public void purchaseQueryOnResumeKeepsWhatIsOwnedAndResetsWhatIsNot() {
        prefs.edit().putBoolean("adsSubscription", true).commit(); // stale: no longer owned
        BillingClient.setOwned("inapp", "wp_remove_ads");
        BillingClient.setOwned("inapp", "wp_sheet_license");
        BillingClient.setOwned("subs", "wp_music_subscription");
        launch();
        // Pausing and resuming makes the screen query purchases again with the products owned
        // above.
        about.pause().resume();
        idle(0);
        assertTrue(prefs.getBoolean("islicensed", false));
        assertTrue(prefs.getBoolean("wp_sheet_license-license", false));
        assertTrue(prefs.getBoolean("MusicSubscription", false));
        // The default here is true, so the assert passes only if the key now holds false; a
        // removed key would still fail it.
        assertFalse(prefs.getBoolean("adsSubscription", true));
        assertEquals(View.GONE, about.get().findViewById(ViewIds.adContainer).getVisibility());
    }

    @Test
    public void withConfiguredKeyABadSignatureIsSkipped() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        AboutActivity a = launch();
        // The public key is passed as Base64 without line breaks, with true as the second
        // argument.
        a.billingHelper.configure(Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP), true);
        String sku = "wp_ads_subscription";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        // The signature covers the UTF-8 bytes of exactly this JSON text, so it verifies only if
        // the purchase data checked for this product has the same bytes.
        signer.update(("{\"orderId\":\"order." + sku + "\",\"productId\":\"" + sku + "\",\"purchaseToken\":\"token."
                + sku + "\"}").getBytes("UTF-8"));
        BillingClient.setOwned("subs", sku, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        // 128 zero bytes were never made with the private key, so this remove-ads purchase must
        // fail the check and save nothing.
        BillingClient.setOwned("inapp", "wp_remove_ads", Base64.encodeToString(new byte[128], Base64.NO_WRAP));
        about.pause().resume();
        idle(0);
        assertTrue(prefs.getBoolean("adsSubscription", false));
        assertFalse(prefs.getBoolean("islicensed", false));
        assertFalse(prefs.contains("wp_remove_ads-token"));
    }

    @Test
    public void adRotationStepsTheCounterOnEachFailure() {
        List<Integer> counts = new ArrayList<>();
        SharedPreferences.OnSharedPreferenceChangeListener record = (p, key) -> {
            // Records each new counter value in order, so the list shows every step of the
            // rotation.
            if ("AdSwitchCountForAbout".equals(key)) counts.add(p.getInt(key, 0));
        };
        prefs.registerOnSharedPreferenceChangeListener(record);
        AboutActivity a = launch();
        // Launching alone writes no counter value.
        assertTrue(counts.isEmpty());
        idle(1000); // AdMob (1) fails at once; IronSource (2) fails and retries after 1.6 s
        assertEquals(List.of(1, 2), counts);
        LinearLayout ads = a.findViewById(ViewIds.adContainer);
        // After the IronSource failure its banner is still the last child, while the retry waits.
        assertTrue(ads.getChildAt(ads.getChildCount() - 1) instanceof IronSourceBannerLayout);
        idle(1601); // 3 AdMob, 4 Facebook (its AdMob fallback does not step), 5 AdMob, 6 AdMob, round to 1, then 2
        assertEquals(List.of(1, 2, 3, 4, 5, 6, 1, 2), counts);
        prefs.unregisterOnSharedPreferenceChangeListener(record);
    }

    @Test
    public void nothingLoadsWhenLicensedProOrAllAdsDisabled() {
        // Saved so the finally block can put the resource id back after the case that changes it.
        int proVersion = StringIds.proVersion;
        for (int i = 0; i < 3; i++) {
            // Each case sets one condition, and the finally block undoes the first two, so every
            // pass tests a single cause; islicensed is set only in the last pass.
            if (i == 0) prefs.edit().putBoolean("DisableAllAds", true).commit();
            if (i == 1) StringIds.proVersion = StringIds.musicLicenseEnabled; // a string that reads "true"
            if (i == 2) prefs.edit().putBoolean("islicensed", true).commit();
            try {
                AboutActivity a = launch();
                idle(5000);
                // The counter key never being written shows that no ad was tried at all.
                assertFalse("case " + i, prefs.contains("AdSwitchCountForAbout"));
                assertEquals("case " + i, 0, ((LinearLayout) a.findViewById(ViewIds.adContainer)).getChildCount());
                // Tears this case's screen down before the next pass launches another.
                about.pause().stop().destroy();
            } finally {
                StringIds.proVersion = proVersion;
                prefs.edit().remove("DisableAllAds").commit();
            }
        }
    }
}
