/*
 * Callback contract for banner load, failure, impression and close events, which AdmobHelper's
 * banner builders forward to.
 */
package app.ads;

public interface AdBannerListener {

    void onAdLoaded();
    void onAdFailedToLoad(String errorMsg);
    void onAdImpression();
    void onAdClosed();
}
