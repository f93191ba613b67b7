/*
 * Creates AdMob banner ads and runs the ad consent flow around them. Static methods handle
 * app-wide setup: initializeAds starts the Mobile Ads SDK and marks it initialized, and
 * loadConsentInfo requests consent information and hands off to showConsentForm, which stores the
 * outcome in preferences. An instance is tied to one activity. It builds either an adaptive-size
 * or a fixed-size banner, adds it to a given layout, loads it and forwards load events to an
 * AdBannerListener. The static adLicensed flag, set through setAdLicensed, stops all banner
 * creation, and destroyBanner releases the most recently created banner.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowMetrics;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import consent.ConsentRequest;
import consent.ConsentForm;
import consent.ConsentInformation;
import consent.ConsentRequestParameters;
import consent.FormError;
import consent.ConsentSdk;

import java.util.Arrays;
import java.util.Map;

import app.books.StringIds;
import app.download.NetUtils;
import prefs.PrefsStore;

public class AdmobHelper {

    private static String logTag = "AdmobUtil";
    /**
     * Set only by the initializeAds completion callback; the create methods merely log when it is
     * still false and carry on.
     */
    static boolean initialized;
    /**
     * Static, so one call to setAdLicensed affects every instance; when true, both create methods
     * return null without adding a view.
     */
    static boolean adLicensed;
    /**
     * Read only by loadConsentInfo, so setDebugMode must run before it for the debug consent
     * settings to apply.
     */
    private static boolean debugMode;
    /**
     * Holds the most recent banner from either create method; a new banner replaces the reference,
     * so destroyBanner reaches only the latest one.
     */
    private AdView bannerView = null;
    private AdBannerListener bannerListener = null;
    InterstitialAd interstitialAd = null;

    /**
     * The activity that every banner view, resource lookup and screen-size check in an instance
     * uses.
     */
    Activity activity;

    public AdmobHelper(@NonNull Activity activity) {
        this.activity = activity;
        activity.getString(StringIds.admobId);
    }


    /**
     * Requests consent information and, on success, shows the consent form if one is available;
     * failures are only logged. In debug mode the request forces EEA geography and registers the
     * value from getAndroidId as a test device.
     */
    public static void loadConsentInfo(Activity activity) {
        ConsentRequest params;
        if (debugMode) {
            Log.d(logTag, "GetAdsConsentInformation in debug mode");
            ConsentRequestParameters debugSettings = new ConsentRequestParameters.Builder(activity)
                    .setDebugGeography(ConsentRequestParameters.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(getAndroidId(activity))
                    .build();
            params = new ConsentRequest.Builder()
                    .setParameters(debugSettings)
                    .setTagForUnderAge(false)  // Set to true if targeting users under age of consent
                    .build();
        } else {
            params = new ConsentRequest.Builder()
                    .setTagForUnderAge(false)  // Set to true if targeting users under age of consent
                    .build();
        }
        // Request consent information update
        Log.d(logTag, "GetAdsConsentInformation() Calling UserMessagingPlatform.getConsentInformation(act)");
        ConsentInformation consentInfo = ConsentSdk.getConsentInformation(activity);
        consentInfo.requestConsentInfoUpdate(activity, params,
                new ConsentInformation.UpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Show the consent form only if one is available.
                        if (consentInfo.isConsentFormAvailable()) {
                            Log.d(logTag, "ConsentForm is Available");
                            showConsentForm(activity, consentInfo);
                        } else
                            Log.d(logTag, "ConsentFormNotAVailable, cannot show consent Form");
                    }
                },
                new ConsentInformation.UpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError error) {
                        Log.d(logTag, "onConsentInfoUpdateFailure() " + error.getMessage());
                    }
                });
        // Read right after the request is issued rather than inside a callback, so the logged
        // value need not reflect this update.
        Log.d(logTag, "Getting Consent Status: " + consentInfo.getConsentStatus());
    }


    /**
     * Computes an anchored adaptive banner size from the container's width, converting pixels to
     * density-independent units before the call: a 1080-pixel container at density 2.75 gives 392,
     * with the fraction truncated by the int cast.
     */
    private AdSize computeAdSize(LinearLayout adContainerView) {
        int adWidthPixels;
        int deviceWidth = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = activity.getWindowManager().getCurrentWindowMetrics();
            Rect bounds = windowMetrics.getBounds();
            deviceWidth = bounds.width();
        }
        // Only used as the width fallback when the container reports zero width; large and
        // extra-large screens pick FULL_BANNER, all others BANNER.
        AdSize bannerSize = AdSize.BANNER;
        if (NetUtils.isLargeScreen(activity))
            bannerSize = AdSize.FULL_BANNER;
        else if (NetUtils.isXLargeScreen(activity))
            bannerSize = AdSize.FULL_BANNER;

        int bWidth = bannerSize.getWidth();
        adWidthPixels = bWidth;
        float widthPixels = adContainerView.getWidth();
        // If the container hasn't been laid out yet, fall back to the banner's width
        if (widthPixels == 0) {
            adWidthPixels = bWidth;
            widthPixels = bWidth;
        } else {
            adWidthPixels = (int) widthPixels;
        }

        int adWidth = (int) (adWidthPixels / activity.getResources().getDisplayMetrics().density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Gets the device's Android ID.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Starts the Mobile Ads SDK; initialized is set and test devices are configured only when the
     * completion callback fires. An exception thrown by the initialize call itself is logged and
     * swallowed, leaving initialized false.
     */
    public static void initializeAds(Context context, String adUnitId) {
        try {
            OnInitializationCompleteListener listener = new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d(logTag, "Admob Mobile Ads SDK Initialized");
                    initialized = true;
                    // Applied only once initialization has completed, so any request made before
                    // that runs without this configuration.
                    configureTestDevices(context);
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    // Logs each mediation adapter's description and latency.
                    for (String adapterClass : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(adapterClass);
                        Log.d(logTag, String.format("Adapter name: %s, Description: %s, Latency: %d",
                                adapterClass, status.getDescription(), status.getLatency()));
                    }
                }
            };
            MobileAds.initialize(context, listener);
        } catch (Exception e) {
            Log.d(logTag, "Admob initialize() failed: " + e.toString());
        }
    }

    /**
     * Loads the consent form and shows it only while the consent status equals REQUIRED; otherwise
     * the loaded form is dropped. On dismissal the result is stored under AdsConsentIsSet: true,
     * and the WpUtil remote flag is enabled, when the status is OBTAINED; false for any other
     * status. Load failures are only logged.
     */
    public static void showConsentForm(Activity activity, ConsentInformation consentInfo) {
        ConsentSdk.loadConsentForm(activity,
                new ConsentSdk.LoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        // The status is an int here, so it is compared with the enum constant's
                        // ordinal.
                        if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED.ordinal()) {
                            consentForm.show(
                                    activity,
                                    new ConsentForm.DismissListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            if (consentInfo.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED.ordinal()) {
                                                Log.d(logTag, "Ads Consent obtained.");
                                                saveConsentStatus(activity, "AdsConsentIsSet", true);
                                                WpUtil.isRemoteEnabled = true;
                                            } else
                                                saveConsentStatus(activity, "AdsConsentIsSet", false);
                                            Log.d(logTag, "onConsentFormDismissed( ) ");
                                        }
                                    }
                            );
                        }
                    }
                },
                new ConsentSdk.LoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Log.d(logTag, "onConsentFormLoadFailure() forError: " + formError.getMessage());
                    }
                }
        );
    }

    /**
     * commit writes synchronously and returns whether the write succeeded; showConsentForm ignores
     * that result.
     */
    public static boolean saveConsentStatus(Context context, String key, boolean consentGiven) {
        SharedPreferences preferences = PrefsStore.preferences(context);
        SharedPreferences.Editor editor;
        editor = preferences.edit();
        editor.putBoolean(key, consentGiven);
        return editor.commit();
    }


    public static void setAdLicensed(boolean state) {
        adLicensed = state;
    }

    public static void setDebugMode(boolean state) {
        debugMode = state;
        Log.d(logTag, "isDebug set to " + state);
    }

    private static void configureTestDevices(Context context) {
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(Arrays.asList("A7EDFF6073D11F9F2DCE34442717ED0D"));
        MobileAds.setRequestConfiguration(builder.build());
    }


    /**
     * Adds an adaptive-size banner to parent, wires its events to adListener and starts loading;
     * it returns null and adds nothing when adLicensed is true. Unlike createBanner, it also
     * forwards onAdClosed, while click and open events are only logged.
     */
    public View createAdaptiveBanner(LinearLayout parent, AdBannerListener adListener) {
        if (!initialized) {
            Log.d(logTag, "CreateAdaptiveBanner() Admob Mobile SDK is not initialized, continuing anyway");
        }
        if (adLicensed) {
            Log.d(logTag, "Admob CreateAdaptiveBanner, found Adlicense, returning");
            return null;
        }
        Log.d(logTag, "Using CreateAdaptiveBanner(...)");
        bannerView = new AdView(activity);
        // computeAdSize reads parent's current width, so a parent not yet laid out yields the
        // fallback width.
        AdSize adSize = computeAdSize(parent);
        bannerView.setAdSize(adSize);
        String adUnitId = activity.getResources().getString(StringIds.admobBannerAdUnitId);
        bannerView.setAdUnitId(adUnitId);
        // The view is attached and its listener set before loadAd, so every load callback finds
        // adListener in place.
        parent.addView(bannerView);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d(logTag, "CreateAdaptiveBanner() Admob Ad clicked");
            }

            @Override
            public void onAdClosed() {
                Log.d(logTag, "CreateAdaptiveBanner() Admob Ad Closed");
                if (adListener != null) adListener.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(logTag, "CreateAdaptiveBanner()  Admob onAdFailedToLoad error: " + loadAdError.getMessage());
                if (adListener != null)
                    adListener.onAdFailedToLoad(loadAdError.getMessage());
            }

            @Override
            public void onAdImpression() {
                Log.d(logTag, "CreateAdaptiveBanner() Admob onAdImpression()");
                if (adListener != null)
                    adListener.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                Log.d(logTag, "CreateAdaptiveBanner() AdMob onAdLoaded()");
                if (adListener != null)
                    adListener.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                Log.d(logTag, "CreateAdaptiveBanner() Admob onAdOpened()");
            }

        });
        bannerView.loadAd(new AdRequest.Builder().build());
        return bannerView;
    }

    /**
     * Follows the same flow as createAdaptiveBanner but with a fixed size: FULL_BANNER on large or
     * extra-large screens, BANNER otherwise. onAdClosed is not forwarded to adListener, and on
     * load the mediation adapter name is logged first.
     */
    public View createBanner(LinearLayout parent, AdBannerListener adListener) {
        if (!initialized) {
            Log.d(logTag, "Admob Mobile SDK is not initialized, Continuing anyway");
        }
        if (adLicensed) {
            Log.d(logTag, "Admob CreateBanner, found Adlicense, returning");
            return null;
        }
        bannerView = new AdView(activity);
        if (NetUtils.isLargeScreen(activity))
            bannerView.setAdSize(AdSize.FULL_BANNER);
        else if (NetUtils.isXLargeScreen(activity))
            bannerView.setAdSize(AdSize.FULL_BANNER);
        else bannerView.setAdSize(AdSize.BANNER);

        String adUnitId = activity.getResources().getString(StringIds.admobBannerAdUnitId);
        bannerView.setAdUnitId(adUnitId);
        parent.addView(bannerView);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                Log.d(logTag, "Admob Ad clicked");
            }

            @Override
            public void onAdClosed() {
                Log.d(logTag, "Admob Ad Closed");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d(logTag, "Admob onAdFailedToLoad error: " + loadAdError.getMessage());
                if (adListener != null)
                    adListener.onAdFailedToLoad(loadAdError.getMessage());
            }

            @Override
            public void onAdImpression() {
                Log.d(logTag, "Admob onAdImpression()");
                if (adListener != null)
                    adListener.onAdImpression();
            }

            @Override
            public void onAdLoaded() {
                Log.d(logTag, "AdMob onAdLoaded()");
                // Any exception while reading the adapter name, such as a missing response info,
                // is swallowed, so adListener is still told the ad loaded.
                try {
                    ResponseInfo resp = bannerView.getResponseInfo();
                    String name = resp.getMediationAdapterClassName();
                    Log.d(logTag, "Banner adapter class name: " + name);
                } catch (Exception e) {

                }
                if (adListener != null)
                    adListener.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                Log.d(logTag, "Admob onAdOpened()");
            }

        });
        bannerView.loadAd(new AdRequest.Builder().build());
        return bannerView;
    }


    /**
     * Removes the banner's children and destroys it, but leaves it attached to its parent and
     * keeps the reference; does nothing if no banner was created.
     */
    public void destroyBanner() {
        if (bannerView != null) {
            bannerView.removeAllViews();
            bannerView.destroy();
        }
    }

}
