/*
 * Adapter for WebViewListener. Each handle method casts its untyped web view and activity
 * arguments to WebView and Activity and forwards them to a matching on method, whose default body
 * does nothing. Subclasses override only the hooks they need. An argument of another type makes
 * the cast throw ClassCastException before any hook runs.
 */
package com.ironsource.adqualitysdk.sdk.i;

import android.app.Activity;
import android.webkit.WebView;

import org.json.JSONObject;

public class WebViewCallbackAdapter implements WebViewListener {
    public void onResult(JSONObject json, WebView webView, Activity activity) {}

    public void onUpdate(JSONObject json, WebView webView, Activity activity) {}

    public void onUpdate(JSONObject json, WebView webView, Object data, Activity activity) {}

    public void onEvent(JSONObject json, WebView webView, Object data, Activity activity) {}

    @Override
    public void handleEvent(JSONObject json, Object webView, Object activity) {
      // The three-argument handleEvent goes to the onEvent overload without data.
      onEvent(json, (WebView) webView, (Activity) activity);
    }

    public void onAction(JSONObject json, WebView webView, Activity activity) {}

    public void onMessage(JSONObject json, WebView webView, Activity activity) {}

    public void onEvent(JSONObject json, WebView webView, Activity activity) {}

    public void onMessage(JSONObject json, WebView webView, Object data, Activity activity) {}

    @Override
    public void handleEvent(JSONObject json, Object webView, Object data, Object activity) {
      // data is passed through as Object without a cast.
      onEvent(json, (WebView) webView, data, (Activity) activity);
    }

    @Override
    public void handleAction(JSONObject json, Object webView, Object activity) {
      onAction(json, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleMessage(JSONObject json, Object webView, Object data, Object activity) {
      // Four-argument messages reach the onMessage overload that takes data.
      onMessage(json, (WebView) webView, data, (Activity) activity);
    }

    @Override
    public void handleMessage(JSONObject json, Object webView, Object activity) {
      onMessage(json, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleResult(JSONObject json, Object webView, Object activity) {
      onResult(json, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleUpdate(JSONObject json, Object webView, Object activity) {
      onUpdate(json, (WebView) webView, (Activity) activity);
    }

    @Override
    public void handleUpdate(JSONObject json, Object webView, Object data, Object activity) {
      // Four-argument updates reach the onUpdate overload that takes data.
      onUpdate(json, (WebView) webView, data, (Activity) activity);
    }

  }
