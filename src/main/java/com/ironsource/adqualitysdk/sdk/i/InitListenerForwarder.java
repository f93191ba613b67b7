package com.ironsource.adqualitysdk.sdk.i;

import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;

final class InitListenerForwarder implements ISAdQualityInitListener {
    private ListenerSetupTask outer;

    InitListenerForwarder(ListenerSetupTask listenerSetupTask) {
        outer = listenerSetupTask;
    }

    @Override
    public final void adQualitySdkInitFailed(ISAdQualityInitError errorType, String str) {
        SdkController.access$13000(outer.controller, errorType, str);
    }

    @Override
    public final void adQualitySdkInitSuccess() {
        SdkController.access$10900(outer.controller);
    }
}
