/*
 * Hands each received event JSON to EventDispatcher as EVENT_RECEIVED, aimed at the controller's
 * current event listener.
 */
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

class EventForwarder implements EventListener {
  private ListenerSetupTask outer;

  EventForwarder(ListenerSetupTask outer) {
    this.outer = outer;
  }

  @Override
  public void onEventReceived(JSONObject eventMessJson) {
    EventDispatcher.dispatch(SdkController.getEventListener(outer.controller), EventType.EVENT_RECEIVED, eventMessJson);
  }
}
