/*
 * Forwards init success and failure to static notify methods on the owning setup task's
 * controller, passing the error type and message unchanged.
 */
package com.ironsource.adqualitysdk.sdk.i;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

final class InitListenerForwarder implements ISAdQualityInitListener {
    private ListenerSetupTask outer;

    InitListenerForwarder(ListenerSetupTask listenerSetupTask) {
        outer = listenerSetupTask;
    }

    @Override
    public final void adQualitySdkInitFailed(ISAdQualityInitError errorType, String message) {
        SdkController.notifyInitFailed(outer.controller, errorType, message);
    }

    @Override
    public final void adQualitySdkInitSuccess() {
        SdkController.notifyInitSuccess(outer.controller);
    }
}
