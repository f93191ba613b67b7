/*
 * Hands out one shared AppIndexApi held only through a weak reference, so it can be
 * garbage-collected and rebuilt on a later call; callers may therefore get different instances
 * over time.
 */
package app.indexing;

import indexing.AppIndexApiImpl;

import android.content.Context;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;

public abstract class AppIndexApi {
    /**
     * Synchronized so two concurrent first calls cannot each build their own instance.
     */
    public static synchronized AppIndexApi getInstance(Context context) {
        Preconditions.checkNotNull(context);
        AppIndexApi instance_ref = instanceRef == null ? null : instanceRef.get();
        if (instance_ref == null) {
            AppIndexApiImpl impl = new AppIndexApiImpl(context.getApplicationContext());
            instanceRef = new WeakReference<>(impl);
            return impl;
        }
        return instance_ref;
    }

    public abstract Task<Void> index(ThingSpec... things);

    private static WeakReference<AppIndexApi> instanceRef;
}
