// Stand-in for the consent SDK's internals behind consent.ConsentSdk: consent is not required, an
// update request succeeds and no form is available; each answer is posted on the main looper.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import consent.ConsentInformation;
import consent.ConsentRequest;
import consent.ConsentSdk;
import consent.FormError;

public final class zza implements ConsentInformation {
    private static final int FORM_UNAVAILABLE = 3;

    private zza() {
    }

    public static zza zza(Context context) {
        return new zza();
    }

    // the consent information
    public ConsentInformation zzb() {
        return this;
    }

    // the form loader
    public zza zzc() {
        return this;
    }

    // loads a form: none is available
    public void zzb(ConsentSdk.LoadSuccessListener successListener, final ConsentSdk.LoadFailureListener failureListener) {
        post(new Runnable() {
            @Override
            public void run() {
                failureListener.onConsentFormLoadFailure(new FormError(FORM_UNAVAILABLE, "No available form can be built."));
            }
        });
    }

    @Override
    public boolean isConsentFormAvailable() {
        return false;
    }

    @Override
    public int getConsentStatus() {
        return ConsentStatus.NOT_REQUIRED.ordinal();
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequest consentRequest,
                                         final UpdateSuccessListener successListener, UpdateFailureListener failureListener) {
        post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
