// Stand-in for the IronSource ad-quality SDK's init request callback: a completed request ends
// the init task's initialisation successfully.
package com.ironsource.adqualitysdk.sdk.i;

final class InitTaskCallback {
    private final InitTask task;

    InitTaskCallback(InitTask task) {
        this.task = task;
    }

    void onComplete() {
        SdkController.notifyInitSuccess(task.outer);
    }
}
