/*
 * Sets the theme, creates a WpUtil and starts remote config. It then decides whether the user is
 * ad-free, wires the book list and buttons, and shows any stored push message. The PurchaseHelper
 * connected here is shared with the Store button and destroyed in onDestroy. Search builds a
 * StoragePraiseManager on each query and opens SongPickerActivity with the results.
 */
package com.allero.hymnapps;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.allero.billing.Utils.PurchaseHelper;

import java.util.ArrayList;

import app.ads.AdmobHelper;
import app.ads.ApsAdHelper;
import app.ads.WpUtil;
import app.bible.BibleNavigator;
import app.books.BookListAdapter;
import app.books.StringIds;
import app.download.InterAdsHelper;
import app.download.NetUtils;
import app.favorites.SongItem;
import app.favorites.StoragePraiseManager;
import app.theme.ThemeHelper;

/**
 * Main screen: the list of books, a search field and the Bible, About, Store and Share buttons.
 * Users who are not ad-free also get the ad services started and one house-ad row.
 */
public class WorshipandPraisesActivity extends AppCompatActivity {

    private PurchaseHelper purchaseHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the views inflate
        // with the old theme.
        ThemeHelper.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The instance is thrown away, so only what the constructor does matters here.
        new WpUtil(this);
        WpUtil.initRemoteConfig(this);

        // The user counts as ad-free if any one of the three flags is true. Ad services start only
        // when all three are false.
        boolean adFree = NetUtils.getBooleanSetting(this, "islicensed", false)
                || NetUtils.getBooleanSetting(this, "adsSubscription", false) || WpUtil.adFreeOwned;
        if (!adFree) {
            AdmobHelper.initializeAds(this, getString(StringIds.admobId));
            AdmobHelper.loadConsentInfo(this);
            ApsAdHelper.initializeAps(this);
            // The house-ad row goes into adContainer, and isAmazonApp is passed along with it.
            new InterAdsHelper(this, WpUtil.isAmazonApp).createAdView((LinearLayout) findViewById(R.id.adContainer));
        }

        // Created on every onCreate and released in onDestroy, so a connection never outlives its
        // activity.
        purchaseHelper = new PurchaseHelper(this);
        purchaseHelper.connect();

        ListView bookList = (ListView) findViewById(R.id.bookList);
        bookList.setAdapter(new BookListAdapter(this));
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(WorshipandPraisesActivity.this, SongPickerActivity.class);
                // The chosen book goes to SongPickerActivity as a serialized SongItem under the
                // key "praiseitem".
                intent.putExtra("praiseitem", (SongItem) parent.getItemAtPosition(position));
                startActivity(intent);
            }
        });

        findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search text is read when the button is clicked, not when the listener is set
                // up.
                search(((EditText) findViewById(R.id.searchText)).getText().toString());
            }
        });
        findViewById(R.id.bibleButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BibleNavigator navigator = new BibleNavigator(WorshipandPraisesActivity.this);
                // Both testaments are processed before the chooser is shown.
                navigator.processOldTestament();
                navigator.processNewTestament();
                navigator.showBookChapterChoice(v, null, null);
            }
        });
        findViewById(R.id.aboutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(WorshipandPraisesActivity.this, AboutActivity.class));
            }
        });
        findViewById(R.id.storeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // purchaseHelper is passed in so the popup can start purchases on the connection
                // opened in onCreate.
                WpUtil.showAllFeaturePurchasePopup(WorshipandPraisesActivity.this, v, null, null, purchaseHelper);
            }
        });
        findViewById(R.id.shareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // The share text is the link WpUtil builds, sent as plain text to any app that
                // accepts ACTION_SEND.
                send.putExtra(Intent.EXTRA_TEXT, WpUtil.buildShareLink(WorshipandPraisesActivity.this).toString());
                startActivity(send);
            }
        });

        // The latest push message, stored by MyFirebaseMessagingService, is shown once.
        String pushMessage = NetUtils.getStringSetting(this, "FirebaseMessage", null);
        // Both keys are removed right after the alert, so the same message never shows twice.
        if (pushMessage != null) {
            NetUtils.showAlertWithTitle(pushMessage, NetUtils.getStringSetting(this, "FirebaseMsgTitle", null), this);
            NetUtils.removeSetting(this, "FirebaseMessage");
            NetUtils.removeSetting(this, "FirebaseMsgTitle");
        }
    }

    /**
     * Searches the titles of every book in booklist.txt; three characters at least.
     */
    private void search(String text) {
        // For example, "Go" (2 characters) only shows a toast, while "God" (3 characters) is
        // searched.
        if (text.length() < 3) {
            Toast.makeText(this, getString(StringIds.searchTooShortMessage), Toast.LENGTH_SHORT).show();
            return;
        }
        StoragePraiseManager manager = new StoragePraiseManager(this);
        // PrimaryBaseUrl serves both midi and mp3. PDFs use PDFBaseURL and fall back to the same
        // base when it is not set.
        String baseUrl = NetUtils.getStringSetting(this, "PrimaryBaseUrl", "https://apps.example");
        manager.setMidiUrl(baseUrl);
        manager.setMp3Url(baseUrl);
        manager.setPdfUrl(NetUtils.getStringSetting(this, "PDFBaseURL", baseUrl));
        // The book list has to be loaded before searchTitle, which searches the books loaded here.
        manager.loadBookList();
        ArrayList results = manager.searchTitle(text);
        // No results show an alert and open no screen.
        if (results.isEmpty()) {
            NetUtils.showAlertWithTitle(getString(StringIds.noResultsMessage), getString(StringIds.noResultsTitle), this);
            return;
        }
        Intent intent = new Intent(this, SongPickerActivity.class);
        // The results travel under the key "songList" with a lowercase s.
        intent.putExtra("songList", results);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // The purchase connection is released before the activity itself is torn down.
        purchaseHelper.destroy();
        super.onDestroy();
    }
}
