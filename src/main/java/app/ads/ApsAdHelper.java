/*
 * Connects Amazon APS bidding to banner ads served through IronSource or AdMob. initializeAps
 * registers the app key with IronSource as the mediation network. createIronSourceBanner then
 * requests an APS bid and hands the result to IronSource as network data, while createAdmobBanner
 * builds an AdMob view whose request carries APS extras for the APS custom event adapter. Slot IDs
 * and the app key come from string resources, where the value none, compared case-insensitively,
 * means not configured. The per-instance adLicensed flag stops both banner paths.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.admob_adapter.APSAdMobCustomEvent;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.amazon.device.ads.SDKUtilities;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;

import app.books.StringIds;
import app.download.NetUtils;

public class ApsAdHelper {


    private static String logTag = "AmazonAPSAdUtil";
    private static boolean debugMode;
    /**
     * Per instance, unlike the static flag in AdmobHelper; set through setAdLicensed.
     */
    private boolean adLicensed = false;
    private Activity activity;


    public ApsAdHelper(@NonNull Activity activity) {
        this.activity = activity;
    }

    public static void initializeAps(@NonNull Activity activity) {
        String appKey = activity.getString(StringIds.amazonApsAppId);
        if (appKey.equalsIgnoreCase("none")) {
            Log.d(logTag, "initializeAPSAnyOther no Amazon APS id found, cannot initialize");
            return;
        }

        Log.d(logTag, "initializeAPSIronSource() AMAZON_APS_APP_ID: " + appKey);
        debugMode = true;
        AdRegistration adMobAdRegistration = AdRegistration.getInstance(appKey, activity);
        // Declares IronSource as the network for APS bids, matching the network data that
        // createIronSourceBanner later supplies.
        DTBAdNetworkInfo network = new DTBAdNetworkInfo(DTBAdNetwork.IRON_SOURCE);
        AdRegistration.setAdNetworkInfo(network);
        String[] mraids = {"1.0", "2.0", "3.0"};
        AdRegistration.setMRAIDSupportedVersions(mraids);
    }

    /**
     * Requests an APS banner bid and, on success, passes it to IronSource through setNetworkData;
     * no view is created or added here. The slot ID is checked before the licence, and a failed
     * bid is only logged.
     */
    public void createIronSourceBanner(@NonNull LinearLayout parent,@Nullable AdBannerListener adListener) {
        String slotId = activity.getString(StringIds.apsBannerSlotId);
        if (slotId.equalsIgnoreCase("none")) {
            Log.d(logTag, "APS CreateAdBanner Slot ID cannot be none, exiting");
            return;
        }
        if (adLicensed) {
            Log.d(logTag, "Ads License is found, exiting");
            return;
        }
        Log.d(logTag, "Amazon APS, IronSource, CreateAdBannerIronSource() starting slotId " + slotId);

        // Phones use 320 by 50; large and extra-large screens switch to 728 by 90 and to the large
        // slot ID.
        int width = 320, height = 50;
        if (NetUtils.isLargeScreen(activity)) {
            slotId = activity.getString(StringIds.apsLargeBannerSlotId);
            width = 728;
            height = 90;
        } else if (NetUtils.isXLargeScreen(activity)) {
            slotId = activity.getString(StringIds.apsLargeBannerSlotId);
            width = 728;
            height = 90;
        }
        Log.d(logTag, "screen size: w:" + width + " h:" + height + " slotId: " + slotId);
        DTBAdRequest loader = new DTBAdRequest();
        // A final copy is needed because slotId may be reassigned above, so the callback cannot
        // capture it directly.
        final String uuid = slotId;
        loader.setSizes(new DTBAdSize(width, height, uuid));
        loader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(AdError adError) {
                Log.d(logTag, "CreateAdBannerIronSource() onFailure adError: " + adError.getMessage());
            }

            @Override
            public void onSuccess(final DTBAdResponse dtbAdResponse) {
                Log.d(logTag, "Amazon APS CreateAdBannerIronSource() onSuccess BidId: " + dtbAdResponse.getBidId());
                // Checked again because the licence can be set while the bid request is in flight.
                if (!adLicensed) {
                    JSONObject bannerAdJson = new JSONObject();
                    try {
                        bannerAdJson.put("bidInfo", SDKUtilities.getBidInfo(dtbAdResponse));
                        bannerAdJson.put("pricePointEncoded", SDKUtilities.getPricePoint(dtbAdResponse));
                        bannerAdJson.put("uuid", uuid);
                        // Width and height come from the first returned ad; an empty list throws
                        // and is logged by the catch below.
                        bannerAdJson.put("width", dtbAdResponse.getDTBAds().get(0).getWidth());
                        bannerAdJson.put("height", dtbAdResponse.getDTBAds().get(0).getHeight());
                        JSONObject adData = new JSONObject();
                        // Wraps the bid under the banner ad unit's name and registers it as
                        // network data keyed APS.
                        adData.put(IronSource.AD_UNIT.BANNER.toString(), bannerAdJson);
                        IronSource.setNetworkData("APS", adData);
                    } catch (Exception e) {
                        Log.d(logTag, "CreateAdBannerIronSource() onSuccess Json data failed " + e.toString());
                    }
                }
            }
        });

    }

    /**
     * Builds an AdMob banner whose request carries APS bid parameters as extras for
     * APSAdMobCustomEvent; here the licence is checked before the slot ID. No listener is attached
     * and the view is not kept, so only parent holds it.
     */
    public void createAdmobBanner(@NonNull LinearLayout parent) {

        if (adLicensed) {
            Log.d(logTag, "Ads License is found, exiting");
            return;
        }
        String bannerSlotId = activity.getString(StringIds.apsBannerSlotId);
        if (bannerSlotId.equalsIgnoreCase("none")) {
            Log.d(logTag, "APS CreateAdBanner Slot ID cannot be none, exiting");
            return;
        }
        Log.d(logTag, "CreateApsAdmobBanner() slotID: " + bannerSlotId);
        BaseAdView baseAdView = new AdView(activity);
        int w = 320, h = 50;
        // w and h must match the AdMob size chosen, since LEADERBOARD is 728 by 90 and BANNER is
        // 320 by 50.
        if (NetUtils.isLargeScreen(activity) || NetUtils.isXLargeScreen(activity)) {
            bannerSlotId = activity.getString(StringIds.apsLargeBannerSlotId);
            baseAdView.setAdSize(AdSize.LEADERBOARD);
            w = 728;
            h = 90;
        } else baseAdView.setAdSize(AdSize.BANNER);
        String adUnitId = activity.getResources().getString(StringIds.admobBannerAdUnitId);
        baseAdView.setAdUnitId(adUnitId);
        // The extras pair the slot ID with the size, so the large slot always goes with 728 by 90.
        Bundle extras = DTBAdUtil.createAdMobBannerRequestBundle(bannerSlotId, w, h);
        AdRequest request = new AdRequest.Builder()
                .addNetworkExtrasBundle(APSAdMobCustomEvent.class, extras).build();
        parent.addView(baseAdView);
        baseAdView.loadAd(request);

    }

    public void setAdLicensed(boolean adLicensed) {
        this.adLicensed = adLicensed;
    }
}
