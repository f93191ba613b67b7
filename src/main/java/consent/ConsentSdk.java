/*
 * Static entry points for consent. Both methods get an object from zza.zza(context) and delegate
 * to it, either returning its ConsentInformation or starting a form load that is handed the two
 * listener interfaces declared here.
 */
package consent;

import android.content.Context;

import com.google.android.gms.internal.consent_sdk.zza;

@SuppressWarnings("unused")
public abstract class ConsentSdk
{
  public static ConsentInformation getConsentInformation(Context context)
  {
    return zza.zza(context).zzb();
  }

  public static void loadConsentForm(Context context, LoadSuccessListener successListener, LoadFailureListener failureListener)
  {
    zza.zza(context).zzc().zzb(successListener, failureListener);
  }

  public interface LoadSuccessListener
  {
    void onConsentFormLoadSuccess(ConsentForm consentForm);
  }

  public interface LoadFailureListener
  {
    void onConsentFormLoadFailure(FormError formError);
  }
}
