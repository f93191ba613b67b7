/*
 * Builds Audience Network banner views for a layout, initialising the SDK first if the flag passed
 * to the constructor, or set by initializeSdk, shows it has not run. Behaviour switches on
 * WpUtil.debugMode, which selects a debug placement and fixed height, a visible parent and
 * test-device settings. The returned view is added to the layout but not loaded.
 */
package app.ads;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import app.books.StringIds;
import app.download.NetUtils;

public class FacebookAdHelper {

     Activity activity;
     /**
      * Set true by initializeSdk right after AudienceNetworkAds.initialize is called, without
      * waiting for it to complete.
      */
     boolean initialized;
    private static String logTag = "FacebookAdsCls";
    public FacebookAdHelper(Activity activity,boolean initialized) {
        this.activity = activity;
        this.initialized = initialized;
    }
    /**
     * Returns null, before any SDK initialisation, when the placement resource is none in any
     * letter case. Extra-large and large screens get the height-90 banner and others height-50;
     * debug mode overrides both.
     */
    public AdView createBannerView(LinearLayout parent, AdListener adListener ) {
        AdView adView;
        String placementID =  activity.getString(StringIds.facebookPlacementId);
        Log.d(logTag, "Obtained Facebook Placement ID: " + placementID);
        if (placementID.equalsIgnoreCase("none")) {
            Log.d(logTag, "PlacementID for Facebook Ads is NONE, cannot create adview");
            return null;
        }
        if (!initialized)
            initializeSdk();
        if (WpUtil.debugMode)
            adView = new AdView(activity, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50); // Facebook Debug placement id
        else if (NetUtils.isXLargeScreen(activity))
            adView = new AdView(activity, placementID, AdSize.BANNER_HEIGHT_90);
        else if (NetUtils.isLargeScreen(activity))
            adView = new AdView(activity, placementID, AdSize.BANNER_HEIGHT_90);
        else adView = new AdView(activity, placementID, AdSize.BANNER_HEIGHT_50);
      parent.addView(adView);

        Log.d(logTag, "Facebook Adview is added to layout.");
        // Only in debug mode is the parent made visible here; otherwise its visibility is left to
        // the caller.
        if (WpUtil.debugMode) {
            parent.setVisibility(View.VISIBLE);
            Log.d(logTag, "Set Layout visible....");
        }
        Log.d(logTag, "Facebook banner created, but must explicitly be called using loadAd(...)");
        return adView;
    }

    public void initializeSdk() {
        Log.d(logTag, "InitializeFacebookAudience() Calling AudienceNetwork Initialize make sure context is not null");
        // The debug settings are applied before initialize is called.
        if (WpUtil.debugMode) {
            AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
            AdSettings.turnOnSDKDebugger(activity);
              AdSettings.addTestDevice("ce8b44de-b320-46dd-835f-97d3706e0c53");
            Log.d(logTag, "isDebug True added Test Device to Facebook Ads SDK.");
        }
        AudienceNetworkAds.initialize(activity);
        initialized = true;
        Log.d(logTag, "InitializeFacebookAudience() " + initialized);
    }


}
