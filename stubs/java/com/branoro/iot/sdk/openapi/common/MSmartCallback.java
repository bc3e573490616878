// Stand-in for the vendor IoT cloud SDK's MSmartCallback (com.branoro.iot.sdk, not served):
// the result of a call that returns no data. See openapi.Cloud for the stand-in as a whole.
package com.branoro.iot.sdk.openapi.common;

/**
 * Result of a cloud call without data, delivered on the main thread.
 */
public interface MSmartCallback {

    void onComplete();

    void onError(MSmartErrorMessage errorMessage);
}
