/*
 * Wraps IronSource banner ads for one activity. The constructor starts the SDK with the app key.
 * createBanner adds a banner to a container and loads it, unless setAdLicensed(true) was called
 * before it. onPause and onResume pass the activity's lifecycle on to the SDK, and destroy
 * releases the banner.
 */
package books;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;

import app.ads.AdBannerListener;

public class IronSourceHelper {

    private static String logTag = "IronSourceAdUtil";
    /**
     * Stays false until setAdLicensed is called, so by default createBanner shows ads.
     */
    private boolean adLicensed = false;
    private Activity activity;
    private IronSourceBannerLayout bannerView = null;

    public IronSourceHelper(@NonNull Activity activity, @NonNull String appKey) {
        this.activity = activity;
        Log.d(logTag, "Initializing IronSource with app key " + appKey);
        IronSource.init(activity, appKey);
    }

    public void setAdLicensed(boolean adLicensed) {
        this.adLicensed = adLicensed;
    }

    // Adds a banner to the container and loads it; its events go to bannerListener.
    public View createBanner(@NonNull ViewGroup container, @Nullable final AdBannerListener adListener,
                             @NonNull final LevelPlayBannerListener bannerListener) {
        // Returns null here rather than a view, so callers must handle a null banner.
        if (adLicensed) {
            Log.d(logTag, "Ads License is found, exiting");
            return null;
        }
        // The banner is kept in a field so that destroy can release it later.
        bannerView = IronSource.createBanner(activity);
        container.addView(bannerView);
        bannerView.setLevelPlayBannerListener(bannerListener);
        IronSource.loadBanner(bannerView);
        return bannerView;
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void destroy() {
        if (bannerView != null) {
            IronSource.destroyBanner(bannerView);
            // Clearing the field makes a second destroy call do nothing.
            bannerView = null;
        }
    }
}
