/*
 * Static helpers that pass each ad event (loaded, failed, expanded or collapsed) straight to the
 * matching ApsAdListener method on the caller's thread; being abstract with only static members,
 * the class is never instantiated.
 */
package ads.callbacks;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

public abstract class AdListenerNotifier
{
  public static void notifyAdLoaded(final ApsAdListener adListener, final ApsAd ad)
  {
    adListener.onAdLoaded(ad);
  }

  public static void notifyAdFailed(final ApsAdListener adListener, final ApsAd ad)
  {
    adListener.onAdFailed(ad);
  }

  public static void notifyAdExpanded(final ApsAdListener adListener, final ApsAd ad)
  {
    adListener.onAdExpanded(ad);
  }

  public static void notifyAdCollapsed(final ApsAdListener adListener, final ApsAd ad)
  {
    adListener.onAdCollapsed(ad);
  }
}
