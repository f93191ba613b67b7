package com.ironsource.adqualitysdk.sdk.i;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityAdType;

final class AdListenerForwarder implements ISAdQualityAdListener {
  private ListenerSetupTask outer;

  AdListenerForwarder(ListenerSetupTask outer) {
    this.outer = outer;
  }

  @Override
  public final void adClosed(String adNetwork, ISAdQualityAdType adType) {
    if (SdkController.access$10400(outer.controller) != null) {
      SdkController.access$10400(outer.controller).adClosed(adNetwork, adType);
    }
  }

  @Override
  public final void adDisplayed(String adNetwork, ISAdQualityAdType adType) {
    if (SdkController.access$10400(outer.controller) != null) {
      SdkController.access$10400(outer.controller).adDisplayed(adNetwork, adType);
    }
  }
}
