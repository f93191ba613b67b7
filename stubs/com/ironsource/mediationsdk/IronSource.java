// Stand-in for IronSource mediation's IronSource: no ad ever fills, so every banner load reports a
// failure to the banner's listener, posted on the main looper; the rest keeps what it is given.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class IronSource {
    private static final int NO_FILL = 606;
    private static String appKey;
    private static final Map<String, JSONObject> networkData = new HashMap<>();

    private IronSource() {
    }

    public enum AD_UNIT {
        BANNER
    }

    public static void init(Activity activity, String key) {
        appKey = key;
    }

    public static void setNetworkData(String network, JSONObject data) {
        networkData.put(network, data);
    }

    public static IronSourceBannerLayout createBanner(Activity activity) {
        return new IronSourceBannerLayout(activity);
    }

    /**
     * Always reports a no-fill failure, unlike IronSource, which requests an ad.
     */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (banner.getLevelPlayBannerListener() != null)
                    banner.getLevelPlayBannerListener().onAdLoadFailed(new IronSourceError(NO_FILL, "No fill"));
            }
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.setLevelPlayBannerListener(null);
        banner.removeAllViews();
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }
}
