/*
 * Relays each AdEventsHub change to the controller's ad recheck, the same call AdCheckTask makes.
 */
package com.ironsource.adqualitysdk.sdk.i;

final class OuterCallback implements AdEventsHub.Listener {
	private ListenerSetupTask outer;

	OuterCallback(ListenerSetupTask listenerSetupTask) {
		outer = listenerSetupTask;
	}

  @Override
  public final void onChanged() {
    SdkController.recheckAds(outer.controller);
  }
}
