package com.allero.hymnapps;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.ActionBar;

import app.ads.AdBannerListener;
import app.ads.AdmobHelper;
import app.ads.ApsAdHelper;
import app.ads.FacebookAdHelper;
import app.ads.WpUtil;
import app.books.AdAdapter;
import app.books.RowLayoutIds;
import app.books.StringIds;
import app.books.ViewIds;
import app.download.NetUtils;
import app.theme.ThemeHelper;

/**
 * Launch screen: shows a banner ad to unlicensed users, then opens WorshipandPraisesActivity.
 * Licensed users skip the ad after a fixed delay. Every path that navigates also calls finish(),
 * so the splash is not kept on the back stack.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * Posted runnables run on the looper of the thread that constructs the activity.
     */
    private final Handler handler = new Handler(Looper.myLooper());
    private FacebookAdHelper adLoader = null;
    AdAdapter adHelper = null ;
    AdmobHelper bannerAds = null ;
    ApsAdHelper interstitialManager = null ;
    Activity activity = null;
    private boolean isLicensed = false;
    private boolean barsVisible;
    private View decorView;
    /**
     * API 30+ hides the bars through the insets controller, and older versions use the system UI
     * flags. Both branches do nothing while decorView is null.
     */
    private final Runnable hideSystemUi = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // For 30 and above you can use WindowInsetController
                if (decorView != null) {
                    decorView.getWindowInsetsController().hide(
                            WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()
                    );
                }
            } else {
                // For lower api versions.
                if (decorView != null) {
                    decorView.setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LOW_PROFILE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    // immersive means user needs to swipe to show system bars
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    // this keep the layout stable and the content behind the bars
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
                }
            }
        }
    };

    private final Runnable showActionBar = new Runnable() {
        @Override
        public void run() {
            ActionBar bar = getSupportActionBar();
            if (bar != null)
                bar.show();
        }
    };

    /**
     * Removing first keeps at most one hideBarsTask pending, so a repeat call restarts the delay
     * instead of queuing a second timeout.
     */
    private void scheduleHideBars(int timeInMills)
    {
        handler.removeCallbacks(hideBarsTask);
        handler.postDelayed(hideBarsTask, timeInMills);
    }

    private final Runnable hideBarsTask = new Runnable() {
        @Override
        public void run() {
            hideBars();
        }
    };

    /**
     * Opens the main screen and closes the splash.
     */
    private final Runnable openMain = new Runnable() {
        @Override
        public void run() {
            Intent mainActivityIntent = new Intent(SplashScreenActivity.this, WorshipandPraisesActivity.class);
            startActivity(mainActivityIntent);
            finish();
        }
    };

    /**
     * Runs when hideBarsTask fires. It cancels any pending showActionBar and queues hideSystemUi
     * 225 ms later. It does not leave the splash screen.
     */
    private void hideBars() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        barsVisible = false;

        handler.removeCallbacks(showActionBar);
        handler.postDelayed(hideSystemUi, 225);
    }


    /**
     * An ad-free owner goes to the main screen after 1.5 s and no banner is requested. Otherwise
     * the banner goes into adHolderLayout. If the layout has no such view, nothing is loaded and
     * no navigation is scheduled from here.
     */
    private void setupAds() {
        if (WpUtil.adFreeOwned) {
            Log.d("SplashscreenAct", "Sorry Ads License found exiting");
            handler.postDelayed(openMain, 1500);
            return;
        }

        LinearLayout adHolderLayout = (LinearLayout) findViewById(ViewIds.adHolderLayout);
        if (adHolderLayout != null) {
            loadAdBanner(adHolderLayout);
        }
    }

    /**
     * The listener moves on to the main screen: about 1 s after a load failure, or 4.2 s
     * after an impression so the ad stays visible. Loaded or closed events alone do not navigate.
     * An exception while requesting the banner is logged and moves on like a load failure.
     */
    private void loadAdBanner(LinearLayout adContainer) {
        try {
            // Prepare the container
            adContainer.removeAllViews();
            // Clearing first stops a second banner being stacked if this runs again.
            bannerAds.createAdaptiveBanner(adContainer, new AdBannerListener() {
                @Override
                public void onAdFailedToLoad(String message) {
                    Log.d("SplashscreenAct", "Adaptive Google Ads onAdFailedToLoad " + message);
                    handler.postDelayed(openMain, 1001);
                }

                @Override
                public void onAdClosed() {
                    Log.d("SplashscreenAct", "onAdClosed() Google");
                }

                @Override
                public void onAdImpression() {
                    Log.d("SplashscreenAct", "Adaptive Google Ads onAdImpression()");
                    // Let user view the ad for a few seconds and then load main page
                    handler.postDelayed(openMain, 4200);
                }

                @Override
                public void onAdLoaded() {
                    Log.d("SplashscreenAct", "Adaptive Google Ads loaded");
                }
            });
            Log.d("SplashscreenAct", "Created Admob banner.");

        } catch (Exception e) {
            Log.d("SplashscreenAct", "Admob Ads util failed " + e.toString());
            handler.postDelayed(openMain, 1001);
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate()
        ThemeHelper.apply(this);
        super.onCreate(savedInstanceState);
        setContentView(RowLayoutIds.activity_splash_screen);
        decorView = getWindow().getDecorView();

        // A stored license wins, and otherwise the ad subscription setting decides. Either way
        // WpUtil.adFreeOwned ends equal to isLicensed, and setupAds checks it again later.
        isLicensed = NetUtils.getBooleanSetting(this, "islicensed", false) ;
        if (!isLicensed)
            isLicensed = WpUtil.adFreeOwned = NetUtils.getBooleanSetting(this,"adsSubscription", false);
        else
            WpUtil.adFreeOwned = isLicensed;
        String adPartner = getString(StringIds.adPartner);

        if (!isLicensed)
        {
            // Initialize AdMob only if not licensed
            bannerAds  = new AdmobHelper(this);
            // If the adPartner resource is "none", an unlicensed user gets no ad and goes to the
            // main screen after the same delay as a licensed user.
            if (!adPartner.equalsIgnoreCase("none")){
                AdmobHelper.setAdLicensed(isLicensed);
                // setupAds runs on the handler 120 ms later rather than inside onCreate.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setupAds();
                    }
                }, 120);
            } else {
                handler.postDelayed(openMain, 1501);
            }
        }
        else
        {
            // Proceed directly to main activity if app is licensed
            handler.postDelayed(openMain, 1501);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending navigation must not open the main screen once the splash is gone.
        handler.removeCallbacksAndMessages(null);
        // bannerAds is only created for unlicensed users, hence the null check.
        if (bannerAds != null) {
            bannerAds.destroyBanner();
        }
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Fires hideBarsTask 75 ms after creation. Leaving the splash happens only through the
        // delayed navigation runnables.
        scheduleHideBars(75);
    }

}
