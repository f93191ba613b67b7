// Stand-in for Google Mobile Ads' ResponseInfo: what answered a loaded ad; no ad loads, so there is none.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() {
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
