// Stand-in for the IronSource ad-quality SDK's event types.
package com.ironsource.adqualitysdk.sdk.i;

enum EventType {
    EVENT_RECEIVED
}
