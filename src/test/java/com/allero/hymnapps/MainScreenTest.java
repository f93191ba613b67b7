/*
 * Drives the app's screens under Robolectric, moving the main looper clock by hand. splashToMain
 * starts the launcher activity with a stored license flag, checks that no screen starts before a
 * given time and counts the banner views, then checks that the main screen starts by a later time.
 * Other tests open the main screen directly through main() and use its book list, the search box,
 * the Bible popup grid and the Store popup. reset restores the static billing, ad and string-id
 * state that these tests change.
 */
package com.allero.hymnapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allero.hymnapps.service.MyFirebaseMessagingService;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.ads.AdmobHelper;
import app.ads.WpUtil;
import app.favorites.SongItem;

/** The splash's two paths, and the main screen's list, search, Bible and Store. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Runs before and after every test because all the values it sets are static and carry over
     * from one test to the next.
     */
    @Before
    @After
    public void reset() {
        BillingClient.reset();
        WpUtil.adFreeOwned = false;
        AdmobHelper.setAdLicensed(false); // static; another screen may have left it set
        app.books.StringIds.adPartner = R.string.adPartner;
        app.books.StringIds.admobBannerAdUnitId = R.string.admobBannerAdUnitId;
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms, running delayed work posted in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Starts the launcher activity as the system would; returns the screen it opens after 2 s. */
    private static Activity splashToMain(boolean licensed, int banners, long before, long after) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("islicensed", licensed).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        idle(before);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        ViewGroup holder = splash.findViewById(R.id.adHolderLayout);
        assertEquals("banner requested", banners, holder.getChildCount());
        idle(after);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WorshipandPraisesActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return Robolectric.buildActivity(WorshipandPraisesActivity.class, next).setup().get();
    }

    @Test
    public void unlicensedSplashShowsFailedBannerThenMainWithHouseAd() throws Exception {
        // setupAds at 120 ms, the banner fails at once, the main screen 1001 ms later
        Activity main = splashToMain(false, 1, 1000, 300);
        // The unlicensed main screen shows one ad view in its container.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adContainer)).getChildCount());
        // without the promo listing there is no house ad to add
        android.content.Context noListing = new android.content.ContextWrapper(main) {
            @Override
            public android.content.res.AssetManager getAssets() {
                // The wrapper returns the system's assets, so the app's own asset files, the promo
                // listing among them, cannot be found.
                return android.content.res.Resources.getSystem().getAssets();
            }
        };
        new app.download.InterAdsHelper(noListing, false).createAdView(main.findViewById(R.id.adContainer));
        // The count stays at the one view that was already there.
        assertEquals(1, ((ViewGroup) main.findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void unlicensedSplashWithoutABannerStillGoesToMain() throws Exception {
        app.books.StringIds.admobBannerAdUnitId = 0; // the banner request throws: on like a failed load
        splashToMain(false, 0, 1000, 300);
        // The banner id is restored before the second run, so only the ad partner differs in it.
        app.books.StringIds.admobBannerAdUnitId = R.string.admobBannerAdUnitId;
        app.books.StringIds.adPartner = R.string.amazonKey; // reads "NONE": no ad partner, on as if licensed
        splashToMain(false, 0, 1400, 200);
    }

    @Test
    public void licensedSplashGoesToMainAfterDelayWithoutAds() throws Exception {
        // The licensed path starts nothing before 1400 ms and starts the main screen by 1600 ms.
        Activity main = splashToMain(true, 0, 1400, 200);
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.adContainer)).getChildCount());
    }

    @Test
    public void pushMessageShowsOnceWhenTheAppStarts() throws Exception {
        Robolectric.setupService(MyFirebaseMessagingService.class)
                .onMessageReceived(new RemoteMessage("1", Collections.emptyMap(), new RemoteMessage.Notification("Choir news", "Practice moves to Friday.")));
        splashToMain(true, 0, 1400, 200);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Practice moves to Friday.", shadowOf(alert).getMessage().toString());
        assertEquals("Choir news", shadowOf(alert).getTitle().toString());
        // Clearing the recorded dialogs lets the next check see only dialogs opened afterwards;
        // opening main again shows none, so the message is shown only once.
        ShadowAlertDialog.reset();
        main();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private static Activity main() {
        // Opens the main screen directly, without the splash; 100 ms of idling runs its posted
        // startup work.
        Activity main = Robolectric.buildActivity(WorshipandPraisesActivity.class).setup().get();
        idle(100);
        return main;
    }

    @Test
    public void bookRowOpensItsSongList() {
        Activity main = main();
        AdapterView<?> list = main.findViewById(R.id.bookList);
        // The click starts SongPickerActivity with the chosen book passed in the "praiseitem"
        // extra.
        shadowOf(list).clickFirstItemContainingText("Choir Anthems");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SongPickerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Choir Anthems", ((SongItem) next.getSerializableExtra("praiseitem")).title);
    }

    /**
     * Sets the text, clicks search and returns the activity it started, or null when none was
     * started.
     */
    private static Intent search(Activity main, String text) {
        ((EditText) main.findViewById(R.id.searchText)).setText(text);
        main.findViewById(R.id.searchButton).performClick();
        idle(10);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void searchFindsTitlesInEveryBookOrSaysWhy() {
        Activity main = main();
        // "morning" finds titles from different books, which are passed in the "songList" extra.
        Intent next = search(main, "morning");
        assertEquals(SongPickerActivity.class.getName(), next.getComponent().getClassName());
        List<String> titles = new ArrayList<>();
        for (Object o : (List<?>) next.getSerializableExtra("songList")) titles.add(((SongItem) o).title);
        assertEquals(List.of("Morning Has Come Again", "Sing to the Morning Star"), titles);

        // No match starts nothing and shows an alert with the no-results text.
        assertNull(search(main, "zzzz"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(main.getString(R.string.noResultsMessage), shadowOf(alert).getMessage().toString());

        // "mo" is too short to search; a toast says so and nothing starts.
        assertNull(search(main, "mo"));
        assertEquals(main.getString(R.string.searchTooShortMessage), ShadowToast.getTextOfLatestToast());
    }

    private static PopupWindow popup(Activity main, int button) {
        main.findViewById(button).performClick();
        idle(10);
        // The shown popup is taken as the latest popup the application recorded.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    /** The texts of the popup grid's rows, as its adapter draws them. */
    private static List<String> grid(PopupWindow popup) {
        AdapterView<?> grid = popup.getContentView().findViewById(R.id.gridView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each row is built fresh with no view to reuse, so its text is exactly what the
            // adapter sets for that position.
            View row = grid.getAdapter().getView(i, null, grid);
            texts.add(((TextView) row.findViewById(R.id.rowText)).getText().toString().trim());
        }
        return texts;
    }

    private static void clickGrid(PopupWindow popup, int pos) {
        AdapterView<?> grid = popup.getContentView().findViewById(R.id.gridView);
        shadowOf(grid).performItemClick(pos);
        idle(10);
    }

    @Test
    public void biblePopupListsBooksThenChaptersThenOpensReference() {
        Activity main = main();
        PopupWindow books = popup(main, R.id.bibleButton);
        // Clicking Genesis closes the books popup and opens a new popup listing its chapters.
        assertEquals(List.of("Genesis", "Ruth", "Jonah", "Matthew", "Philippians", "Jude"), grid(books));
        clickGrid(books, 0);
        assertFalse(books.isShowing());
        PopupWindow chapters = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotSame(books, chapters);
        assertEquals(List.of("1", "2", "3"), grid(chapters));
        // Picking chapter 1 sends an ACTION_VIEW intent with the Bible URI and the reference
        // "Genesis 1:1".
        clickGrid(chapters, 0);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("hbc://holybiblecompanion", view.getDataString());
        assertEquals("Genesis 1:1", view.getStringExtra("reference"));
    }

    private static Button button(PopupWindow popup, int id) {
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void storeShowsBuyLabelsAndPurchasedAfterPlayReportsPurchase() {
        Activity main = main();
        String buy = main.getString(R.string.buyLabel), purchased = main.getString(R.string.purchasedLabel);
        PopupWindow store = popup(main, R.id.storeButton);
        // Before any purchase, all four Store buttons end with the buy label and are enabled.
        for (int id : new int[] {R.id.adFreeButton, R.id.adsSubscriptionButton, R.id.musicSheetButton, R.id.allMusicButton}) {
            assertTrue(button(store, id).getText().toString().endsWith(buy));
            assertTrue(button(store, id).isEnabled());
        }
        // a flow the user cancels buys nothing
        button(store, R.id.adFreeButton).performClick();
        idle(10);
        // The reopened Store still shows the buy label.
        assertTrue(button(popup(main, R.id.storeButton), R.id.adFreeButton).getText().toString().endsWith(buy));

        // With the ad SKU marked as owned, the next purchase flow reports it bought.
        BillingClient.setOwned("inapp", main.getString(R.string.skuAds));
        // The Store reopened just above is still the latest popup, so this clicks its ad-free
        // button.
        button(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow(), R.id.adFreeButton).performClick();
        idle(10);
        Button adFree = button(popup(main, R.id.storeButton), R.id.adFreeButton);
        // After the purchase, the button shows exactly the purchased label and is disabled.
        assertEquals(purchased, adFree.getText().toString());
        assertFalse(adFree.isEnabled());
    }
}
