// Stand-in for the IronSource ad-quality SDK's listener setup: holds the controller the
// forwarders hand their events to.
package com.ironsource.adqualitysdk.sdk.i;

final class ListenerSetupTask {
    final SdkController controller;

    ListenerSetupTask(SdkController controller) {
        this.controller = controller;
    }
}
