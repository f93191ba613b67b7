// Stand-in for the IronSource ad-quality SDK's controller: keeps the listeners and settings it is
// given (package fields) and hands the forwarders' events to them; it has no server, so an init
// request completes at once (posted on the main looper) and each ad check is only counted.
package com.ironsource.adqualitysdk.sdk.i;

import android.os.Handler;
import android.os.Looper;

import com.ironsource.adqualitysdk.sdk.ISAdQualityAdListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;

final class SdkController {
    private static final SdkController instance = new SdkController();

    ISAdQualityAdListener adListener;
    ISAdQualityInitListener initListener;
    EventListener eventListener;
    ISAdQualityLogLevel logLevel = ISAdQualityLogLevel.INFO;
    boolean loggingForced;
    int adChecks;

    static SdkController getInstance() {
        return instance;
    }

    boolean isLoggingForced() {
        return loggingForced;
    }

    ISAdQualityLogLevel getLogLevel() {
        return logLevel;
    }

    // checks the ads again
    static void recheckAds(SdkController controller) {
        controller.adChecks++;
    }

    static ISAdQualityAdListener getAdListener(SdkController controller) {
        return controller.adListener;
    }

    static EventListener getEventListener(SdkController controller) {
        return controller.eventListener;
    }

    static void notifyInitFailed(SdkController controller, ISAdQualityInitError errorType, String message) {
        if (controller.initListener != null)
            controller.initListener.adQualitySdkInitFailed(errorType, message);
    }

    static void notifyInitSuccess(SdkController controller) {
        if (controller.initListener != null)
            controller.initListener.adQualitySdkInitSuccess();
    }

    // the client init requests go through
    static SdkController getInitClient(SdkController controller) {
        return controller;
    }

    void request(String url, final InitTaskCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete();
            }
        });
    }
}
