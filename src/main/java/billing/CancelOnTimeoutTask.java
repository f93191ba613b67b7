/*
 * Runnable that, when run, cancels a still-pending future with interruption, logs through zzb.zzk
 * and then runs the optional onTimeout callback; if the future has already finished or been
 * cancelled, it does nothing.
 */
package billing;

import com.google.android.gms.internal.play_billing.zzb;

import java.util.concurrent.Future;

public final class CancelOnTimeoutTask implements Runnable
{
  public final Future future;

  public final Runnable onTimeout;

  public CancelOnTimeoutTask(Future future, Runnable onTimeout)
  {
    this.future = future;
    this.onTimeout = onTimeout;
  }

  @Override
  @SuppressWarnings("FutureReturnValueIgnored")
  public final void run()
  {
    Future future = this.future;

    if (!future.isDone() && !future.isCancelled())
    {
      Runnable onTimeout = this.onTimeout;

      // Cancelling before onTimeout runs means the callback already sees a cancelled future.
      future.cancel(true);

      zzb.zzk("BillingClient", "Async task is taking too long, cancel it!");

      if (onTimeout != null)
      {
        onTimeout.run();
      }
    }
  }
}
