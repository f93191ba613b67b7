/*
 * Turns activity lifecycle callbacks into app background and foreground events. A pause posts a
 * delayed task on a main-thread handler. Creating, starting, resuming or destroying an activity
 * clears all pending tasks. If the task does run, the next resume clears pausePending and reports
 * foreground. release clears pending tasks and unregisters the callbacks.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class ForegroundMonitor {
    private LifecycleCallbacks lifecycleCallbacks;
    /**
     * Bound to the main looper, so ForegroundDelayTask runs on the main thread.
     */
    private Handler handler;
    ForegroundListener listener;
    /**
     * Set only by ForegroundDelayTask and cleared on resume, so foreground is reported once for
     * each reported background.
     */
    boolean pausePending = false;

    public ForegroundMonitor(ForegroundListener listener) {
        this.listener = listener;
        this.handler = new Handler(Looper.getMainLooper());
        this.lifecycleCallbacks = new ActivityCallbacks() {

            @Override
            public final void onActivityPaused(Activity activity) {
                // the background state is reported unless an activity is created, started, resumed or destroyed within the delay
                handler.postDelayed(new ForegroundDelayTask(ForegroundMonitor.this, activity), 500);
            }

            @Override
            public final void onActivityResumed(Activity activity) {
                // Example: one activity pauses at 0 ms and another resumes at 300 ms; the task is
                // removed before it runs, pausePending stays false, and neither event fires.
                if (pausePending) {
                    pausePending = false;
                    ForegroundListener listener = ForegroundMonitor.this.listener;
                    if (listener != null) {
                        listener.onAppForeground(activity);
                    }
                }
                // Passing null removes every pending task on this handler, including tasks posted
                // by earlier pauses.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public final void onActivityCreated(Activity activity, Bundle bundle) {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public final void onActivityDestroyed(Activity activity) {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public final void onActivityStarted(Activity activity) {
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public final void onActivityStopped(Activity activity) {
            }

            @Override
            public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }
        };
        // register for activity lifecycle events
        LifecycleRegistry.getInstance().register(lifecycleCallbacks);
    }

    /**
     * A second call finds lifecycleCallbacks null and only clears the handler again.
     */
    public final void release() {
        handler.removeCallbacksAndMessages(null);
        if (lifecycleCallbacks != null) {
            LifecycleRegistry.getInstance().unregister(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }
}
