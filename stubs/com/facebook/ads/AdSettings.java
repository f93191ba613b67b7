// Stand-in for Facebook Audience Network's AdSettings: keeps the debug settings it is given.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class AdSettings {
    private static IntegrationErrorMode integrationErrorMode;
    private static final List<String> testDevices = new ArrayList<>();

    private AdSettings() {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    /**
     * Empty here; Audience Network's version turns on the SDK's debug mode.
     */
    public static void turnOnSDKDebugger(Context context) {
    }

    public static void addTestDevice(String deviceHash) {
        testDevices.add(deviceHash);
    }

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }
}
