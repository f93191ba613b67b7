// Stand-in for the IronSource ad-quality SDK's shared state of its logger's string decoder.
package com.ironsource.adqualitysdk.sdk.i;

final class CipherState {
    static final Object lock = new Object();
    static int seed;
    static int position;
}
