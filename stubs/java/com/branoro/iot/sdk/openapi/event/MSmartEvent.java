// Stand-in for the vendor IoT cloud SDK's MSmartEvent (com.branoro.iot.sdk, not served): an event
// the cloud pushes to the app. See openapi.Cloud for the stand-in as a whole.
package com.branoro.iot.sdk.openapi.event;

import android.os.Bundle;

/**
 * An event code (0x1004 status report, 0x1007 push message, 0x3003 share application, 0x3004
 * share answer...), its message and its extra data.
 */
public class MSmartEvent {
    private final int eventCode;
    private final String eventMessage;
    private final Bundle extraData;

    public MSmartEvent(int eventCode, String eventMessage, Bundle extraData) {
        this.eventCode = eventCode;
        this.eventMessage = eventMessage;
        this.extraData = extraData;
    }

    public int getEventCode() {
        return eventCode;
    }

    public String getEventMessage() {
        return eventMessage;
    }

    public Bundle getExtraData() {
        return extraData;
    }
}
