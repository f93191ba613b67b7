/*
 * Relays adClosed and adDisplayed to whichever ad listener the owning setup task's controller
 * holds, and drops the event when none is set.
 */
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
    // The listener is read from the controller on every event, so a listener set or replaced later
    // receives the events that follow.
    if (SdkController.getAdListener(outer.controller) != null) {
      SdkController.getAdListener(outer.controller).adClosed(adNetwork, adType);
    }
  }

  @Override
  public final void adDisplayed(String adNetwork, ISAdQualityAdType adType) {
    if (SdkController.getAdListener(outer.controller) != null) {
      SdkController.getAdListener(outer.controller).adDisplayed(adNetwork, adType);
    }
  }
}
