package ads.callbacks;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

public abstract class AdListenerNotifier
{
  public static void notifyAdLoaded(final ApsAdListener adListener, final ApsAd ad)
  {
  }

  public static void notifyAdFailed(final ApsAdListener adListener, final ApsAd ad)
  {
  }

  public static void notifyAdExpanded(final ApsAdListener adListener, final ApsAd ad)
  {
  }

  public static void notifyAdCollapsed(final ApsAdListener adListener, final ApsAd ad)
  {
  }
}
