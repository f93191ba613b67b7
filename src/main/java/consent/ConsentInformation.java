/*
 * Consent state for the app: whether a form is available, the current status as an int, and an
 * update request that reports success or a FormError through separate listeners.
 */
package consent;

import android.app.Activity;

@SuppressWarnings("unused")
public interface ConsentInformation
{
  boolean isConsentFormAvailable();

  int getConsentStatus();

  void requestConsentInfoUpdate(Activity activity, ConsentRequest consentRequest,
    UpdateSuccessListener successListener, UpdateFailureListener failureListener);

  enum ConsentStatus
  {
    UNKNOWN,
    NOT_REQUIRED,
    REQUIRED,
    OBTAINED
  }

  interface UpdateFailureListener
  {
    void onConsentInfoUpdateFailure(FormError formError);
  }

  interface UpdateSuccessListener
  {
    void onConsentInfoUpdateSuccess();
  }
}
