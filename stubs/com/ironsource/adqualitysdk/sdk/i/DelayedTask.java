// Stand-in for the IronSource ad-quality SDK's task base: run() runs safeRun() and logs what it throws.
package com.ironsource.adqualitysdk.sdk.i;

import android.util.Log;

abstract class DelayedTask implements Runnable {
    public abstract void safeRun();

    @Override
    public final void run() {
        try {
            safeRun();
        } catch (Exception e) {
            Log.e("DelayedTask", "task failed", e);
        }
    }
}
