/*
 * Runs once the pause delay has passed: it sets pausePending so the next resume reports
 * foreground, then reports background for the paused activity.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;

final class ForegroundDelayTask extends DelayedTask {
  private ForegroundMonitor owner;
  private Activity activity;

  ForegroundDelayTask(ForegroundMonitor owner, Activity activity){
    this.owner = owner;
    this.activity = activity;
  }

  @Override
  public final void safeRun() {
    owner.pausePending = true;
    if (owner.listener != null) {
      owner.listener.onAppBackground(activity);
    }
  }
}
