// Stand-in for the IronSource ad-quality SDK's ad checker registry: it holds no checker.
package com.ironsource.adqualitysdk.sdk.i;

final class AdCheckerHolder {
    private static final AdCheckerHolder instance = new AdCheckerHolder();

    static AdCheckerHolder getInstance() {
        return instance;
    }

    boolean contains(String checker, String adUrl) {
        return false;
    }
}
