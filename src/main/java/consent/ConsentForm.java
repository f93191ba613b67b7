package consent;

import android.app.Activity;

public interface ConsentForm
{

  /**
   * Shows the form over the given activity and reports dismissal through the listener.
   */
  void show(Activity activity, DismissListener dismissListener);

  /**
   * Listener to receive a callback on when the form is dismissed.
   */
  interface DismissListener
  {
    /**
     * Called when the form is dismissed.
     */
    void onConsentFormDismissed(FormError formError);
  }
}
