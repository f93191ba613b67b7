// Stand-in for the IronSource ad-quality SDK's shared state of its string decoder (a lock and two counters).
package com.ironsource.adqualitysdk.sdk.i;

final class DecryptLock {
    static final Object lock = new Object();
    static int length;
    static int position;
}
