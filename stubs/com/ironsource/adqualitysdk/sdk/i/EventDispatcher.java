// Stand-in for the IronSource ad-quality SDK's event dispatcher: a received event goes to the listener.
package com.ironsource.adqualitysdk.sdk.i;

import org.json.JSONObject;

final class EventDispatcher {
    private EventDispatcher() {
    }

    static void dispatch(EventListener listener, EventType type, JSONObject event) {
        if (listener != null && type == EventType.EVENT_RECEIVED)
            listener.onEventReceived(event);
    }
}
