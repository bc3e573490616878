// Stand-in for the vendor IoT cloud SDK's MSmartEventListener (com.branoro.iot.sdk, not served).
// See openapi.Cloud for the stand-in as a whole.
package com.branoro.iot.sdk.openapi.event;

/**
 * Receives the cloud's events on the main thread (registered with
 * MSmartSDK.registerSDKEventListener).
 */
public interface MSmartEventListener {

    void onSDKEventNotify(MSmartEvent event);
}
