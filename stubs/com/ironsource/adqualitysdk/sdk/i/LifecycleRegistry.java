// Stand-in for the IronSource ad-quality SDK's lifecycle registry: an application's activity
// lifecycle callbacks (register it with Application.registerActivityLifecycleCallbacks) that hand
// each event to the callbacks registered here.
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class LifecycleRegistry implements Application.ActivityLifecycleCallbacks {
    private static final LifecycleRegistry instance = new LifecycleRegistry();
    private final List<LifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();

    static LifecycleRegistry getInstance() {
        return instance;
    }

    void register(LifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    void unregister(LifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        for (LifecycleCallbacks callback : callbacks) callback.onActivityCreated(activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifecycleCallbacks callback : callbacks) callback.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleCallbacks callback : callbacks) callback.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleCallbacks callback : callbacks) callback.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifecycleCallbacks callback : callbacks) callback.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        for (LifecycleCallbacks callback : callbacks) callback.onActivitySaveInstanceState(activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleCallbacks callback : callbacks) callback.onActivityDestroyed(activity);
    }
}
