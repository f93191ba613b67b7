/*
 * Callback pair for billing setup: a finished BillingResult or a service disconnect.
 */
package billing;

public interface BillingSetupListener
{
  void onBillingSetupFinished(com.android.billingclient.api.BillingResult billingResult);

  void onBillingServiceDisconnected();
}
