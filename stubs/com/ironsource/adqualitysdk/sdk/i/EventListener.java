// Stand-in for the IronSource ad-quality SDK's event listener.
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

interface EventListener {
    void onEventReceived(JSONObject event);
}
