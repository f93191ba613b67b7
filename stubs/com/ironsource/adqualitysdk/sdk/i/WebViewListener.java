// Stand-in for the IronSource ad-quality SDK's web view listener: the handlers a web view's messages reach.
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

public interface WebViewListener {
    void handleEvent(JSONObject json, Object webView, Object activity);

    void handleEvent(JSONObject json, Object webView, Object data, Object activity);

    void handleAction(JSONObject json, Object webView, Object activity);

    void handleMessage(JSONObject json, Object webView, Object activity);

    void handleMessage(JSONObject json, Object webView, Object data, Object activity);

    void handleResult(JSONObject json, Object webView, Object activity);

    void handleUpdate(JSONObject json, Object webView, Object activity);

    void handleUpdate(JSONObject json, Object webView, Object data, Object activity);
}
